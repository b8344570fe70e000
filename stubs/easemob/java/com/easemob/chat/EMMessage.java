// A stand-in for the easemob chat SDK, written for this project.
package com.easemob.chat;

/**
 * A text message between two accounts.
 */
public class EMMessage {
    public enum ChatType { Chat, GroupChat }

    public enum Type { TXT }

    String msgId;
    String from;
    private final String to;
    private final String text;
    long msgTime;

    private EMMessage(String text, String to) {
        this.text = text;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(text, to);
    }

    public String getFrom() {
        return from;
    }

    /** Sends the message as another account (another device's user); by default the logged-in one. */
    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return Type.TXT;
    }

    public ChatType getChatType() {
        return ChatType.Chat;
    }

    /** The stand-in's messages carry no attributes. */
    public String getStringAttribute(String name, String defaultValue) {
        return defaultValue;
    }
}
