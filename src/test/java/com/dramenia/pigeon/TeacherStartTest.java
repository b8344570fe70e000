package com.dramenia.pigeon;

import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The teacher app starts on its own login screen without a session, on its main tabs with one. */
@App("teacher")
public class TeacherStartTest extends AppHarness {
    @Test
    public void launcherOpensLoginThenMainScreen() throws Exception {
        assertEquals(com.dramenia.pigeon.activities.teacher.LoginActivity.class, launch().getClass());
        signIn("13800000001");
        assertEquals(com.dramenia.pigeon.activities.teacher.MainTabActivity.class, launch().getClass());
    }
}
