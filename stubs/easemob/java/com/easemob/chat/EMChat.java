// A stand-in for the easemob chat SDK, written for this project.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    /** Gives the chat the application context it broadcasts new messages on; a new process starts with no messages or listeners. */
    public void init(Context context) {
        EMChatManager manager = EMChatManager.getInstance();
        manager.context = context.getApplicationContext();
        manager.accounts.clear();
        manager.messages.clear();
        manager.listeners.clear();
    }

    public void setAppkey(String appkey) {
    }
}
