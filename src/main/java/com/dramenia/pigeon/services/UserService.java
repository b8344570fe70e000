/*
 * Holds the signed-in User as one process-wide instance and runs sign-in, sign-out and profile
 * changes. login posts the credentials and builds the User from the answer's user and token
 * fields. It stores that User, then logs into the chat service under its username. logout clears
 * both, and update swaps the stored User for the server's copy.
 */
package com.dramenia.pigeon.services;

import com.dramenia.pigeon.models.User;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The session: the signed-in user (who carries the server token) and the chat login.
 */
public class UserService {
    private static final UserService instance = new UserService();
    /**
     * Volatile, so a User set on a background request thread is seen by UI-thread callers of
     * getUser.
     */
    private volatile User user;

    public static UserService getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User login(String account, String password) throws Exception {
        Map<String, String> body = new HashMap<String, String>();
        body.put("account", account);
        body.put("password", password);
        JsonObject answer = ServiceClient.call("POST", "login", body, JsonObject.class);
        User signedIn = ServiceClient.gson.fromJson(answer.get("user"), User.class);
        // The token arrives in its own field beside the user object, so it is copied onto the User
        // before the User is stored.
        signedIn.setToken(answer.get("token").getAsString());
        user = signedIn;
        EMChatManager.getInstance().login(signedIn.getUsername());
        return signedIn;
    }

    public void logout() {
        user = null;
        EMChatManager.getInstance().logout();
    }

    public User findUserByMobile(String mobile) throws Exception {
        return ServiceClient.get("users?mobile=" + ServiceClient.encode(mobile), User.class);
    }

    public void update(User changed) throws Exception {
        Map<String, String> body = new HashMap<String, String>();
        body.put("name", changed.getName());
        body.put("avatar", changed.getAvatar());
        User updated = ServiceClient.call("PUT", "users/me", body, User.class);
        // The token comes from changed, not from the answer, so the stored session still has a
        // token after the swap.
        updated.setToken(changed.getToken());
        user = updated;
    }
}
