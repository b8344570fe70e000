/*
 * Robolectric tests of the teacher app's class screens: join requests and their badge, the
 * my-classes list and its edit mode, picking or creating a school and class, and renaming a class.
 * Each test signs in as one account and checks both the screens and the services' data afterwards.
 */
package com.dramenia.pigeon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dramenia.pigeon.activities.MainTabActivity;
import com.dramenia.pigeon.activities.teacher.ClassContactsActivity;
import com.dramenia.pigeon.activities.teacher.ConfirmRequestsActivity;
import com.dramenia.pigeon.activities.teacher.CreateClassActivity;
import com.dramenia.pigeon.activities.teacher.CreateSchoolActivity;
import com.dramenia.pigeon.activities.teacher.MyClassListActivity;
import com.dramenia.pigeon.activities.teacher.PickClassActivity;
import com.dramenia.pigeon.activities.teacher.PickSchoolActivity;
import com.dramenia.pigeon.activities.teacher.UpdateClassProfileActivity;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.TeacherRequest;
import com.dramenia.pigeon.services.ClassService;
import com.dramenia.pigeon.services.ContactService;
import com.dramenia.pigeon.services.RequestService;
import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** In the teacher app: requests, my classes, picking and creating, renaming. */
@App("teacher")
public class ClassesTest extends AppHarness {
    @Test
    public void confirmingRequestsUpdatesBadgeAndPhotoMarker() throws Exception {
        MainTabActivity main = mainScreen("13800000001");
        // The tab badge counts join requests waiting for this teacher and becomes visible once the
        // count has loaded.
        TextView badge = (TextView) main.findViewById(R.id.tv__number);
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        main.findViewById(R.id.main_tab_photo).performClick();
        // On the photo tab, the action bar shows a marker while a request is pending.
        View marker = actionBar(main, R.id.v_action_bar_new_request);
        assertEquals(View.VISIBLE, marker.getVisibility());

        main.findViewById(R.id.rl_teacher_request).performClick();
        Activity requests = next(main);
        assertEquals(ConfirmRequestsActivity.class, requests.getClass());
        // list takes the expected row count as its last argument; each tap below confirms the
        // first request and removes its row.
        ListView list = list(requests, R.id.lv_requests, 2);
        list.performItemClick(null, 0, 0);
        list(requests, R.id.lv_requests, 1);
        await(() -> "1".equals(badge.getText().toString()));
        // With one request left, the badge shows 1 and the marker stays.
        assertEquals(View.VISIBLE, marker.getVisibility());
        list.performItemClick(null, 0, 0);
        await(() -> badge.getVisibility() == View.GONE && marker.getVisibility() == View.GONE);
        // Confirming changed class 1's members: the service now reports two teachers and two
        // parents.
        assertEquals(2, new ContactService().findTeacherByClass(1L).size());
        assertEquals(2, new ContactService().findParentByClass(1L).size());
    }

    @Test
    public void myClassesOpenContactsEditingAndPickClass() throws Exception {
        Activity screen = myClasses("13800000002");
        ListView classes = list(screen, R.id.lv_myclass, 2);
        // The join link is hidden for this account; the account without a class, below, sees it.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_joinclass).getVisibility());
        classes.performItemClick(null, 0, 0);
        // getNextStartedActivity only reads the started intent, so its extras are checked without
        // creating the screen.
        Intent contacts = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClassContactsActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals("小二班", ((Clazz) contacts.getSerializableExtra("clazz")).getName());

        // The right button switches the list to edit mode, where tapping a row's view opens the
        // profile editor instead of the contacts.
        rightButton(screen);
        classes.getAdapter().getView(0, null, classes).performClick();
        assertEquals(UpdateClassProfileActivity.class, next(screen).getClass());

        // Row 1 is a pending request: it opens the class picker with the request, and its school,
        // as an extra.
        classes.performItemClick(null, 1, 1);
        Activity pick = next(screen);
        assertEquals(PickClassActivity.class, pick.getClass());
        assertEquals("阳光幼儿园", ((TeacherRequest) pick.getIntent().getSerializableExtra("request")).getSchool().getName());
    }

