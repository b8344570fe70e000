package com.dramenia.pigeon.chat;

import android.os.Bundle;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.BaseActivity;
import com.dramenia.pigeon.models.User;

/**
 * Chat with the user given under "user".
 */
public class ChatActivity extends BaseActivity {

    /**
     * The open chat screen, or null when none is open.
     */
    public static ChatActivity activityInstance;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        user = (User) getIntent().getSerializableExtra("user");
        activityInstance = this;
        customizeActionBar().setTitle(user.getName() != null ? user.getName() : user.getUsername()).show();
    }

    public String getToChatUsername() {
        return user.getUsername();
    }

    @Override
    protected void onDestroy() {
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }
}
