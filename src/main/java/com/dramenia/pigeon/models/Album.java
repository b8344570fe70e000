/*
 * A serializable group of photos with a name, a count and a selection flag. Its first three fields
 * are public, so callers can write them directly or through the setters. The count is stored on
 * its own, and this class does not keep it equal to the size of photoList.
 */
package com.dramenia.pigeon.models;

import java.io.Serializable;
import java.util.List;

/**
 * A bucket of device images.
 */
public class Album implements Serializable {
    public List<Photo> photoList;
    public String bucketName;
    public int count;
    private boolean isSelected;

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }
}
