package com.dramenia.pigeon;

import android.app.Activity;

import com.dramenia.pigeon.activities.LoginActivity;
import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The parent app starts on the login screen without a session, on the main tabs with one. */
@App("parent")
public class StartTest extends AppHarness {
    @Test
    public void launcherOpensLoginThenMainScreen() throws Exception {
        assertEquals(LoginActivity.class, launch().getClass());
        signIn("13900000001");
        Activity main = launch();
        assertEquals(com.dramenia.pigeon.activities.parent.MainTabActivity.class, main.getClass());
    }
}
