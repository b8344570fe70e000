/*
 * Looks up teachers by mobile number through ServiceClient and decodes the JSON answer as a list
 * of Teacher.
 */
package com.dramenia.pigeon.services;

import com.dramenia.pigeon.models.Teacher;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class TeacherService {

    public List<Teacher> searchByMobile(String mobile) throws Exception {
        return ServiceClient.get("teachers?mobile=" + ServiceClient.encode(mobile), new TypeToken<List<Teacher>>() {}.getType());
    }
}
