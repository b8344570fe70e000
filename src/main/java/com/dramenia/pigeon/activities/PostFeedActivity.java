package com.dramenia.pigeon.activities;

import android.os.Bundle;

import com.dramenia.pigeon.R;

/**
 * Notices tab of the parent app.
 */
public class PostFeedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_feed);
    }
}
