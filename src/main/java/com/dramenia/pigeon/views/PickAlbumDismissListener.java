/*
 * Dismisses a PickPhotoAlbumPopWindow when an Animator it is attached to ends; cancel and repeat
 * are ignored.
 */
package com.dramenia.pigeon.views;

import android.animation.Animator;
import android.os.Handler;

/**
 * 动画结束后关闭相册弹出框的监听器
 */
class PickAlbumDismissListener implements Animator.AnimatorListener {

    final PickPhotoAlbumPopWindow window;

    PickAlbumDismissListener(PickPhotoAlbumPopWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Posted rather than called directly, so the window closes after the animator finishes its
        // end callbacks.
        new Handler().post(() -> window.dismiss());

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
