package com.dramenia.pigeon.activities;

import android.os.Bundle;

import com.dramenia.pigeon.R;

public class InviteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        customizeActionBar().setTitle(getString(R.string.invite_title)).show();
    }
}
