/*
 * Uploads an image file's bytes to the server's images path and returns the name the server gives
 * it.
 */
package com.dramenia.pigeon.services;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.function.DoubleConsumer;

public class ImageService {

    /** Uploads a local image; returns its file name, to be appended to AppConfig.photoUrl. */
    public String upload(String localPath) throws Exception {
        return upload(localPath, null);
    }

    /**
     * The listener receives upload progress from 0 to 1 and may be null. PhotoService passes
     * Task.setProgress here.
     */
    String upload(String localPath, DoubleConsumer listener) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(localPath.replaceFirst("^file://", "")).toPath());
        String answer = ServiceClient.send("POST", "images", bytes, listener);
        // The answer must be a JSON object with a "name" field.
        return ServiceClient.gson.fromJson(answer, JsonObject.class).get("name").getAsString();
    }
}
