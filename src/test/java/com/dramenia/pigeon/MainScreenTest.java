/*
 * Checks the parent app's main screen: the tab classes, the drawer's user name, version and
 * avatar, and where each drawer entry leads. It also checks which incoming chat messages raise a
 * notification ticker. Tickers replaces NotificationManager for one test and records each ticker
 * text in a static list. That test must clear the list first, because the list outlives single
 * tests.
 */
package com.dramenia.pigeon;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramenia.pigeon.activities.InviteActivity;
import com.dramenia.pigeon.activities.MainTabActivity;
import com.dramenia.pigeon.activities.PhotoFeedActivity;
import com.dramenia.pigeon.activities.PostFeedActivity;
import com.dramenia.pigeon.activities.parent.ChatHistoryActivity;
import com.dramenia.pigeon.activities.parent.MyClassListActivity;
import com.dramenia.pigeon.activities.parent.UpdateProfileActivity;
import com.dramenia.pigeon.chat.ChatActivity;
import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The parent app: main tabs and drawer, drawer entries, new-message ticker. */
@App("parent")
public class MainScreenTest extends AppHarness {
    @Test
    public void radioGroupSwitchesTabsAndDrawerShowsUser() throws Exception {
        MainTabActivity main = mainScreen("13900000001");
        // The first and fourth tabs both host PostFeedActivity.
        assertEquals(List.of(PostFeedActivity.class, ChatHistoryActivity.class, PhotoFeedActivity.class, PostFeedActivity.class), tabs(main));
        assertEquals("刘妈妈", ((TextView) main.findViewById(R.id.tv_author)).getText().toString());
        // The teacher-request entry is hidden in the parent app.
        assertEquals(View.GONE, main.findViewById(R.id.rl_teacher_request).getVisibility());
        // The version text is the app_type string followed directly by VERSION_NAME.
        assertEquals(main.getString(R.string.app_type) + BuildConfig.VERSION_NAME, ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
        ImageView avatar = (ImageView) main.findViewById(R.id.iv_avatar);
        // The avatar is loaded asynchronously, so the test waits until a RoundedDrawable from the
        // image loader is in place.
        await(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        MainTabActivity main = mainScreen("13900000001");
        main.findViewById(R.id.rl_update_profile).performClick();
        assertEquals(UpdateProfileActivity.class, next(main).getClass());
        // Each next takes the screen the previous click started, so every entry is checked against
        // its own intent.
        main.findViewById(R.id.rl_my_class).performClick();
        assertEquals(MyClassListActivity.class, next(main).getClass());
        main.findViewById(R.id.rl_invite).performClick();
        assertEquals(InviteActivity.class, next(main).getClass());
        // Tapping ll_call dials 4000000000 directly with ACTION_CALL. Tapping ll_message opens a
        // chat with the same number.
        main.findViewById(R.id.ll_call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        main.findViewById(R.id.ll_message).performClick();
        assertEquals("4000000000", ((ChatActivity) next(main)).getToChatUsername());
    }

    @Test
    @Config(shadows = Tickers.class)
    public void messageOutsideItsOpenChatShowsTicker() throws Exception {
        // shown is static and outlives single tests, so it is cleared first.
        Tickers.shown.clear();
        MainTabActivity main = mainScreen("13900000001");
        // Opening the chat with 4000000000 makes it the open chat. The message from that number
        // then raises no ticker, while the one from 13800000001 does.
        main.findViewById(R.id.ll_message).performClick();
        next(main);
        receive("4000000000", "13900000001", "您好");
        receive("13800000001", "13900000001", "明天见[微笑]");
        // The ticker text has the form sender, colon, text, with the emoji code "[微笑]" shown as
        // "[表情]".
        assertEquals(Arrays.asList("13800000001: 明天见[表情]"), Tickers.shown);
    }

    /** Records each ticker: the main screen cancels its notification at once, so the shadow's list stays empty. */
    @Implements(NotificationManager.class)
    public static class Tickers extends ShadowNotificationManager {
        /**
         * Static because the shadow instance is created by Robolectric; the test reads this list
         * through the class.
         */
        static final List<String> shown = new ArrayList<>();

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            // The text is recorded before super so the notification is logged even if it is
            // cancelled right away.
            shown.add(notification.tickerText.toString());
            super.notify(tag, id, notification);
        }
    }
}
