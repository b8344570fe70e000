package com.dramenia.pigeon.activities;

import android.os.Bundle;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.Clazz;

/**
 * The teachers and parents of the class given under "clazz". Each app's contacts screen extends it.
 */
public class ClassContactsActivity extends BaseActivity {

    protected Clazz clazz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_contacts);
        clazz = (Clazz) getIntent().getSerializableExtra("clazz");
        customizeActionBar().setTitle(clazz.getName()).show();
    }
}
