/*
 * Writes to Android's log under one fixed tag; i accepts any object and prints null as "null".
 */
package com.dramenia.pigeon.utils;

import android.util.Log;

public class LogDog {

    private static final String TAG = "Pigeon";

    public static void i(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
