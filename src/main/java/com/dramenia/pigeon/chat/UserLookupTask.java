/*
 * Looks up a user by mobile number on a background thread, then stores the result in the adapter
 * and refreshes it on the UI thread.
 */
package com.dramenia.pigeon.chat;

import android.os.AsyncTask;

import com.dramenia.pigeon.models.User;
import com.dramenia.pigeon.services.UserService;

class UserLookupTask extends AsyncTask<Void, Void, User> {

    final MessageAdapter adapter;
    final String username;

    UserLookupTask(MessageAdapter adapter, String username) {
        this.adapter = adapter;
        this.username = username;
    }

    @Override
    protected User doInBackground(Void... voids) {
        try {
            User user = UserService.getInstance().findUserByMobile(username);
            if (user != null) {
                return user;
            }
        } catch (Exception e) {
            // This runs off the main thread, so the error is posted to the activity's UI thread.
            adapter.baseActivity.runOnUiThread(() -> adapter.baseActivity.catchException(e));
        }
        return null;
    }

    @Override
    protected void onPostExecute(User user) {
        super.onPostExecute(user);
        // A null user, from no match or an error, still replaces the adapter's user and triggers a
        // refresh.
        adapter.user = user;
        adapter.notifyDataSetChanged();
    }

}
