/*
 * Looks up contacts on the server: the parents known to the signed-in user, and the parents or
 * teachers of one class. Each call is one GET whose JSON array is parsed into the listed type.
 */
package com.dramenia.pigeon.services;

import com.dramenia.pigeon.models.Parent;
import com.dramenia.pigeon.models.Teacher;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ContactService {

    /** The parents of the signed-in user's classes, without the user. */
    public List<Parent> findParentByTeacher() throws Exception {
        return ServiceClient.get("contacts/parents", new TypeToken<List<Parent>>() {}.getType());
    }

    /**
     * classId is concatenated as is, so a null id yields the path "classes/null/parents".
     */
    public List<Parent> findParentByClass(Long classId) throws Exception {
        return ServiceClient.get("classes/" + classId + "/parents", new TypeToken<List<Parent>>() {}.getType());
    }

    /**
     * Built the same way as findParentByClass, so a null id gives "classes/null/teachers".
     */
    public List<Teacher> findTeacherByClass(Long classId) throws Exception {
        return ServiceClient.get("classes/" + classId + "/teachers", new TypeToken<List<Teacher>>() {}.getType());
    }
}
