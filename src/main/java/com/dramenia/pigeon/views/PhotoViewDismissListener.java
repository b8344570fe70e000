/*
 * Dismisses a PhotoViewActivityPopWindow once a view Animation it listens to finishes.
 */
package com.dramenia.pigeon.views;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * 动画结束后关闭弹出框的监听器
 */
class PhotoViewDismissListener implements Animation.AnimationListener {

    final PhotoViewActivityPopWindow window;

    PhotoViewDismissListener(PhotoViewActivityPopWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting defers dismiss until the animation callback has returned; the Handler uses the
        // calling thread's Looper.
        new Handler().post(() -> window.dismiss());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
