package com.nordetix.legos;

/**
 * Holds permission names as compile-time string constants.
 */
public final class Manifest {

    public static final class permission {
        /**
         * Permission to register and receive message for Google Cloud
         * Messaging.
         */
        public static final String C2D_MESSAGE = "com.nordetix.mirroreffect.permission.C2D_MESSAGE";
    }
}
