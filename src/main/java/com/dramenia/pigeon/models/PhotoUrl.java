package com.dramenia.pigeon.models;

import java.io.Serializable;

/**
 * The addresses of an uploaded photo's sizes.
 */
public class PhotoUrl implements Serializable {
    private String xxhdpi;
    private String original;

    public String getXxhdpi() {
        return xxhdpi;
    }

    public String getOriginal() {
        return original;
    }
}
