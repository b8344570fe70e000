/*
 * Loads class notices for one scope: the user's own, all of them, or one class's. Each load is a
 * single GET parsed into a list of Post.
 */
package com.dramenia.pigeon.services;

import com.dramenia.pigeon.models.Post;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Class notices, newest first.
 */
public class PostService {

    public List<Post> loadMyPosts() throws Exception {
        return load("scope=mine");
    }

    public List<Post> loadAllPosts() throws Exception {
        return load("scope=all");
    }

    public List<Post> loadPostsByClass(String classId) throws Exception {
        return load("scope=class&classId=" + ServiceClient.encode(classId));
    }

    /**
     * Unlike PhotoService, there is no page parameter and nothing is cached, so every call fetches
     * the whole list again.
     */
    private List<Post> load(String query) throws Exception {
        return ServiceClient.get("posts?" + query, new TypeToken<List<Post>>() {}.getType());
    }
}
