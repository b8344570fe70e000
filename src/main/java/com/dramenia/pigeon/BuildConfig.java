package com.dramenia.pigeon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dramenia.pigeon.Parent";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "parent";
    public static final int VERSION_CODE = 2904;
    public static final String VERSION_NAME = "1.1.5.2904";
    public static final String buildAssetsFile="conf_release";
}
