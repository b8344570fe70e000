/*
 * One-to-one chat screen. onCreate reads the other user from the intent, binds a MessageAdapter
 * over that user's conversation, and registers a new-message receiver that redraws only for that
 * user's messages. Sending posts a text message through the chat manager and redraws. After a
 * resume the screen is published in activityInstance, and onDestroy unregisters the receiver and
 * clears that reference.
 */
package com.dramenia.pigeon.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.BaseActivity;
import com.dramenia.pigeon.models.User;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * Chat with the user given under "user": the messages, a text field and a send button.
 */
public class ChatActivity extends BaseActivity {

    /**
     * The open chat screen, or null when none is open.
     */
    public static ChatActivity activityInstance;
    private User user;
    private EditText messageEditText;
    private MessageAdapter adapter;
    // Ahead of the main tabs' receiver (priority 2), which leaves this chat's messages alone.
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Messages from other senders are not aborted here and pass on to lower-priority
            // receivers; only this chat's sender causes a redraw.
            if (user.getUsername().equals(intent.getStringExtra("from"))) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        user = (User) getIntent().getSerializableExtra("user");
        // Falls back to the username when the user has no name.
        customizeActionBar().setTitle(user.getName() != null ? user.getName() : user.getUsername()).show();
        messageEditText = (EditText) findViewById(R.id.et_message);
        adapter = new MessageAdapter(this, user.getUsername());
        ((ListView) findViewById(R.id.lv_message)).setAdapter(adapter);
        findViewById(R.id.btn_send).setOnClickListener(v -> sendMessage());
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Priority 3 places this receiver ahead of lower-priority receivers of the new-message
        // broadcast.
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the field names the most recently resumed chat.
        activityInstance = this;
    }

    public String getToChatUsername() {
        return user.getUsername();
    }

    private void sendMessage() {
        String text = messageEditText.getText().toString();
        // Only an empty field is skipped; whitespace-only text is still sent.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, user.getUsername()));
        messageEditText.setText("");
        // MessageAdapter reloads the conversation on notify, so the sent message appears.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(msgReceiver);
        // Cleared only while it still points here, so a newer chat screen's reference survives
        // this one's destroy.
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }
}
