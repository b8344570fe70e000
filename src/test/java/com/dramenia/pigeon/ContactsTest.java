/*
 * Drives the teacher app's contact screens against the stub server on port 18080, which is seeded
 * from stubs/server/seed.json. It covers class contacts, adding parents and teachers by mobile or
 * from phone contacts, the profile, the parent contact list with its retry and offline paths, the
 * teacher request list, and SMS invites. Each test signs in or opens a main screen for a seeded
 * mobile, clicks real views, and then waits with await until the screen reacts. It then checks
 * rendered text, started intents, toasts and the records UserService returns. The inherited server
 * field is stopped and restarted inside one test, and after each restart the test signs in again.
 */
package com.dramenia.pigeon;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramenia.pigeon.activities.InviteTeacherByMobileActivity;
import com.dramenia.pigeon.activities.ParentContactActivity;
import com.dramenia.pigeon.activities.teacher.AddParentByMobileActivity;
import com.dramenia.pigeon.activities.teacher.MainTabActivity;
import com.dramenia.pigeon.activities.teacher.PhoneContactActivity;
import com.dramenia.pigeon.activities.teacher.PickSchoolActivity;
import com.dramenia.pigeon.activities.teacher.TeacherRequestActivity;
import com.dramenia.pigeon.activities.teacher.UpdateProfileActivity;
import com.dramenia.pigeon.chat.ChatActivity;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.Contact;
import com.dramenia.pigeon.models.User;
import com.dramenia.pigeon.services.UserService;
import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import stubs.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In the teacher app: class contacts, adding parents and teachers, the profile, unrouted screens. */
@App("teacher")
public class ContactsTest extends AppHarness {

    /**
     * Opens the contacts screen of the class at position in teacher 13800000001's class list,
     * where the list helper is given 3 classes.
     */
    private Activity classContacts(int position) throws Exception {
        Activity classes = myClasses("13800000001");
        // The position doubles as the item id; no row view is passed.
        list(classes, R.id.lv_myclass, 3).performItemClick(null, position, position);
        Activity contacts = next(classes);
        // The text is dropped: the call only makes the rows present before callers reach them
        // through contactRow.
        contactTexts(contacts);
        return contacts;
    }

    /**
     * Types a mobile, taps submit and returns whichever feedback shows first: the text of a
     * dialog, or failing that the in-screen tv_showtoast text.
     */
    private String submit(Activity activity, String mobile) {
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(mobile);
        activity.findViewById(R.id.btn_submit).performClick();
        // Either outcome ends the wait. A valid number and a rejected one can answer in different
        // ways, and this helper covers both.
        await(() -> shownDialog() != null || activity.findViewById(R.id.tv_showtoast).isShown());
        if (shownDialog() == null) {
            return ((TextView) activity.findViewById(R.id.tv_showtoast)).getText().toString();
        }
        // The dialog text is read before dismiss so the caller still gets it.
        String shown = screen(shownDialog().getWindow().getDecorView());
        // The dismiss is needed: a dialog left open would satisfy the next submit's await at once
        // and return stale text.
        shownDialog().dismiss();
        return shown;
    }

    /**
     * Taps the invite button on a phone-contact row, waits for the "添加成功" toast, and checks the
     * row has switched to the invited mark tv_invite.
     */
    private void addRow(Activity activity, int position) {
        contactRow(activity, position).findViewById(R.id.tv_invite_button).performClick();
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(contactRow(activity, position).findViewById(R.id.tv_invite).isShown());
    }

    /**
     * Row text has the form role, name, mobile joined by two spaces, as in "老师  王老师  13800000001".
     */
    @Test
    public void classContactsListMembersAndAddParent() throws Exception {
        Activity contacts = classContacts(0);
        String rows = contactTexts(contacts);
        assertTrue(rows, rows.contains("老师  王老师  13800000001") && rows.contains("家长  刘妈妈  13900000001"));
        // The right action-bar button opens the add-by-mobile screen, which must carry the tapped
        // class as its "clazz" extra.
        rightButton(contacts);
        Activity add = next(contacts);
        assertEquals(AddParentByMobileActivity.class, add.getClass());
        assertEquals("小一班", ((Clazz) add.getIntent().getSerializableExtra("clazz")).getName());
    }

