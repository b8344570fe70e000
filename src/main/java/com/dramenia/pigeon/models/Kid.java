/*
 * A kid with an id, a name and its parents.
 */
package com.dramenia.pigeon.models;

import java.io.Serializable;
import java.util.List;

public class Kid implements Serializable {
    private Long id;
    private String name;
    /**
     * ClassService.joinClass sends only each parent's mobile. When this is null, it sends an empty
     * parents array.
     */
    private List<Parent> parents;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Parent> getParents() {
        return parents;
    }

    public void setParents(List<Parent> parents) {
        this.parents = parents;
    }
}
