package com.ixmenia.cyc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixmenia.cyc";
    public static final String BUILD_TYPE = "release";
    // Field from default config.
    public static final int VERSION_CODE = 53;
    // Field from default config.
    public static final String VERSION_NAME = "2.4.17";
}
