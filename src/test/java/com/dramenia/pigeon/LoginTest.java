/*
 * Parent login through the real login views: a parent reaches the parent main tabs, while an empty
 * password, a wrong password and a teacher account are each refused. A refused login leaves no
 * signed-in user and starts no screen.
 */
package com.dramenia.pigeon;

import android.app.Activity;

import com.dramenia.pigeon.activities.parent.MainTabActivity;
import com.dramenia.pigeon.services.UserService;
import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Parent login through the login screen's views. */
@App("parent")
public class LoginTest extends AppHarness {
    @Test
    public void parentReachesMainTabs() {
        Activity login = launch();
        submitLogin(login, "13900000001", "123456");
        assertEquals(MainTabActivity.class, next(login).getClass());
    }

    @Test
    public void emptyFieldWrongPasswordAndTeacherRefused() {
        Activity login = launch();
        // An empty password is rejected with a toast, and no dialog opens.
        submitLogin(login, "13900000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        submitLogin(login, "13900000001", "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A valid teacher account is refused by message. No user is stored and no screen is
        // started.
        submitLogin(login, "13800000003", "123456");
        assertEquals("老师端用户不能登录家长端", shownMessage());
        assertNull(UserService.getInstance().getUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
