package com.dramenia.pigeon.models;

import java.io.Serializable;

/**
 * A class notice.
 */
public class Post implements Serializable {
    private Long id;
    private User author;
    private Clazz clazz;
    private String message;
    private String sentAt;

    public Long getId() {
        return id;
    }

    public User getAuthor() {
        return author;
    }

    public Clazz getClazz() {
        return clazz;
    }

    public String getMessage() {
        return message;
    }

    public String getSentAt() {
        return sentAt;
    }
}
