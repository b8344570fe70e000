/*
 * Runs a listener's load or submit step on AsyncTask's shared pool and posts the outcome to the
 * main looper. onLoading or onSubmitting is called first, on the caller's thread. Afterwards
 * onLoaded or onSubmitted follows on success, or onError with the thrown exception.
 */
package com.dramenia.pigeon.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs the listener's background work off the UI thread and reports on the UI thread.
 * load()/submit() are called on the UI thread.
 */
public class ServiceWorkerManager {

    public interface Listener {
        void loadInBackground() throws Exception;

        void submitInBackground() throws Exception;

        void onLoading();

        void onLoaded();

        void onSubmitting();

        void onSubmitted();

        void onError(Exception e);
    }

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ServiceWorkerManager(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        listener.onLoading();
        work(true);
    }

    public void submit() {
        listener.onSubmitting();
        work(false);
    }

    private void work(boolean load) {
        // Each call queues separate work, so a second load started before the first ends runs
        // alongside it.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                if (load) {
                    listener.loadInBackground();
                    handler.post(listener::onLoaded);
                } else {
                    listener.submitInBackground();
                    handler.post(listener::onSubmitted);
                }
            } catch (Exception e) {
                // Only Exception is caught; the success callback is skipped whenever the
                // background step throws.
                handler.post(() -> listener.onError(e));
            }
        });
    }
}
