/*
 * A school class as the server describes it. ClassService builds request paths from its id, and
 * createClass sends its name and its school's id.
 */
package com.dramenia.pigeon.models;

import java.io.Serializable;

public class Clazz implements Serializable {
    private Long id;
    private String name;
    private School school;
    private int size;

    /**
     * Neither id nor size has a setter here, so both come from parsed server answers.
     */
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public int getSize() {
        return size;
    }
}
