/*
 * A serializable phone contact holding a name and a mobile number, each with a getter and setter.
 */
package com.dramenia.pigeon.models;

import java.io.Serializable;

/**
 * A phone contact.
 */
public class Contact implements Serializable {
    private String name;
    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
