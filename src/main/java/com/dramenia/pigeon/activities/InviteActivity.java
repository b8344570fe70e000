package com.dramenia.pigeon.activities;

import android.os.Bundle;
import android.view.View;

import com.dramenia.pigeon.R;

/**
 * Invite friends: the phone's contacts, each invited by SMS.
 */
public class InviteActivity extends PhoneContactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customizeActionBar().setTitle(getString(R.string.invite_title)).setRightButtonVisibility(View.INVISIBLE).show();
    }
}
