/*
 * Shows the teachers and parents of one class as text rows, with the teachers first. onCreate
 * reads the class from the intent and names the action bar after it. Each onResume asks the
 * service worker to load. loadInBackground fetches both lists through ContactService and posts
 * refreshView, which replaces the teachers and parents fields and builds a new adapter. toUsers
 * turns the same two lists into maps keyed by mobile for other screens.
 */
package com.dramenia.pigeon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.Parent;
import com.dramenia.pigeon.models.Teacher;
import com.dramenia.pigeon.services.ContactService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The teachers and parents of the class given under "clazz". Each app's contacts screen extends it.
 */
public class ClassContactsActivity extends BaseActivity {

    protected Clazz clazz;
    /**
     * Protected so subclasses can read the last lists loaded. refreshView replaces these lists
     * with new ones rather than changing them in place.
     */
    protected ArrayList<Teacher> teachers = new ArrayList<Teacher>();
    protected ArrayList<Parent> parents = new ArrayList<Parent>();
    private ListView contactsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        contactsListView = (ListView) findViewById(R.id.lv_contacts);
        // The class must be present: initActionBar and loadInBackground both read it without a
        // null check.
        clazz = (Clazz) getIntent().getSerializableExtra("clazz");
        initActionBar();
    }

    protected void initActionBar() {
        customizeActionBar().setTitle(clazz.getName()).setRightButtonVisibility(View.INVISIBLE).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getServiceWorkerManager().load();
    }

    @Override
    public void loadInBackground() throws Exception {
        ContactService service = new ContactService();
        final List<Teacher> teacherList = service.findTeacherByClass(clazz.getId());
        final List<Parent> parentList = service.findParentByClass(clazz.getId());
        // Both requests finish before the single post, so the view never shows one list without
        // the other.
        mHandler.post(() -> refreshView(teacherList, parentList));
    }

    private void refreshView(List<Teacher> teacherList, List<Parent> parentList) {
        teachers = new ArrayList<Teacher>(teacherList);
        parents = new ArrayList<Parent>(parentList);
        List<String> rows = new ArrayList<String>();
        for (Teacher teacher : teachers) {
            rows.add("老师  " + teacher.getName() + "  " + teacher.getMobile());
        }
        for (Parent parent : parents) {
            rows.add("家长  " + parent.getName() + "  " + parent.getMobile());
        }
        contactsListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * The "users" that AddParentByMobileActivity checks: the teachers' mobiles at 0, the parents' at 1.
     */
    protected static ArrayList<HashMap<String, Object>> toUsers(List<Teacher> teachers, List<Parent> parents) {
        // Keyed by mobile: two teachers with the same mobile keep only the later one, and a null
        // mobile becomes one null key. The parents' map below works the same way.
        HashMap<String, Object> teacherMobiles = new HashMap<String, Object>();
        for (Teacher teacher : teachers) {
            teacherMobiles.put(teacher.getMobile(), teacher);
        }
        HashMap<String, Object> parentMobiles = new HashMap<String, Object>();
        for (Parent parent : parents) {
            parentMobiles.put(parent.getMobile(), parent);
        }
        ArrayList<HashMap<String, Object>> users = new ArrayList<HashMap<String, Object>>();
        users.add(teacherMobiles);
        users.add(parentMobiles);
        return users;
    }
}
