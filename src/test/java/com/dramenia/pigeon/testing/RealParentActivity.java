package com.dramenia.pigeon.testing;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Activity.getParent() gives the tab's host as on Android (Robolectric's gives null); the photo tab starts screens through it. */
@Implements(Activity.class)
public class RealParentActivity extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    protected Activity getParent() {
        return ReflectionHelpers.getField(activity, "mParent");
    }
}
