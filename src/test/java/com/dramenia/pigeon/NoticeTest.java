/*
 * Checks the teacher's notices tab. The title popup switches between all notices, the teacher's
 * own notices and one class, and the list and title follow each choice. A new intent flagged
 * isFromSharePostActivity reloads the list, so a changed author name shows up. The main field
 * holds the screen so the sort and title helpers can reach its action bar.
 */
package com.dramenia.pigeon;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dramenia.pigeon.activities.MainTabActivity;
import com.dramenia.pigeon.models.User;
import com.dramenia.pigeon.services.UserService;
import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;

import org.junit.Test;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The teacher's notices tab, filtered through PostSortPopWindow and reloaded by the share intent. */
@App("teacher")
public class NoticeTest extends AppHarness {
    private MainTabActivity main;

    @Test
    public void filtersAndReloadsNotices() throws Exception {
        main = mainScreen("13800000001");
        ListView list = currentTab(main).findViewById(R.id.lv_posts);
        await(() -> list.getCount() == 3);
        // (?s) lets .+ and .* span lines. The pattern fixes the order of the notices and their
        // authors, with a date line after each name.
        assertTrue(screen(list).matches("(?s)\n  王老师\n  .+\n  下周一放假一天。\n  李老师\n.*\n  明天上午九点开家长会，请准时参加。"));

        // tv_mypost keeps only the teacher's own two notices and sets the title to "我的通知".
        sort().getContentView().findViewById(R.id.tv_mypost).performClick();
        await(() -> list.getCount() == 2 && !screen(list).contains("李老师"));
        assertEquals("我的通知", title());
        ((ListView) sort().getContentView().findViewById(R.id.lv_listview)).performItemClick(null, 1, 0);
        await(() -> list.getCount() == 1 && screen(list).contains("家长会"));
        assertEquals("小一班", title());
        ((ListView) sort().getContentView().findViewById(R.id.lv_listview)).performItemClick(null, 0, 0);
        await(() -> list.getCount() == 3);
        assertEquals("全部通知", title());

        // The renamed user is saved first so the reload triggered by the share intent shows the
        // new name.
        User me = UserService.getInstance().getUser();
        me.setName("王园长");
        UserService.getInstance().update(me);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                new Intent().putExtra("isFromSharePostActivity", true));
        await(() -> screen(list).contains("王园长"));
    }

    /**
     * Clicking the action-bar title opens the filter popup, and the popup helper returns it.
     */
    private PopupWindow sort() {
        actionBar(main, R.id.tv_action_bar_title).performClick();
        return popup();
    }

    private String title() {
        return ((TextView) actionBar(main, R.id.tv_action_bar_title)).getText().toString();
    }
}
