// A stand-in for the easemob chat SDK, written for this project.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMConnectionListener;
import com.easemob.EMError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The chat in process: every account's conversations are kept in memory; this device has at most
 * one logged-in account, which gets the ordered new-message broadcast for each message that
 * reaches it.
 */
public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    Context context;
    private String currentUser;
    final Map<String, Hashtable<String, EMConversation>> accounts = new HashMap<String, Hashtable<String, EMConversation>>();
    final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
    final List<EMConnectionListener> listeners = new ArrayList<EMConnectionListener>();

    public static EMChatManager getInstance() {
        return instance;
    }

    public synchronized void login(String username) {
        currentUser = username;
        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(listeners)) {
            listener.onConnected();
        }
    }

    public synchronized void logout() {
        currentUser = null;
    }

    /** Another device logs in as username: this device's session of that account ends with a conflict. */
    public void loginOnOtherDevice(String username) {
        synchronized (this) {
            if (!username.equals(currentUser)) {
                return;
            }
            currentUser = null;
        }
        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(listeners)) {
            listener.onDisconnected(EMError.CONNECTION_CONFLICT);
        }
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        listeners.add(listener);
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg." + (context == null ? "" : context.getPackageName());
    }

    public synchronized EMMessage getMessage(String msgId) {
        return messages.get(msgId);
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return conversations(currentUser);
    }

    public synchronized EMConversation getConversation(String username) {
        return conversation(currentUser, username);
    }

    /** Stores the message with both accounts; the logged-in account is told when it receives one. */
    public void sendMessage(EMMessage message) {
        boolean received;
        synchronized (this) {
            if (message.from == null) {
                message.from = currentUser;
            }
            message.msgId = UUID.randomUUID().toString();
            message.msgTime = System.currentTimeMillis();
            messages.put(message.msgId, message);
            add(conversation(message.from, message.getTo()), message);
            add(conversation(message.getTo(), message.from), message);
            received = message.getTo().equals(currentUser) && !message.from.equals(currentUser);
        }
        if (received && context != null) {
            Intent intent = new Intent(getNewMessageBroadcastAction());
            intent.putExtra("msgid", message.msgId);
            intent.putExtra("from", message.from);
            context.sendOrderedBroadcast(intent, null);
        }
    }

    private static void add(EMConversation conversation, EMMessage message) {
        synchronized (conversation) {
            conversation.messages.add(message);
        }
    }

    private Hashtable<String, EMConversation> conversations(String account) {
        Hashtable<String, EMConversation> table = accounts.get(account);
        if (table == null) {
            table = new Hashtable<String, EMConversation>();
            if (account != null) {
                accounts.put(account, table);
            }
        }
        return table;
    }

    private EMConversation conversation(String account, String username) {
        Hashtable<String, EMConversation> table = conversations(account);
        EMConversation conversation = table.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            table.put(username, conversation);
        }
        return conversation;
    }
}
