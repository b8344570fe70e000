/*
 * Keeps the signed-in teacher's pending join requests in one shared instance. load() fetches them
 * and swaps the list in. confirm() confirms one request, reloads, and broadcasts so screens
 * showing the count can refresh. Readers always get the list from the most recent finished load.
 */
package com.dramenia.pigeon.services;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dramenia.pigeon.activities.PhotoActivity;
import com.dramenia.pigeon.chat.PigeonApplication;
import com.dramenia.pigeon.models.ClassRequest;
import com.dramenia.pigeon.models.KidRequest;
import com.dramenia.pigeon.models.TeacherRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending join requests of the signed-in teacher's classes, as last loaded.
 */
public class RequestService {
    /**
     * The one shared instance, created when the class loads.
     */
    private static final RequestService instance = new RequestService();
    /**
     * Replaced whole by load() rather than edited in place; volatile makes the new list visible to
     * other threads.
     */
    private volatile List<ClassRequest> requests = new ArrayList<ClassRequest>();

    public static RequestService getInstance() {
        return instance;
    }

    public void load() throws Exception {
        // Built apart from the field, so readers keep the old list until the new one is complete.
        // A failing request leaves the old list in place.
        List<ClassRequest> list = new ArrayList<ClassRequest>();
        JsonArray answer = ServiceClient.get("requests", JsonArray.class);
        for (JsonElement element : answer) {
            // A missing "type" field makes get() return null and the call throw. Any value other
            // than "kid" is parsed as a TeacherRequest.
            boolean kid = "kid".equals(element.getAsJsonObject().get("type").getAsString());
            list.add(ServiceClient.gson.fromJson(element, kid ? KidRequest.class : TeacherRequest.class));
        }
        requests = list;
    }

    public List<ClassRequest> getRequests() {
        return requests;
    }

    public int getAllRequestsCount() {
        return requests.size();
    }

    /** Confirms a request, reloads, and tells both count receivers (main tab and photo tab). */
    public void confirm(ClassRequest request) throws Exception {
        // The answer body is parsed but not used; an error answer throws here, before the reload.
        ServiceClient.call("POST", "requests/" + request.getId() + "/confirm", null, JsonElement.class);
        // Reloading after the confirm makes getAllRequestsCount match the server when the
        // broadcasts below are received.
        load();
        PigeonApplication application = PigeonApplication.getInstance();
        // The first signal goes through the in-process LocalBroadcastManager. The second is a
        // normal system broadcast whose action is PhotoActivity's class name.
        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("com.dramenia.pigeon.MainTabActivity"));
        application.sendBroadcast(new Intent(PhotoActivity.class.getName()));
    }
}
