/*
 * A join request for a teacher. RequestService builds it for any request whose type is not "kid".
 */
package com.dramenia.pigeon.models;

public class TeacherRequest extends ClassRequest {
    private Teacher teacher;

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }
}
