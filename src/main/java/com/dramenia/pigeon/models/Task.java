package com.dramenia.pigeon.models;

import android.os.Handler;
import android.os.Looper;

import com.dramenia.pigeon.services.PhotoService;
import com.dramenia.pigeon.services.TaskExecutor;

import java.io.Serializable;
import java.util.concurrent.CancellationException;

/**
 * Uploads one image file as a photo. Runs on a TaskExecutor; reset() runs it again there.
 */
public class Task implements Runnable, Serializable {

    public enum Status {PENDING, ONGOING, SUSPEND, SUCCEEDED, FAILED, CANCELLED, CREATING}

    private String imageUrl;
    private String uploadToken;
    private Photo photo;
    private Photo created;
    private volatile Status status;
    private volatile double progress;
    private transient volatile TaskHandler handler;
    private transient TaskExecutor executor;

    public Task() {
    }

    public Task(String imageUrl, String uploadToken) {
        this.imageUrl = imageUrl;
        this.uploadToken = uploadToken;
    }

    public void executeOnExecutor(TaskExecutor executor) {
        this.executor = executor;
        status = Status.PENDING;
        executor.execute(this);
    }

    @Override
    public void run() {
        if (status == Status.CANCELLED) {
            return;
        }
        status = Status.ONGOING;
        progress = 0;
        if (handler != null) {
            handler.onStarted(this);
        }
        try {
            PhotoService service = new PhotoService();
            String file = service.uploadFile(this);
            // The text is read when the photo is made, so an edit made while the file went up is kept.
            status = Status.CREATING;
            created = service.create(this, file);
            onUiThread(this::succeed);
        } catch (Exception e) {
            if (status == Status.CANCELLED) {
                return;
            }
            status = Status.FAILED;
            // A server error answer goes to catchException; any other failure shows the failed row.
            if (handler != null) {
                handler.onFailure(e instanceof ApplicationException ? e : null, this);
            }
        }
    }

    /** Reports the made photo once a row has given this task a handler. */
    private void succeed() {
        if (handler != null && status == Status.CREATING) {
            status = Status.SUCCEEDED;
            handler.onSuccess(this, created);
        }
    }

    public void cancelled() {
        status = Status.CANCELLED;
        onUiThread(() -> {
            if (handler != null) {
                handler.onCancelled(this);
            }
        });
    }

    public void reset() {
        status = Status.PENDING;
        progress = 0;
        if (handler != null) {
            handler.onReset(this);
        }
        if (executor != null) {
            executor.execute(this);
        }
    }

    private void onUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public Status getStatus() {
        return status;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * Called by the upload as bytes go; a cancelled task stops its upload here.
     */
    public void setProgress(double progress) {
        if (status == Status.CANCELLED) {
            throw new CancellationException();
        }
        this.progress = progress;
        if (handler != null) {
            handler.onProgress(this, progress);
        }
    }

    public void setTaskHandler(TaskHandler handler) {
        this.handler = handler;
        if (created != null) {
            onUiThread(this::succeed);
        }
    }
}
