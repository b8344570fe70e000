package com.dramenia.pigeon.testing;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Activity.getParent() gives the parent Android attached (a tab's host), where Robolectric's shadow gives null. */
@Implements(Activity.class)
public class RealParentActivity extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    protected Activity getParent() {
        return ReflectionHelpers.getField(activity, "mParent");
    }
}
