package com.dramenia.pigeon.activities.parent;

import android.os.Bundle;
import android.view.View;

import com.dramenia.pigeon.activities.teacher.ProfileActivity;

/**
 * The parent's profile: avatar and name; saving returns to the main tabs.
 */
public class UpdateProfileActivity extends ProfileActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classesNameTextView.setVisibility(View.GONE);
        schoolNameTextView.setVisibility(View.GONE);
    }

    @Override
    public void onSubmitted() {
        super.onSubmitted();
        backToMainTabActivity();
    }
}
