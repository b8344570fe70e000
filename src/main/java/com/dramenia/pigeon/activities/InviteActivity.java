package com.dramenia.pigeon.activities;

import android.os.Bundle;
import android.view.View;

/**
 * Invite friends: the phone's contacts, each invited by SMS.
 */
public class InviteActivity extends PhoneContactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customizeActionBar().setTitle("邀请好友").setRightButtonVisibility(View.INVISIBLE).show();
    }
}
