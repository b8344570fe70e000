/*
 * Lists one conversation's messages, with a sender name and a text digest on each row. The
 * constructor fetches the conversation by username and starts UserLookupTask. notifyDataSetChanged
 * rereads the conversation's messages, so new messages show on redraw.
 */
package com.dramenia.pigeon.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramenia.pigeon.activities.BaseActivity;
import com.dramenia.pigeon.models.User;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * Messages of one chat, oldest first; the other user's profile is looked up by UserLookupTask and
 * names their messages.
 */
public class MessageAdapter extends BaseAdapter {

    final BaseActivity baseActivity;
    /**
     * Null until it is set; in the meantime getView shows the raw sender id.
     */
    User user;
    private final EMConversation conversation;
    /**
     * Snapshot of the conversation's messages; the count and the rows read it until the next
     * notify.
     */
    private List<EMMessage> messages;

    MessageAdapter(BaseActivity baseActivity, String username) {
        this.baseActivity = baseActivity;
        conversation = EMChatManager.getInstance().getConversation(username);
        messages = conversation.getAllMessages();
        new UserLookupTask(this, username).execute();
    }

    /** Reloads the conversation's messages before redrawing. */
    @Override
    public void notifyDataSetChanged() {
        messages = conversation.getAllMessages();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the platform's two-line row, with the name on top and the message digest below.
            convertView = LayoutInflater.from(baseActivity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        EMMessage message = getItem(position);
        // Any sender other than the conversation's user is this device's user, shown as 我; in a
        // chat with user A, a message from A shows A's name once it is loaded and shows A's id
        // before that.
        String name = !message.getFrom().equals(conversation.getUserName()) ? "我"
                : user != null ? user.getName() : message.getFrom();
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(CommonUtils.getMessageDigest(message, baseActivity));
        return convertView;
    }
}