    @Test
    public void pickingClassSendsJoinRequest() throws Exception {
        Activity screen = myClasses("13800000002");
        list(screen, R.id.lv_myclass, 2).performItemClick(null, 1, 1);
        Activity pick = next(screen);
        list(pick, R.id.lv_pick, 1);
        // Searching narrows the school's classes: "大" matches none, and clearing the search brings
        // back the one class.
        search(pick, "大");
        list(pick, R.id.lv_pick, 0);
        search(pick, "");
        list(pick, R.id.lv_pick, 1).performItemClick(null, 0, 0);
        await(pick::isFinishing);
        // The join request is sent, and the picker closes with the wait-for-verify toast.
        assertEquals(pick.getString(R.string.wait_for_verify), ShadowToast.getTextOfLatestToast());
        signIn("13800000001");
        // Signed in as the confirming teacher, the count is 3, one more than the 2 shown in the
        // first test.
        RequestService.getInstance().load();
        assertEquals(3, RequestService.getInstance().getAllRequestsCount());
    }

    @Test
    public void teacherWithoutClassWaitsOrCreatesSchoolAndClass() throws Exception {
        Activity screen = myClasses("13800000004");
        // The only row is an unverified request, so tapping it just shows the wait-for-verify
        // toast.
        list(screen, R.id.lv_myclass, 1).performItemClick(null, 0, 0);
        assertEquals(screen.getString(R.string.wait_for_verify), ShadowToast.getTextOfLatestToast());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_joinclass).getVisibility());
        screen.findViewById(R.id.tv_joinclass).performClick();
        Activity pick = next(screen);
        assertEquals(PickSchoolActivity.class, pick.getClass());
        list(pick, R.id.lv_pick, 2);
        search(pick, "彩虹");
        list(pick, R.id.lv_pick, 1);
        // A school name with no match leaves the list empty, and the create-school entry is then
        // used.
        search(pick, "星星幼儿园");
        list(pick, R.id.lv_pick, 0);
        pick.findViewById(R.id.tv_create_school).performClick();
        Activity create = next(pick);
        assertEquals(CreateSchoolActivity.class, create.getClass());
        rightButton(create);
        // Saving the new school finishes its screen and opens the class picker for that school,
        // which starts empty.
        await(create::isFinishing);

        Activity pickClass = next(create);
        assertEquals(PickClassActivity.class, pickClass.getClass());
        list(pickClass, R.id.lv_pick, 0);
        ((EditText) pickClass.findViewById(R.id.et_search)).setText("大一班");
        pickClass.findViewById(R.id.tv_create_class).performClick();
        create = next(pickClass);
        assertEquals(CreateClassActivity.class, create.getClass());
        rightButton(create);
        await(create::isFinishing);
        Activity classes = next(create);
        assertEquals(MyClassListActivity.class, classes.getClass());
        // The new class comes first of the two rows and belongs to the newly created school.
        Clazz created = (Clazz) list(classes, R.id.lv_myclass, 2).getAdapter().getItem(0);
        assertEquals("大一班", created.getName());
        assertEquals("星星幼儿园", created.getSchool().getName());
    }

    @Test
    public void renamingClassShowsCountsAndSaves() throws Exception {
        Activity screen = myClasses("13800000002");
        ListView classes = list(screen, R.id.lv_myclass, 2);
        rightButton(screen);
        classes.getAdapter().getView(0, null, classes).performClick();
        Activity update = next(screen);
        TextView tips = (TextView) update.findViewById(R.id.tv_tips);
        await(() -> tips.getText().length() > 0);
        // The tips line reports the class's current teacher and parent counts.
        assertEquals("此处可修改幼儿园名称，当前共有2位老师，1位家长", tips.getText().toString());
        ((EditText) update.findViewById(R.id.et_classname)).setText("");
        // Two saves before either answer: no loading dialog stays on screen.
        synchronized (server) {
            rightButton(update);
            rightButton(update);
        }
        // The server rejects the empty name, its error text appears as a toast, and no dialog may
        // still be showing once both answers have arrived.
        await(() -> "缺少 name".equals(ShadowToast.getTextOfLatestToast())
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        ((EditText) update.findViewById(R.id.et_classname)).setText(" 向日葵班 ");
        rightButton(update);
        await(update::isFinishing);
        // Spaces around the name are trimmed before saving.
        assertEquals("向日葵班", new ClassService().findClassByTeacher().get(0).getName());
    }
}
