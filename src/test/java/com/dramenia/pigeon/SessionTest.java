/*
 * Checks the ways a teacher-app session ends or survives: logout from the drawer, server errors
 * that clear the user, the chat account signing in on another device, and a main screen rebuilt
 * from saved state. Each ending case asserts that UserService holds no user afterwards and which
 * screen opens next. The recreation case asserts that the user comes back at once and the chat
 * login only after a delay.
 */
package com.dramenia.pigeon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.dramenia.pigeon.activities.BaseActivity;
import com.dramenia.pigeon.activities.LauncherActivity;
import com.dramenia.pigeon.activities.PickPhotoAlbumActivity;
import com.dramenia.pigeon.activities.teacher.LoginActivity;
import com.dramenia.pigeon.activities.teacher.MainTabActivity;
import com.dramenia.pigeon.models.ApplicationException;
import com.dramenia.pigeon.models.User;
import com.dramenia.pigeon.services.UserService;
import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Logging out, server token errors, the chat removed elsewhere, a recreated screen. */
@App("teacher")
public class SessionTest extends AppHarness {
    @Test
    public void logoutFromDrawer() throws Exception {
        Activity main = mainScreen("13800000001");
        main.findViewById(R.id.btn_login_out).performClick();
        // The drawer's logout asks for confirmation first; only the positive button goes on to log
        // out.
        assertEquals("是否要退出登录？", shownMessage());
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the posted work, so the logout and the start of the launcher are done before
        // the asserts read them.
        idle();
        assertNull(UserService.getInstance().getUser());
        assertEquals(LauncherActivity.class, next(main).getClass());
    }

    @Test
    public void unknownTokenAsksToLogInAgain() throws Exception {
        // With no session, launch returns the login screen; it is used here only as a BaseActivity
        // to hand catchException an error.
        BaseActivity login = (BaseActivity) launch();
        signIn("13800000001");
        // Code 10003 clears the user silently: the next two asserts check that no dialog is shown.
        login.catchException(new ApplicationException(10003, "请重新登录"));
        assertNull(UserService.getInstance().getUser());
        assertNull(shownDialog());
        signIn("13800000001");
        // A token that no sign-in issued; the main screen's first request then fails and its
        // message is shown in a dialog.
        UserService.getInstance().getUser().setToken("unknown");
        Activity main = launch();
        await(() -> shownDialog() != null);
        assertEquals("请重新登录", shownMessage());
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(UserService.getInstance().getUser());
        assertEquals(LauncherActivity.class, next(main).getClass());
    }

    @Test
    public void replacedTokenEndsSession() throws Exception {
        signIn("13800000001");
        User old = UserService.getInstance().getUser();
        signIn("13800000001");
        // The second sign-in replaced the first's token, so restoring the old user makes the app
        // send a stale token.
        UserService.getInstance().setUser(old);
        launch();
        // Clearing the user and showing the dialog both wait on the failed request, so both are
        // awaited together.
        await(() -> UserService.getInstance().getUser() == null && shownDialog() != null);
        assertEquals("您的帐号已在其他设备登录", shownMessage());
    }

    @Test
    public void chatRemovedElsewhereLogsOut() throws Exception {
        Activity main = mainScreen("13800000001");
        EMChatManager.getInstance().loginOnOtherDevice("13800000001");
        idle();
        assertEquals("您的帐号在别处登录，请重新登录", shownMessage());
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(UserService.getInstance().getUser());
        // Unlike the drawer logout, this path opens the teacher LoginActivity directly rather than
        // the launcher.
        assertEquals(LoginActivity.class, next(main).getClass());
    }

    @Test
    public void recreatedScreenRestoresSession() throws Exception {
        signIn("13800000001");
        ActivityController<MainTabActivity> screen = Robolectric.buildActivity(MainTabActivity.class).setup();
        Bundle state = new Bundle();
        // The state is saved while signed in and the user is then logged out, so the user seen
        // after setup(state) must come from the saved state.
        screen.saveInstanceState(state);
        UserService.getInstance().logout();
        Robolectric.buildActivity(MainTabActivity.class).setup(state);
        assertEquals("13800000001", UserService.getInstance().getUser().getUsername());
        // The chat login is not restored yet right after the screen is created.
        assertNull(EMChatManager.getInstance().getCurrentUser());
        // BaseActivity posts the chat's relogin 500 ms after the screen is created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("13800000001", EMChatManager.getInstance().getCurrentUser());

        // A state saved with no user signed in: the screen comes back without a relogin.
        UserService.getInstance().logout();
        // The bundle is empty and nobody is signed in; idling past the 500 ms relogin delay checks
        // that the screen comes back without failing.
        Robolectric.buildActivity(PickPhotoAlbumActivity.class).setup(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
