/*
 * Loads the server and photo URL settings from a properties asset into static fields at startup.
 */
package com.dramenia.pigeon.config;

import android.content.Context;

import com.dramenia.pigeon.BuildConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read from the assets file BuildConfig.buildAssetsFile (keys server and photoUrl).
 */
public class AppConfig {

    public static String server;
    public static String photoUrl;

    public static void init(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(BuildConfig.buildAssetsFile)) {
            properties.load(in);
        } catch (IOException e) {
            // A missing or unreadable file stops startup with an unchecked error rather than
            // leaving the settings null.
            throw new IllegalStateException("cannot read " + BuildConfig.buildAssetsFile, e);
        }
        // A missing key leaves its field null.
        server = properties.getProperty("server");
        photoUrl = properties.getProperty("photoUrl");
    }
}