    @Test
    public void addParentByMobileChecksAndFromContacts() throws Exception {
        Activity contacts = classContacts(1);
        rightButton(contacts);
        Activity add = next(contacts);
        // A ten-digit number fails the format check before any duplicate check is made.
        assertTrue(submit(add, "1380000000").contains("请输入正确的手机号"));
        assertTrue(submit(add, "13800000001").contains("该手机号已添加为老师"));
        assertTrue(submit(add, "13900000002").contains("该手机号已添加为家长"));
        // The success text embeds the number. Submitting the same number again at the next step
        // now reports it as a parent, which shows the add was stored.
        assertEquals("手机号：13912345678添加成功", submit(add, "13912345678"));
        assertTrue(submit(add, "13912345678").contains("该手机号已添加为家长"));
        // The right button on the add screen leads on to the phone contacts.
        rightButton(add);
        Activity phone = next(add);
        assertTrue(contactTexts(phone).contains("周阿姨"));
        // 李老师 already teaches 小二班.
        assertTrue(contactRow(phone, 1).findViewById(R.id.tv_invite).isShown());
        // Row 0 is the contact whose number, 13700000001, the last assertion expects among the
        // class rows.
        addRow(phone, 0);
        // A fresh build from the same intent reloads the class contacts, so both adds are seen as
        // the server now holds them.
        String rows = contactTexts(Robolectric.buildActivity(contacts.getClass(), contacts.getIntent()).setup().get());
        assertTrue(rows, rows.contains("13912345678") && rows.contains("13700000001"));
    }

