/*
 * Lists the phone's contacts and lets a teacher add one as a parent of the class from the "clazz"
 * extra. Tapping invite stores the contact and its row in fields and starts a submit.
 * submitInBackground joins a new kid whose only parent has the contact's mobile, then, on the main
 * thread, marks the mobile added and swaps the row's invite button for an added label. Each bound
 * row is checked against this screen's successes, the app-wide contactsStatus map and the "users"
 * extra.
 */
package com.dramenia.pigeon.activities.teacher;

import android.os.Bundle;
import android.view.View;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.PhoneContactActivity;
import com.dramenia.pigeon.chat.PigeonApplication;
import com.dramenia.pigeon.models.ApplicationException;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.Contact;
import com.dramenia.pigeon.models.Kid;
import com.dramenia.pigeon.models.Parent;
import com.dramenia.pigeon.services.ClassService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds a parent to the class under "clazz" from the phone's contacts.
 */
public class AddParentByContactsActivity extends PhoneContactActivity {

    Contact contact;
    Clazz clazz;
    View itemView;
    /**
     * Mobiles joined successfully from this screen; only true is ever stored, so a missing key
     * means not added here.
     */
    Map<String, Boolean> mobileStatus = new HashMap<String, Boolean>();
    /**
     * Member maps from the "users" extra; null when the extra is absent, which refreshStatus
     * allows for.
     */
    ArrayList<HashMap<String, Object>> users;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clazz = (Clazz) getIntent().getSerializableExtra("clazz");
        users = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("users");
        initActionBar();
    }

    protected void initActionBar() {
        customizeActionBar()
                .setTitle("添加家长")
                .setLeftButtonClickListener(v -> backClassContacsActivity())
                .setRightButtonText("手机号")
                .setRightButtonClickListener(v -> backToInviteActivity())
                .show();
    }

    @Override
    protected void bindModelToView(ContactAdapter adapter, Contact model, View view) {
        super.bindModelToView(adapter, model, view);
        // Runs on every bind, so a reused row view shows the status of its new contact rather than
        // that of the previous one.
        refreshStatus(model.getMobile(), view);
    }

    @Override
    protected void invite(Contact contact, View itemView) {
        // Kept in fields because submit() takes no arguments; submitInBackground reads them.
        this.contact = contact;
        this.itemView = itemView;
        getServiceWorkerManager().submit();
    }

    /**
     * Joins a new kid with the contact as its parent, as AddParentByMobileActivity does.
     */
    @Override
    public void submitInBackground() throws Exception {
        // Copied to finals first, so the posted callback updates the row of this request even if a
        // later invite overwrites the fields.
        final String mobile = contact.getMobile();
        final View view = itemView;
        Parent parent = new Parent();
        parent.setMobile(mobile);
        List<Parent> parents = new ArrayList<Parent>();
        parents.add(parent);
        Kid kid = new Kid();
        kid.setParents(parents);
        try {
            new ClassService().joinClass(clazz, kid);
            mHandler.post(() -> {
                mobileStatus.put(mobile, true);
                refreshStatus(mobile, view);
                showMessageToast(getString(R.string.add_success));
            });
        } catch (ApplicationException e) {
            // Only ApplicationException becomes a toast; any other exception leaves this method.
            runOnUiThread(() -> showMessageToast(e.getError().getMessage()));
        }
    }

    void refreshStatus(String mobile, View itemView) {
        // Added here, on another contacts screen (contactsStatus), or already in the class ("users").
        boolean added = Boolean.TRUE.equals(mobileStatus.get(mobile))
                || Boolean.TRUE.equals(PigeonApplication.contactsStatus.get(mobile));
        if (users != null) {
            for (HashMap<String, Object> mobiles : users) {
                // A member map counts when it has the mobile as a key; one match among any number
                // of maps makes added true.
                added |= mobiles.containsKey(mobile);
            }
        }
        itemView.findViewById(R.id.tv_invite_button).setVisibility(added ? View.GONE : View.VISIBLE);
        itemView.findViewById(R.id.tv_invite).setVisibility(added ? View.VISIBLE : View.GONE);
    }

    void backClassContacsActivity() {
        finish();
    }

    void backToInviteActivity() {
        finish();
    }
}
