package com.dramenia.pigeon.services;

import com.dramenia.pigeon.models.Photo;
import com.dramenia.pigeon.models.Task;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Class photos, newest first, 10 a page. loadMore goes on with the kind of the last load.
 */
public class PhotoService {
    private final List<Photo> photos = new ArrayList<Photo>();
    private String query = "scope=all";
    private int page;

    public List<Photo> loadMyPhotos() throws Exception {
        return load("scope=mine");
    }

    public List<Photo> loadAllPhotos() throws Exception {
        return load("scope=all");
    }

    public List<Photo> loadPhotosByClass(String classId) throws Exception {
        return load("scope=class&classId=" + ServiceClient.encode(classId));
    }

    private List<Photo> load(String query) throws Exception {
        this.query = query;
        page = 0;
        photos.clear();
        return loadMore();
    }

    public List<Photo> loadMore() throws Exception {
        List<Photo> list = ServiceClient.get("photos?" + query + "&page=" + (page + 1), new TypeToken<List<Photo>>() {}.getType());
        if (!list.isEmpty()) {
            page++;
            photos.addAll(list);
        }
        return list;
    }

    /** The photos loaded since the last load. */
    public List<Photo> getPhotos() {
        return photos;
    }

    public String findToken() throws Exception {
        JsonObject answer = ServiceClient.get("photos/token", JsonObject.class);
        return answer.get("token").getAsString();
    }

    public Boolean delete(int id) throws Exception {
        JsonObject answer = ServiceClient.call("DELETE", "photos/" + id, null, JsonObject.class);
        return answer.get("result").getAsBoolean();
    }

    public Photo update(Photo photo) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("message", photo.getMessage());
        return ServiceClient.call("PUT", "photos/" + photo.getId(), body, Photo.class);
    }

    /** Sends the task's image file, reporting progress to the task; returns the stored file's name. */
    public String uploadFile(Task task) throws Exception {
        return new ImageService().upload(task.getImageUrl(), task::setProgress);
    }

    /** Makes the uploaded file a photo of the task, with the task's text as it is now. */
    public Photo create(Task task, String file) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("token", task.getUploadToken() != null ? task.getUploadToken() : findToken());
        body.addProperty("file", file);
        body.addProperty("message", task.getPhoto().getMessage());
        return ServiceClient.call("POST", "photos", body, Photo.class);
    }
}
