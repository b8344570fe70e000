package com.dramenia.pigeon.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dramenia.pigeon.activities.BaseActivity;
import com.dramenia.pigeon.models.User;

/**
 * Messages of one chat; the other user's profile is looked up by UserLookupTask.
 */
public class MessageAdapter extends BaseAdapter {

    final BaseActivity baseActivity;
    User user;

    MessageAdapter(BaseActivity baseActivity, String username) {
        this.baseActivity = baseActivity;
        new UserLookupTask(this, username).execute();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
