/*
 * Wraps a row's root view and finds child views by id. The image helpers load URIs through the
 * shared ImageLoader. The package-level display also guards loads made by the other view classes.
 */
package com.dramenia.pigeon.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramenia.pigeon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Looks up views in a row and fills them.
 */
public class ViewQuery {

    private final View root;

    public ViewQuery(View root) {
        this.root = root;
    }

    public TextView textView(int id) {
        return (TextView) root.findViewById(id);
    }

    /**
     * Shows the image at uri in a square of size px.
     */
    public ImageView imageView(int id, String uri, int size) {
        ImageView imageView = (ImageView) root.findViewById(id);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The size is applied only when the view already has layout params; otherwise the image
        // keeps its laid-out size.
        if (params != null) {
            params.width = size;
            params.height = size;
            imageView.setLayoutParams(params);
        }
        // Cached in memory only, unlike the rounded variant, which also caches on disk.
        display(uri, imageView, new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_load_start)
                .showImageOnFail(R.drawable.pic_load_failed).cacheInMemory(true).build());
        return imageView;
    }

    public ImageView roundedImageView(int id, String uri, int radius) {
        ImageView imageView = (ImageView) root.findViewById(id);
        // One avatar drawable stands for loading, a missing URI and failure alike.
        display(uri, imageView, new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_avatar_36)
                .showImageForEmptyUri(R.drawable.ic_avatar_36).showImageOnFail(R.drawable.ic_avatar_36)
                .displayer(new RoundedBitmapDisplayer(radius)).cacheInMemory(true).cacheOnDisk(true).build());
        return imageView;
    }

    static void display(String uri, ImageView imageView, DisplayImageOptions options) {
        // Skipped silently before ImageLoader is initialised, which leaves the view as it was.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(uri, imageView, options);
        }
    }
}
