/*
 * A read-only class notice with an author, a message and a send time.
 */
package com.dramenia.pigeon.models;

import java.io.Serializable;

/**
 * A class notice.
 */
public class Post implements Serializable {
    private User author;
    private String message;
    private String sentAt;

    public User getAuthor() {
        return author;
    }

    public String getMessage() {
        return message;
    }

    public String getSentAt() {
        return sentAt;
    }
}
