package com.dramenia.pigeon.activities;

import android.content.Intent;
import android.os.Bundle;

import com.dramenia.pigeon.services.UserService;

/**
 * Entry screen: opens the login screen without a session, otherwise the main screen.
 */
public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserService.getInstance().getUser() == null) {
            startActivity(new Intent("com.dramenia.pigeon.login.activity"));
        } else {
            startActivity(new Intent("com.dramenia.pigeon.main.activity"));
        }
        finish();
    }
}