    @Test
    public void inviteTeacherByMobileAndFromContacts() throws Exception {
        Activity main = mainScreen("13800000001");
        main.findViewById(R.id.rl_invite).performClick();
        Activity invite = next(main);
        // The class name must have loaded before submitting, or the screen has no class to invite
        // into yet.
        await(() -> screen(invite).contains("小一班"));
        assertTrue(submit(invite, "13800000001").contains("该手机号已添加为老师"));
        assertEquals("手机号：13812345678添加成功", submit(invite, "13812345678"));
        rightButton(invite);
        Activity phone = next(invite);
        contactTexts(phone);
        // Row 1 of the phone contacts is added as a teacher.
        addRow(phone, 1);
        // The screen is finished and reopened, which shows the invited mark on row 1 is rebuilt
        // from stored data, not kept in the old view.
        phone.finish();
        rightButton(invite);
        Activity again = next(invite);
        contactTexts(again);
        assertTrue(contactRow(again, 1).findViewById(R.id.tv_invite).isShown());

        // 13800000003 is a teacher without a class, so opening the invite screen raises the toast
        // at once.
        signIn("13800000003");
        Activity noClass = Robolectric.buildActivity(InviteTeacherByMobileActivity.class).setup().get();
        await(() -> "您还没有加入班级!".equals(ShadowToast.getTextOfLatestToast()));
        // The reset lets the final assertion prove that the submit itself raised the toast again.
        ShadowToast.reset();
        ((EditText) noClass.findViewById(R.id.et_mobile)).setText("13812340001");
        noClass.findViewById(R.id.btn_submit).performClick();
        assertEquals("您还没有加入班级!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsClassesAndSavesNameAndAvatar() throws Exception {
        Activity main = mainScreen("13800000001");
        main.findViewById(R.id.rl_update_profile).performClick();
        Activity profile = next(main);
        // The teacher's classes are shown as names joined by one space.
        await(() -> screen(profile).contains("小一班 小二班"));
        assertTrue(screen(profile).contains("阳光幼儿园"));
        ((EditText) profile.findViewById(R.id.et_name)).setText("王芳");
        profile.findViewById(R.id.iv_avatar).performClick();
        // result runs the picker screen the avatar tap started: it picks the first image and
        // completes.
        result(profile, pick -> {
            GridView grid = (GridView) pick.findViewById(R.id.gv_gridview);
            await(() -> grid.getChildCount() > 0);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            pick.findViewById(R.id.btn_complete).performClick();
        });
        rightButton(profile);
        // After saving, the profile goes back to the main tab 300 ms later.
        await(() -> {
            // Each poll moves the main looper clock 100 ms, so the delayed start after saving runs
            // within about three polls. The peek leaves the intent in place for next.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(profile).peekNextStartedActivity() != null;
        });
        assertEquals(MainTabActivity.class, next(profile).getClass());
        User saved = UserService.getInstance().findUserByMobile("13800000001");
        assertEquals("王芳", saved.getName());
        // The avatar is now a URL on the stub server's files path, so the picked image was
        // uploaded.
        assertTrue(saved.getAvatar().startsWith("http://127.0.0.1:18080/files/"));

        // 13800000004 has class and school requests still pending, and the profile shows both
        // states.
        signIn("13800000004");
        Activity auditing = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        await(() -> screen(auditing).contains("班级审核中") && screen(auditing).contains("学校审核中"));
    }

    @Test
    public void parentContactRetryCallChatAndEmpty() throws Exception {
        signIn("13800000001");
        // The server goes down before the screen is built, so its first load fails and the retry
        // button appears.
        server.stop();
        Activity contacts = Robolectric.buildActivity(ParentContactActivity.class).setup().get();
        await(() -> contacts.findViewById(R.id.btn_network_error_retry) != null);
        // Same seed and port as before, so the retry sees the seeded parents.
        server = Server.start("stubs/server/seed.json", 18080);
        signIn("13800000001");
        contacts.findViewById(R.id.btn_network_error_retry).performClick();
        String rows = contactTexts(contacts);
        assertTrue(rows, rows.contains("刘妈妈") && rows.contains("陈爸爸"));
        contactRow(contacts, 0).findViewById(R.id.iv_phone).performClick();
        // getNextStartedActivity takes the dial intent off the queue, so the later peek only sees
        // what the chat tap starts.
        assertEquals("tel:13900000001", shadowOf(contacts).getNextStartedActivity().getDataString());
        contactRow(contacts, 0).findViewById(R.id.iv_chat).performClick();
        await(() -> shadowOf(contacts).peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class, next(contacts).getClass());

        // The rows' lookups and the chat tap's wait behind a held task, then find the server gone.
        Semaphore gate = new Semaphore(0);
        // This task blocks the serial AsyncTask executor on a zero-permit semaphore. The row
        // lookups and the chat tap queue behind it and can only run after release.
        AsyncTask.SERIAL_EXECUTOR.execute(gate::acquireUninterruptibly);
        Activity offline = Robolectric.buildActivity(ParentContactActivity.class).setup().get();
        contactTexts(offline);
        contactRow(offline, 0).findViewById(R.id.iv_chat).performClick();
        // The server stops while those tasks are still held, so each of them meets a dead server.
        server.stop();
        gate.release();
        CountDownLatch lookups = new CountDownLatch(1);
        // The executor runs tasks in order, so when this countdown runs every earlier task has
        // finished.
        AsyncTask.SERIAL_EXECUTOR.execute(lookups::countDown);
        lookups.await();
        // idle then runs what those tasks posted to the main looper, before the check that no chat
        // started.
        idle();
        assertNull(shadowOf(offline).getNextStartedActivity());

        server = Server.start("stubs/server/seed.json", 18080);
        // 13800000004's screen has no parents, so it shows the empty-list text.
        signIn("13800000004");
        Activity empty = Robolectric.buildActivity(ParentContactActivity.class).setup().get();
        await(() -> screen(empty).contains("没有找到可以联系的家长"));
    }

    @Test
    public void teacherRequestOpensContactsAndPickSchool() throws Exception {
        signIn("13800000001");
        Activity requests = Robolectric.buildActivity(TeacherRequestActivity.class).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.lv_myclass);
        // The request list is expected to hold two rows.
        await(() -> list.getChildCount() == 2);
        // The second row opens the shared ClassContactsActivity, and its rows include a teacher
        // and a parent.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity contacts = next(requests);
        assertEquals(com.dramenia.pigeon.activities.ClassContactsActivity.class, contacts.getClass());
        String rows = contactTexts(contacts);
        assertTrue(rows, rows.contains("李老师") && rows.contains("陈爸爸"));
        // tv_joinclass leads to the school picker.
        requests.findViewById(R.id.tv_joinclass).performClick();
        assertEquals(PickSchoolActivity.class, next(requests).getClass());
    }

    @Test
    public void phoneContactsShowInvitedAndInviteBySms() throws Exception {
        signIn("13800000001");
        Contact invited = new Contact();
        invited.setMobile("13800000002");
        ArrayList<Contact> list = new ArrayList<Contact>();
        list.add(invited);
        // A "contacts" extra holding only 13800000002 marks that number as already invited. Row 1
        // shows tv_invite and row 0 still offers the invite button.
        Activity phone = Robolectric.buildActivity(PhoneContactActivity.class, new Intent().putExtra("contacts", list)).setup().get();
        contactTexts(phone);
        assertTrue(contactRow(phone, 1).findViewById(R.id.tv_invite).isShown());
        assertTrue(contactRow(phone, 0).findViewById(R.id.tv_invite_button).isShown());
        contactRow(phone, 0).findViewById(R.id.tv_invite_button).performClick();
        Intent sms = shadowOf(phone).getNextStartedActivity();
        // Action and data are joined into one string, so a single assertion covers both the SMS
        // action and the smsto: number.
        assertEquals(Intent.ACTION_SENDTO + " smsto:13700000001", sms.getAction() + " " + sms.getDataString());
    }
}
