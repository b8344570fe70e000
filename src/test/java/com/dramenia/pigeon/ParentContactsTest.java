/*
 * In the parent app: class contacts from the class list, a saved profile name that returns to the
 * main tabs, and an SMS invite to a phone contact. Each test starts from parent 13900000001, and
 * results are checked on screen, in started intents and in UserService records.
 */
package com.dramenia.pigeon;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dramenia.pigeon.activities.InviteActivity;
import com.dramenia.pigeon.activities.parent.ClassContactsActivity;
import com.dramenia.pigeon.activities.parent.MainTabActivity;
import com.dramenia.pigeon.services.UserService;
import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In the parent app: class contacts, the profile, inviting a friend. */
@App("parent")
public class ParentContactsTest extends AppHarness {
    @Test
    public void classContactsListTeachersAndParents() throws Exception {
        Activity classes = myClasses("13900000001");
        list(classes, R.id.lv_myclass, 2).performItemClick(null, 0, 0);
        Activity contacts = next(classes);
        assertEquals(ClassContactsActivity.class, contacts.getClass());
        String rows = contactTexts(contacts);
        // The row format matches the teacher app's, with role, name and mobile joined by two
        // spaces.
        assertTrue(rows, rows.contains("老师  王老师  13800000001") && rows.contains("家长  刘妈妈  13900000001"));
    }

    @Test
    public void profileSavesName() throws Exception {
        Activity main = mainScreen("13900000001");
        main.findViewById(R.id.rl_update_profile).performClick();
        Activity profile = next(main);
        assertTrue(screen(profile).contains("刘妈妈"));
        ((EditText) profile.findViewById(R.id.et_name)).setText("刘芳");
        rightButton(profile);
        // The main tabs start after the save, so the test waits for that start and then checks the
        // stored name.
        await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(MainTabActivity.class, next(profile).getClass());
        assertEquals("刘芳", UserService.getInstance().findUserByMobile("13900000001").getName());
    }

    @Test
    public void inviteFriendBySms() throws Exception {
        Activity main = mainScreen("13900000001");
        main.findViewById(R.id.rl_invite).performClick();
        Activity invite = next(main);
        assertEquals(InviteActivity.class, invite.getClass());
        assertTrue(contactTexts(invite).contains("周阿姨"));
        // Row 0's invite button sends an SMS to 13700000001.
        contactRow(invite, 0).findViewById(R.id.tv_invite_button).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " smsto:13700000001", sms.getAction() + " " + sms.getDataString());
    }
}
