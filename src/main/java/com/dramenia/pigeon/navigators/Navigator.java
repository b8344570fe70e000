package com.dramenia.pigeon.navigators;

import android.app.Activity;

/**
 * Sends a resumed screen elsewhere when the application asks for it.
 */
public interface Navigator {
    void navigate(Activity activity);
}
