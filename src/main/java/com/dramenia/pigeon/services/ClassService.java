package com.dramenia.pigeon.services;

import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.Kid;
import com.dramenia.pigeon.models.Parent;
import com.dramenia.pigeon.models.School;
import com.dramenia.pigeon.models.Teacher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Schools and classes. A join adds the member at once when the signed-in teacher teaches the
 * class; otherwise it sends a join request that a teacher of the class confirms.
 */
public class ClassService {
    private static final Type CLASSES = new TypeToken<List<Clazz>>() {}.getType();

    /** The signed-in user's classes (taught, or those of the user's kids). */
    public List<Clazz> findClass() throws Exception {
        return ServiceClient.get("classes/mine", CLASSES);
    }

    public List<Clazz> findClassByParent() throws Exception {
        return findClass();
    }

    public List<Clazz> findClassByTeacher() throws Exception {
        return findClass();
    }

    public List<Clazz> findClassByTeacher(Teacher teacher) throws Exception {
        return ServiceClient.get("classes?teacherId=" + teacher.getId(), CLASSES);
    }

    /** The school's classes whose name contains the given text. */
    public List<Clazz> findClassBySchool(School school, String name) throws Exception {
        return ServiceClient.get("classes?schoolId=" + school.getId() + "&name=" + ServiceClient.encode(name), CLASSES);
    }

    public List<School> findSchool(String name) throws Exception {
        return ServiceClient.get("schools?name=" + ServiceClient.encode(name), new TypeToken<List<School>>() {}.getType());
    }

    public School createSchool(School school) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("name", school.getName());
        return ServiceClient.call("POST", "schools", body, School.class);
    }

    /** Creates a class named clazz.getName() in clazz.getSchool(); the signed-in teacher teaches it. */
    public Clazz createClass(Clazz clazz) throws Exception {
        JsonObject school = new JsonObject();
        school.addProperty("id", clazz.getSchool().getId());
        JsonObject body = new JsonObject();
        body.addProperty("name", clazz.getName());
        body.add("school", school);
        return ServiceClient.call("POST", "classes", body, Clazz.class);
    }

    public Clazz putClass(Clazz clazz) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("name", clazz.getName());
        return ServiceClient.call("PUT", "classes/" + clazz.getId(), body, Clazz.class);
    }

    public Teacher joinClass(Clazz clazz, Teacher teacher) throws Exception {
        JsonObject member = new JsonObject();
        member.addProperty("mobile", teacher.getMobile());
        JsonObject body = new JsonObject();
        body.add("teacher", member);
        return ServiceClient.call("POST", "classes/" + clazz.getId() + "/teachers", body, Teacher.class);
    }

    /** A kid with an id joins as it is; a new kid is made with its name and its parents' mobiles. */
    public Kid joinClass(Clazz clazz, Kid kid) throws Exception {
        JsonObject member = new JsonObject();
        member.addProperty("id", kid.getId());
        member.addProperty("name", kid.getName());
        JsonArray parents = new JsonArray();
        if (kid.getParents() != null) {
            for (Parent parent : kid.getParents()) {
                JsonObject parentJson = new JsonObject();
                parentJson.addProperty("mobile", parent.getMobile());
                parents.add(parentJson);
            }
        }
        member.add("parents", parents);
        JsonObject body = new JsonObject();
        body.add("kid", member);
        return ServiceClient.call("POST", "classes/" + clazz.getId() + "/kids", body, Kid.class);
    }
}
