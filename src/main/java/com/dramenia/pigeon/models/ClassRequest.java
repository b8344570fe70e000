/*
 * A serializable join request naming a school and one or more classes. RequestService parses each
 * pending request into one of its two subclasses, and confirm() uses its id in the confirm path.
 */
package com.dramenia.pigeon.models;

import java.io.Serializable;
import java.util.List;

/**
 * A request to join classes of a school; KidRequest and TeacherRequest say who joins.
 */
public class ClassRequest implements Serializable {
    /**
     * There is no setter, so the id is only filled when the object is parsed from JSON.
     */
    private Long id;
    private School school;
    private Clazz clazz;
    /**
     * Holds several classes next to the single clazz field; this class does not relate the two.
     */
    private List<Clazz> clazzs;

    public Long getId() {
        return id;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public Clazz getClazz() {
        return clazz;
    }

    public void setClazz(Clazz clazz) {
        this.clazz = clazz;
    }

    public List<Clazz> getClazzs() {
        return clazzs;
    }

    public void setClazzs(List<Clazz> clazzs) {
        this.clazzs = clazzs;
    }
}
