/*
 * Reuses the add-parent-by-mobile screen to invite a teacher instead. loadInBackground takes the
 * teacher's first class, loads its teachers and parents, and builds users from them.
 * startAddParentByContactActivity passes the same data to the teacher contact picker. submitAdd
 * blocks submission until a class is known, and submitInBackground joins a Teacher built from the
 * entered mobile to that class.
 */
package com.dramenia.pigeon.activities;

import android.content.Intent;
import android.os.Bundle;

import com.dramenia.pigeon.activities.teacher.AddParentByMobileActivity;
import com.dramenia.pigeon.activities.teacher.AddTeacherByContactsActivity;
import com.dramenia.pigeon.models.ApplicationException;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.Parent;
import com.dramenia.pigeon.models.Teacher;
import com.dramenia.pigeon.services.ClassService;
import com.dramenia.pigeon.services.ContactService;

import java.util.ArrayList;
import java.util.List;

/**
 * Invites a teacher by mobile into the signed-in teacher's first class, with the checks of adding a parent.
 */
public class InviteTeacherByMobileActivity extends AddParentByMobileActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileEditText.setHint("请输入老师手机号");
        // The load starts right after setup, so clazz is still unset for a moment; submitAdd
        // guards against that.
        getServiceWorkerManager().load();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        customizeActionBar().setTitle("邀请老师").show();
    }

    @Override
    public void loadInBackground() throws Exception {
        List<Clazz> classes = new ClassService().findClassByTeacher();
        if (classes.isEmpty()) {
            mHandler.post(() -> showMessageToast("您还没有加入班级!"));
            return;
        }
        // Only the first class returned is used; any others are ignored.
        clazz = classes.get(0);
        ContactService service = new ContactService();
        teachers = new ArrayList<Teacher>(service.findTeacherByClass(clazz.getId()));
        parents = new ArrayList<Parent>(service.findParentByClass(clazz.getId()));
        // users is rebuilt from the fresh lists so it matches the class just loaded.
        users = ClassContactsActivity.toUsers(teachers, parents);
        mHandler.post(() -> tipsTextView.setText("输入老师的手机号，老师即可加入" + clazz.getName()));
    }

    @Override
    public void startAddParentByContactActivity() {
        Intent intent = new Intent(this, AddTeacherByContactsActivity.class);
        intent.putExtra("clazz", clazz);
        intent.putExtra("teachers", teachers);
        intent.putExtra("parents", parents);
        intent.putExtra("users", users);
        startActivityForResult(intent, 1);
        hideKeyboard();
    }

    @Override
    protected void submitAdd(String mobile) {
        if (clazz == null) {
            showMessageToast("您还没有加入班级!");
        } else {
            super.submitAdd(mobile);
        }
    }

    @Override
    public void submitInBackground() throws Exception {
        Teacher teacher = new Teacher();
        // Reads the mobile from the first parent of kid, so kid must hold at least one parent when
        // this runs.
        teacher.setMobile(kid.getParents().get(0).getMobile());
        try {
            new ClassService().joinClass(clazz, teacher);
            mHandler.post(() -> showInviteSuccessView(teacher.getMobile()));
        } catch (ApplicationException e) {
            // Server refusals show their message. Any other exception leaves submitInBackground
            // uncaught.
            runOnUiThread(() -> showMessageToast(e.getError().getMessage()));
        }
    }
}
