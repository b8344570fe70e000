/*
 * Lists the chat manager's conversations that hold at least one message, newest first, and opens a
 * chat with the other user when a row is tapped. onCreate sets up the list and the action bar
 * once. onResume rebuilds the conversations list, sorts it and gives the list a new adapter each
 * time the tab shows. onItemClick reads that same list by position, so the list and the adapter
 * must keep their rows in the same order.
 */
package com.dramenia.pigeon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.chat.ChatActivity;
import com.dramenia.pigeon.chat.CommonUtils;
import com.dramenia.pigeon.models.User;
import com.dramenia.pigeon.utils.ModelAdapter;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Chat tab: the conversations of the logged-in user, newest last message first. Each app's chat
 * tab extends it.
 */
public class ChatHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView conversationListView;
    private final List<EMConversation> conversations = new ArrayList<EMConversation>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);
        conversationListView = (ListView) findViewById(R.id.lv_conversation);
        conversationListView.setOnItemClickListener(this);
        customizeActionBar()
                .setTitle(getString(R.string.chat))
                .setLeftButtonIcon(R.drawable.ic_sb_open_20x18)
                .setLeftButtonText("")
                .setLeftButtonClickListener(v -> ((MainTabActivity) getParent()).toggleLeftSideMenu())
                .setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tabs share the host's action bar, so this tab's bar is put back each time it shows.
        customizeActionBar().show();
        conversations.clear();
        Hashtable<String, EMConversation> all = EMChatManager.getInstance().getAllConversations();
        // The manager's table is locked while it is read so it cannot change during the loop.
        // Empty conversations are skipped, so every listed one has a last message to sort by and
        // show.
        synchronized (all) {
            for (EMConversation conversation : all.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    conversations.add(conversation);
                }
            }
        }
        // Sorts in descending order of time. For example, with con1 at 100 and con2 at 200,
        // Long.compare(200, 100) is 1, so con1 goes after con2.
        Collections.sort(conversations, (con1, con2) -> Long.compare(con2.getLastMessage().getMsgTime(),
                con1.getLastMessage().getMsgTime()));
        conversationListView.setAdapter(new ModelAdapter<EMConversation>(this, android.R.layout.simple_list_item_2, conversations) {
            @Override
            protected void bindModelToView(EMConversation model, View view) {
                $(view).textView(android.R.id.text1).setText(model.getUserName());
                $(view).textView(android.R.id.text2).setText(CommonUtils.getMessageDigest(model.getLastMessage(), view.getContext()));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the username is set on the User that ChatActivity gets under "user".
        User user = new User();
        user.setUsername(conversations.get(position).getUserName());
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }
}
