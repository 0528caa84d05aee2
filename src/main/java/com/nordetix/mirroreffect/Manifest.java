/*
 * Exposes the package's custom C2D_MESSAGE permission name as a string constant.
 */
package com.nordetix.mirroreffect;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.nordetix.mirroreffect.permission.C2D_MESSAGE";
    }
}
