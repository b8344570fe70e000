/*
 * Parent 13900000002's notices tab lists two notices of its kid's class, and their rendered text
 * is compared exactly.
 */
package com.dramenia.pigeon;

import android.widget.ListView;

import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;
import com.dramenia.pigeon.utils.DateTime;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The parent's notices tab lists the notices of its kid's class, newest first. */
@App("parent")
public class ParentNoticeTest extends AppHarness {
    @Test
    public void listsClassNotices() throws Exception {
        ListView list = currentTab(mainScreen("13900000002")).findViewById(R.id.lv_posts);
        await(() -> list.getCount() == 2);
        // The stamps differ by 86,400,000 ms, one day. The later one, 1714701600000, comes first,
        // so the list runs newest first. The times go through formatSendTime as the screen formats
        // them.
        assertEquals("\n  王老师\n  " + DateTime.formatSendTime("1714701600000") + "\n  下周一放假一天。"
                + "\n  李老师\n  " + DateTime.formatSendTime("1714615200000") + "\n  本周五举行亲子运动会，请穿运动鞋。", screen(list));
    }
}
