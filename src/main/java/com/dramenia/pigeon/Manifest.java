package com.dramenia.pigeon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Prefixed with the application id, matching BuildConfig.APPLICATION_ID.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dramenia.pigeon.Parent.permission.JPUSH_MESSAGE";
    }
}
