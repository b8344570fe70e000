package com.dramenia.pigeon.services;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

public class ImageService {

    /** Uploads a local image; returns its file name, to be appended to AppConfig.photoUrl. */
    public String upload(String localPath) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(localPath.replaceFirst("^file://", "")).toPath());
        String answer = ServiceClient.send("POST", "images", bytes, null);
        return ServiceClient.gson.fromJson(answer, JsonObject.class).get("name").getAsString();
    }
}
