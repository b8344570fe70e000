/*
 * A parent as the server returns one: name, mobile, avatar, relationship and their kids. Of these
 * fields, only mobile has a setter, and it is the one field ClassService.joinClass sends for each
 * parent.
 */
package com.dramenia.pigeon.models;

import java.io.Serializable;
import java.util.List;

public class Parent implements Serializable {
    private String name;
    private String mobile;
    private String avatar;
    private Relationship relationship;
    /**
     * Kids point back to their parents through Kid.parents, so the two types can form a cycle in
     * one object graph.
     */
    private List<Kid> kids;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public Relationship getRelationship() {
        return relationship;
    }

    public List<Kid> getKids() {
        return kids;
    }

    /**
     * The parent's relation to the kid, as the server words it (JSON {"text": "妈妈"}).
     */
    public static class Relationship implements Serializable {
        private String text;

        public String getText() {
            return text;
        }
    }
}
