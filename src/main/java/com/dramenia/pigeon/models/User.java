/*
 * The signed-in account as the server returns it: login name, display name, avatar, a status
 * number, the session token, and the parent or teacher profile behind it.
 */
package com.dramenia.pigeon.models;

import java.io.Serializable;

public class User implements Serializable {
    private String username;
    private String name;
    private String avatar;
    private int status;
    /**
     * ServiceClient sends this as the Token header on every request while it is non-null. A null
     * token means requests go without it.
     */
    private String token;
    /**
     * Only the teacher profile can be replaced here; status, parentId and parent have no setters
     * and come from parsed answers.
     */
    private Long parentId;
    private Parent parent;
    private Teacher teacher;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getParentId() {
        return parentId;
    }

    public Parent getParent() {
        return parent;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }
}
