package com.dramenia.pigeon.activities.teacher;

import android.os.Bundle;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.BaseActivity;

/**
 * Creates the class named in the "request" extra.
 */
public class CreateClassActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_class);
        customizeActionBar().setTitle(getString(R.string.create_class_title)).show();
    }
}
