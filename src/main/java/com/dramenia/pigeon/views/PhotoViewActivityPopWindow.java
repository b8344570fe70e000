/*
 * Builds a full-screen popup holding one ImageView, loads the photo's xxhdpi URL into it and shows
 * it from the constructor, so creating one displays it at once. A tap starts outAnimation, whose
 * listener is given this window.
 */
package com.dramenia.pigeon.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shows a photo full screen over the anchor; a tap fades and shrinks it, then closes it.
 */
public class PhotoViewActivityPopWindow extends PopupWindow {

    private final ImageView imageView;

    public PhotoViewActivityPopWindow(Context context, View anchor, Photo photo) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> outAnimation());
        // Loading and failure placeholders show in the meantime; if ImageLoader is not
        // initialised, display does nothing and the view stays blank.
        ViewQuery.display(photo.getUrl().getXxhdpi(), imageView, new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_load_start).showImageOnFail(R.drawable.pic_load_failed)
                .cacheInMemory(true).cacheOnDisk(true).build());
        setContentView(imageView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void outAnimation() {
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(new AlphaAnimation(1f, 0f));
        // Pivots at the view's center (0.5 of its own size), so the image shrinks to half its
        // width and height toward the middle while fading over 300 ms.
        animation.addAnimation(new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        animation.setDuration(300);
        // Keeps the faded, shrunk end state instead of snapping back to full view when the
        // animation stops.
        animation.setFillAfter(true);
        animation.setAnimationListener(new PhotoViewDismissListener(this));
        imageView.startAnimation(animation);
    }
}
