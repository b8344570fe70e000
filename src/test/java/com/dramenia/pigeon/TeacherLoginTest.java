/*
 * Drives the teacher login form through submitLogin and follows the screens it opens. An existing
 * teacher reaches the main tabs, a parent account is refused, and the new-teacher account goes
 * through school and class selection or creation, with each route ending on the main tabs. Another
 * account is sent to the profile screen with its Teacher record. A package named by
 * old_package_name makes the launch ask for its uninstall.
 */
package com.dramenia.pigeon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import com.dramenia.pigeon.activities.teacher.MainTabActivity;
import com.dramenia.pigeon.activities.teacher.PickSchoolActivity;
import com.dramenia.pigeon.activities.teacher.UpdateProfileActivity;
import com.dramenia.pigeon.models.Teacher;
import com.dramenia.pigeon.services.UserService;
import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Teacher login and the old package's uninstall. */
@App("teacher")
public class TeacherLoginTest extends AppHarness {
    @Test
    public void teacherReachesMainTabs() {
        Activity login = launch();
        // submitLogin waits for the loading dialog to close, so next finds the screen that login
        // started.
        submitLogin(login, "13800000001", "123456");
        assertEquals(MainTabActivity.class, next(login).getClass());
    }

    @Test
    public void parentRefusedAndNewTeachersSetUp() {
        Activity login = launch();
        submitLogin(login, "13900000001", "123456");
        assertEquals("家长端用户不能登录老师端", shownMessage());
        // A refused login stores no user.
        assertNull(UserService.getInstance().getUser());
        submitLogin(login, "13800000003", "123456");
        Activity pick = next(login);
        assertEquals(PickSchoolActivity.class, pick.getClass());
        // For this account the login opens the school picker with the create-school button
        // visible.
        assertEquals(View.VISIBLE, pick.findViewById(R.id.btn_create_school).getVisibility());
        // From login, joining a class and creating one both end on the main tabs.
        list(pick, R.id.lv_pick, 2).performItemClick(null, 0, 0);
        Activity pickClass = next(pick);
        list(pickClass, R.id.lv_pick, 2).performItemClick(null, 1, 1);
        // The class picker finishes and starts the main tabs; awaiting the finish lets next pick
        // up that start.
        await(pickClass::isFinishing);
        assertEquals(MainTabActivity.class, next(pickClass).getClass());
        // The school picker is still alive, so its second route, creating a school, is tried from
        // the same screen.
        pick.findViewById(R.id.tv_create_school).performClick();
        Activity create = next(pick);
        ((EditText) create.findViewById(R.id.et_name)).setText("星星幼儿园");
        rightButton(create);
        await(create::isFinishing);
        pickClass = next(create);
        ((EditText) pickClass.findViewById(R.id.et_search)).setText("大一班");
        pickClass.findViewById(R.id.tv_create_class).performClick();
        create = next(pickClass);
        rightButton(create);
        await(create::isFinishing);
        assertEquals(MainTabActivity.class, next(create).getClass());
        // The same login screen is reused for a third account.
        submitLogin(login, "13800000004", "123456");
        // The started intent is only read, not built, so the profile screen never runs; only its
        // target and its "teacher" extra are checked.
        Intent profile = shadowOf(login).getNextStartedActivity();
        assertEquals(UpdateProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("赵老师", ((Teacher) profile.getSerializableExtra("teacher")).getName());
    }

    @Test
    public void oldPackageIsUninstalled() {
        PackageInfo old = new PackageInfo();
        old.packageName = RuntimeEnvironment.getApplication().getString(R.string.old_package_name);
        // Registers a package under the old name so that the launch shows the uninstall prompt.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        Activity login = launch();
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent delete = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The confirm button starts ACTION_DELETE aimed at that package's URI.
        assertEquals("package:" + old.packageName, delete.getDataString());
    }
}
