package com.dramenia.pigeon.activities.teacher;

import android.os.Bundle;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.BaseActivity;

/**
 * Join requests waiting for the teacher's confirmation.
 */
public class ConfirmRequestsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_requests);
        customizeActionBar().setTitle(getString(R.string.confirm_requests_title)).show();
    }
}
