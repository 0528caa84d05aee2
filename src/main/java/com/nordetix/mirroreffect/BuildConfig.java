package com.nordetix.mirroreffect;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
