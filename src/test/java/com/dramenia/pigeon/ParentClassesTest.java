/*
 * Covers a parent's class list and the path for joining a class. Tapping a class row opens its
 * contacts. Tapping the kid row with no class starts a school search, then a class pick, which
 * sends a join request. The test checks that request by signing in as 13800000002 and counting
 * requests through RequestService.
 */
package com.dramenia.pigeon;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dramenia.pigeon.activities.PickClassBaseActivity;
import com.dramenia.pigeon.activities.PickSchoolActivity;
import com.dramenia.pigeon.activities.parent.ClassContactsActivity;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.KidRequest;
import com.dramenia.pigeon.services.RequestService;
import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** In the parent app: my classes, and joining a class through the school and class pickers. */
@App("parent")
public class ParentClassesTest extends AppHarness {
    @Test
    public void myClassesOpenContactsAndJoin() throws Exception {
        Activity screen = myClasses("13900000001");
        // Two rows: a class, then a kid who has no class yet, which is why the second row leads to
        // the school picker.
        ListView classes = list(screen, R.id.lv_myclass, 2);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_joinclass).getVisibility());
        classes.performItemClick(null, 0, 0);
        // The started intent is read directly to check the target class and the "clazz" extra.
        Intent contacts = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClassContactsActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals("小一班", ((Clazz) contacts.getSerializableExtra("clazz")).getName());

        classes.performItemClick(null, 1, 1);
        Activity pick = next(screen);
        assertEquals(PickSchoolActivity.class, pick.getClass());
        // The picker carries a KidRequest for the kid, and parents get no button to create a
        // school.
        KidRequest request = (KidRequest) pick.getIntent().getSerializableExtra("request");
        assertEquals("刘小明", request.getKid().getName());
        assertEquals(View.GONE, pick.findViewById(R.id.btn_create_school).getVisibility());
    }

    @Test
    public void pickingSchoolThenClassSendsJoinRequest() throws Exception {
        Activity screen = myClasses("13900000001");
        list(screen, R.id.lv_myclass, 2).performItemClick(null, 1, 1);
        Activity pick = next(screen);
        // The search narrows two schools to one for "彩虹", none for "没有这所", and one for "阳光".
        list(pick, R.id.lv_pick, 2);
        search(pick, "彩虹");
        list(pick, R.id.lv_pick, 1);
        search(pick, "没有这所");
        list(pick, R.id.lv_pick, 0);
        search(pick, "阳光");
        list(pick, R.id.lv_pick, 1).performItemClick(null, 0, 0);

        Activity pickClass = next(pick);
        assertEquals(PickClassBaseActivity.class, pickClass.getClass());
        ListView classes = list(pickClass, R.id.lv_pick, 1);
        // The adapter item is read to check that the only class offered is 小二班.
        assertEquals("小二班", ((Clazz) classes.getAdapter().getItem(0)).getName());
        classes.performItemClick(null, 0, 0);
        // Picking the class finishes the screen and shows the wait_for_verify toast.
        await(pickClass::isFinishing);
        assertEquals(pick.getString(R.string.wait_for_verify), ShadowToast.getTextOfLatestToast());
        // 13800000002 now has one request after reloading.
        signIn("13800000002");
        RequestService.getInstance().load();
        assertEquals(1, RequestService.getInstance().getAllRequestsCount());
    }
}
