package com.dramenia.pigeon.activities;

import android.os.Bundle;

import com.dramenia.pigeon.R;

public class InviteTeacherByMobileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_teacher_by_mobile);
        customizeActionBar().setTitle(getString(R.string.invite_teacher_title)).show();
    }
}
