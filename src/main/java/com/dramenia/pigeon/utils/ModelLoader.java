package com.dramenia.pigeon.utils;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Loads a page of models in the background: reload() starts over, loadMore() fetches the next page.
 * Starts loading by itself on its first start.
 */
public abstract class ModelLoader<D, P> extends AsyncTaskLoader<D> {

    private boolean reload = true;
    private D data;

    public ModelLoader(Context context) {
        super(context);
    }

    public boolean isReload() {
        return reload;
    }

    public void reload() {
        reload = true;
        forceLoad();
    }

    public void loadMore() {
        reload = false;
        forceLoad();
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(D data) {
        this.data = data;
        super.deliverResult(data);
    }
}
