/*
 * Subclasses supply bindModelToView. getView inflates a row or reuses one and passes it, with its
 * model, to that method. $ wraps a row in a ViewQuery for lookups.
 */
package com.dramenia.pigeon.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dramenia.pigeon.views.ViewQuery;

import java.util.List;

/**
 * A list adapter that inflates one layout per row and lets bindModelToView fill it.
 */
public abstract class ModelAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutRes;
    /**
     * Kept by reference, so changes to the caller's list appear after notifyDataSetChanged.
     */
    private final List<T> models;

    public ModelAdapter(Context context, int layoutRes, List<T> models) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.models = models;
    }

    protected abstract void bindModelToView(T model, View view);

    public ViewQuery $(View view) {
        return new ViewQuery(view);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return models == null ? 0 : models.size();
    }

    @Override
    public T getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row still holds the previous model's values, so bindModelToView must set every
        // view it uses.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        bindModelToView(getItem(position), view);
        return view;
    }
}
