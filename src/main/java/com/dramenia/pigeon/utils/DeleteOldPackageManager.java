/*
 * Checks on the calling thread whether a package name is installed and reports the answer through
 * the listener.
 */
package com.dramenia.pigeon.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether an old package is installed.
 */
public class DeleteOldPackageManager {

    public interface FindOldPackageListener {
        void didFound();

        void didNotFound();
    }

    private final Context context;
    private final FindOldPackageListener listener;

    public DeleteOldPackageManager(Context context, FindOldPackageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Calls exactly one listener method: didNotFound when the package manager throws
     * NameNotFoundException, otherwise didFound.
     */
    public void find(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.didNotFound();
            return;
        }
        listener.didFound();
    }
}
