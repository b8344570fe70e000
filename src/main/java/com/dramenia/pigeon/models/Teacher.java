/*
 * A teacher with a server id, a name and a mobile. ClassService.joinClass sends only the mobile.
 */
package com.dramenia.pigeon.models;

import java.io.Serializable;

public class Teacher implements Serializable {
    private Long id;
    private String name;
    private String mobile;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
