/*
 * A school with a server id and a name.
 */
package com.dramenia.pigeon.models;

import java.io.Serializable;

public class School implements Serializable {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
