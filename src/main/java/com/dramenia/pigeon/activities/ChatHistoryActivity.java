package com.dramenia.pigeon.activities;

import android.os.Bundle;

import com.dramenia.pigeon.R;

/**
 * Chat tab: the conversations of the logged-in user. Each app's chat tab extends it.
 */
public class ChatHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);
    }
}
