/*
 * App-wide setup at process start: loads AppConfig, initialises the chat SDK and the image loader,
 * and registers local broadcast receivers that log the chat in and log the user out. A chat
 * connection conflict is turned into a local broadcast. Also holds the static instance and the
 * contactsStatus map shared with screens.
 */
package com.dramenia.pigeon.chat;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dramenia.pigeon.config.AppConfig;
import com.dramenia.pigeon.navigators.Navigator;
import com.dramenia.pigeon.services.UserService;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class PigeonApplication extends Application {
    private static PigeonApplication instance;
    /**
     * Keyed by mobile; AddParentByContactsActivity treats a true value as already added.
     */
    public static Map<String, Boolean> contactsStatus = new HashMap<String, Boolean>();
    private Navigator navigator;
    /**
     * Guards registerApplicationBroadcast, so repeated calls do not register the receivers twice.
     */
    private boolean broadcastRegistered;

    public static PigeonApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of the setup; getInstance returns null until onCreate runs.
        instance = this;
        // Read first, because server and photoUrl stay null until init runs.
        AppConfig.init(this);
        EMChat.getInstance().init(this);
        // The chat account logged in on another device ends this session.
        EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                // Only a conflict is broadcast; other disconnect errors are ignored here.
                if (error == EMError.CONNECTION_CONFLICT) {
                    LocalBroadcastManager.getInstance(PigeonApplication.this)
                            .sendBroadcast(new Intent("om.dramenia.pigeon.chat.removed"));
                }
            }
        });
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        registerApplicationBroadcast();
    }

    public Navigator getNavigator() {
        return navigator;
    }

    /**
     * Registers, once, the receivers of the app-wide login (logs the chat in for "username") and
     * logout (ends the session and the chat) broadcasts.
     */
    public void registerApplicationBroadcast() {
        if (broadcastRegistered) {
            return;
        }
        broadcastRegistered = true;
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // These receivers are never unregistered, so they last as long as the process.
        manager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EMChatManager.getInstance().login(intent.getStringExtra("username"));
            }
        }, new IntentFilter("com.dramenia.pigeon.app.login"));
        manager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UserService.getInstance().logout();
            }
        }, new IntentFilter("com.dramenia.pigeon.app.logout"));
    }
}
