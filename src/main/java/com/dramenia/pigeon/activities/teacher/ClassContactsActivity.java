/*
 * Teacher variant of the shared contacts screen, whose action bar is titled with the class name
 * and leads to adding a parent.
 */
package com.dramenia.pigeon.activities.teacher;

import android.content.Intent;

/**
 * The class's contacts; the right button adds a parent by mobile.
 */
public class ClassContactsActivity extends com.dramenia.pigeon.activities.ClassContactsActivity {

    @Override
    protected void initActionBar() {
        customizeActionBar()
                .setTitle(clazz.getName())
                .setRightButtonText("添加家长")
                .setRightButtonClickListener(v -> startAddParentByMobileActivity())
                .show();
    }

    private void startAddParentByMobileActivity() {
        Intent intent = new Intent(this, AddParentByMobileActivity.class);
        // The next screen gets the class, both member lists, and the result of toUsers under
        // "users".
        intent.putExtra("clazz", clazz);
        intent.putExtra("teachers", teachers);
        intent.putExtra("parents", parents);
        intent.putExtra("users", toUsers(teachers, parents));
        startActivity(intent);
    }
}
