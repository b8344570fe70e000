/*
 * Holds a root and a current view. $(id) selects a child and resets the image drawable choices.
 * Later calls cast that view, act on it and return this for chaining. placeholder, forEmptyUri and
 * onFail take effect only in a following display or displayRound, which build their image options
 * from them.
 */
package com.dramenia.pigeon.views;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramenia.pigeon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Fluent helper: $(id) picks a view under the root, the other calls act on it.
 */
public class ViewQueryEx {

    private final View root;
    /**
     * Null until $(id) is called; every other method acts on it, so calls made before $ fail.
     */
    private View view;
    private int placeholder;
    private int emptyUri;
    private int fail;

    private ViewQueryEx(View root) {
        this.root = root;
    }

    public static ViewQueryEx getInstance(View root) {
        return new ViewQueryEx(root);
    }

    public ViewQueryEx $(int id) {
        // Resetting to 0 keeps drawables chosen for the previous view from carrying over. Example:
        // $(a).placeholder(x).display(u) then $(b).display(v) loads b with no placeholder.
        view = root.findViewById(id);
        placeholder = 0;
        emptyUri = 0;
        fail = 0;
        return this;
    }

    /**
     * The current view must be a ProgressBar or the cast throws ClassCastException; text needs a
     * TextView in the same way.
     */
    public ViewQueryEx progressBar(int progress) {
        ((ProgressBar) view).setProgress(progress);
        return this;
    }

    public ViewQueryEx progressBar(Drawable drawable) {
        ((ProgressBar) view).setProgressDrawable(drawable);
        return this;
    }

    public ViewQueryEx text(String text) {
        ((TextView) view).setText(text);
        return this;
    }

    public ViewQueryEx button(String text) {
        return text(text);
    }

    public ViewQueryEx click(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    public ViewQueryEx longClick(View.OnLongClickListener listener) {
        view.setOnLongClickListener(listener);
        return this;
    }

    public ViewQueryEx placeholder(int drawable) {
        placeholder = drawable;
        return this;
    }

    public ViewQueryEx forEmptyUri(int drawable) {
        emptyUri = drawable;
        return this;
    }

    public ViewQueryEx onFail(int drawable) {
        fail = drawable;
        return this;
    }

    /**
     * Has no effect when the view has no layout params yet.
     */
    public ViewQueryEx size(int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
        return this;
    }

    public ViewQueryEx displayRound(String uri, int radius) {
        ViewQuery.display(uri, (ImageView) view, options().displayer(new RoundedBitmapDisplayer(radius)).build());
        return this;
    }

    /**
     * Also keeps uri on the view under R.id.tag_photo_unload (the photo list compares it on a tap).
     */
    public ViewQueryEx display(String uri) {
        // A null uri is stored as an empty string, so the tag read later is never null.
        view.setTag(R.id.tag_photo_unload, uri == null ? "" : uri);
        ViewQuery.display(uri, (ImageView) view, options().build());
        return this;
    }

    public ViewQueryEx gone(boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
        return this;
    }

    private DisplayImageOptions.Builder options() {
        // Both memory and disk caching are on; resource ids left at 0 are passed as they are.
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(emptyUri)
                .showImageOnFail(fail).cacheInMemory(true).cacheOnDisk(true);
    }
}
