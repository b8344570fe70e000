/*
 * Finds parents by mobile number with one GET request.
 */
package com.dramenia.pigeon.services;

import com.dramenia.pigeon.models.Parent;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ParentService {

    public List<Parent> searchByMobile(String mobile) throws Exception {
        // The mobile is URL-encoded, and a null one is sent as an empty value.
        return ServiceClient.get("parents?mobile=" + ServiceClient.encode(mobile), new TypeToken<List<Parent>>() {}.getType());
    }
}
