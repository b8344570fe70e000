// A stand-in for the easemob chat SDK, written for this project.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * One account's messages with another account, oldest first.
 */
public class EMConversation {
    private final String userName;
    final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
