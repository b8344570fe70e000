package com.dramenia.pigeon.activities;

import android.os.Bundle;
import android.view.View;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.Contact;
import com.dramenia.pigeon.utils.ModelAdapter;

import java.util.List;

/**
 * The phone's contacts with an invite button on each row.
 */
public class PhoneContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contact);
    }

    protected void bindModelToView(bindModelAdapter adapter, Contact model, View view) {
        adapter.$(view).textView(R.id.tv_name).setText(model.getName());
        adapter.$(view).textView(R.id.tv_phone_number).setText(model.getMobile());
        adapter.$(view).textView(R.id.tv_invite_button).setOnClickListener(v -> invite(model, view));
    }

    protected void invite(Contact contact, View itemView) {
    }

    /**
     * Binds each row through the activity's bindModelToView.
     */
    public static class bindModelAdapter extends ModelAdapter<Contact> {
        private final PhoneContactActivity activity;

        public bindModelAdapter(PhoneContactActivity activity, List<Contact> contacts) {
            super(activity, R.layout.activity_phone_contact_item, contacts);
            this.activity = activity;
        }

        @Override
        protected void bindModelToView(Contact model, View view) {
            activity.bindModelToView(this, model, view);
        }
    }
}
