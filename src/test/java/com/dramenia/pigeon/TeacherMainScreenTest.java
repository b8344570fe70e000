/*
 * Checks the teacher main screen for a signed-in teacher: the tab shown as each radio button is
 * tapped, the drawer's name, request row and version text, and the screens that three drawer rows
 * open.
 */
package com.dramenia.pigeon;

import android.view.View;
import android.widget.TextView;

import com.dramenia.pigeon.activities.InviteTeacherByMobileActivity;
import com.dramenia.pigeon.activities.MainTabActivity;
import com.dramenia.pigeon.activities.PhotoActivity;
import com.dramenia.pigeon.activities.teacher.ChatHistoryActivity;
import com.dramenia.pigeon.activities.teacher.MyClassListActivity;
import com.dramenia.pigeon.activities.teacher.PostActivity;
import com.dramenia.pigeon.activities.teacher.UpdateProfileActivity;
import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The teacher app's own tabs and drawer entries. */
@App("teacher")
public class TeacherMainScreenTest extends AppHarness {
    @Test
    public void radioGroupSwitchesTabsAndDrawerShowsUser() throws Exception {
        MainTabActivity main = mainScreen("13800000001");
        // tabs records the starting tab, then the one after each of the chat, photo and notices
        // buttons; the list starts and ends on PostActivity.
        assertEquals(List.of(PostActivity.class, ChatHistoryActivity.class, PhotoActivity.class, PostActivity.class), tabs(main));
        assertEquals("王老师", ((TextView) main.findViewById(R.id.tv_author)).getText().toString());
        // The teacher-request row is visible for this seeded account.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_teacher_request).getVisibility());
        // The version label is the app_type string with the version name appended directly.
        assertEquals(main.getString(R.string.app_type) + BuildConfig.VERSION_NAME, ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        MainTabActivity main = mainScreen("13800000001");
        // Each row starts its screen from main, and next builds it, so main stays in place and the
        // rows can be tapped one after another.
        main.findViewById(R.id.rl_update_profile).performClick();
        assertEquals(UpdateProfileActivity.class, next(main).getClass());
        main.findViewById(R.id.rl_my_class).performClick();
        assertEquals(MyClassListActivity.class, next(main).getClass());
        main.findViewById(R.id.rl_invite).performClick();
        assertEquals(InviteTeacherByMobileActivity.class, next(main).getClass());
    }
}
