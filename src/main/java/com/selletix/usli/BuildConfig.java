package com.selletix.usli;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
