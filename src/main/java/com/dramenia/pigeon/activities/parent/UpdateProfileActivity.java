package com.dramenia.pigeon.activities.parent;

import android.os.Bundle;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.BaseActivity;

public class UpdateProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_update_profile);
        customizeActionBar().setTitle(getString(R.string.infomatioin)).show();
    }
}
