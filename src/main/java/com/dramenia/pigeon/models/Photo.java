/*
 * A class photo as the server returns it: a text message, its image addresses in several sizes,
 * its author and when it was sent.
 */
package com.dramenia.pigeon.models;

import java.io.Serializable;

public class Photo implements Serializable {
    private int id;
    /**
     * A single image string kept apart from url, which holds the addresses of each size.
     */
    private String imagerUrl;
    private String message;
    private PhotoUrl url;
    private User author;
    private String sentAt;

    public int getId() {
        return id;
    }

    /**
     * The id and message setters support PhotoService.update, which sends the message to the
     * photos path built from the id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getImagerUrl() {
        return imagerUrl;
    }

    public void setImagerUrl(String imagerUrl) {
        this.imagerUrl = imagerUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PhotoUrl getUrl() {
        return url;
    }

    public User getAuthor() {
        return author;
    }

    public String getSentAt() {
        return sentAt;
    }
}
