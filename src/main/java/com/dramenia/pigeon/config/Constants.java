/*
 * Holds one shared, writable username string and reports the app's build version name.
 */
package com.dramenia.pigeon.config;

import com.dramenia.pigeon.BuildConfig;

public class Constants {

    public static String TempOfUsernameFromUserLogout = "";

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
