package com.dramenia.pigeon.models;

/**
 * Callbacks of an upload Task. onSuccess and onCancelled come on the UI thread, the others on the
 * task's worker thread (onReset on the caller's).
 */
public interface TaskHandler {
    void onSuccess(Task task, Photo photo);

    void onFailure(Exception ex, Task task);

    void onProgress(Task task, double progress);

    void onStarted(Task task);

    void onCancelled(Task task);

    void onReset(Task task);
}
