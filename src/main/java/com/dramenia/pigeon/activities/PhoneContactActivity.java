/*
 * Reads every phone-number row from the device's contacts provider in onCreate and shows them
 * once, with a button on each row that opens an SMS invitation. ContactAdapter hands binding back
 * to the activity's protected bindModelToView. A subclass can change a row or the invite action by
 * overriding that method or invite, with no adapter of its own.
 */
package com.dramenia.pigeon.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.Contact;
import com.dramenia.pigeon.utils.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts with an invite button on each row.
 */
public class PhoneContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        ListView listView = (ListView) findViewById(R.id.lv_contacts);
        listView.setAdapter(new ContactAdapter(this, findContacts()));
    }

    private List<Contact> findContacts() {
        List<Contact> contacts = new ArrayList<Contact>();
        // There is one Contact per phone row, so a person with two numbers appears twice. Reading
        // needs the READ_CONTACTS permission. Columns 0 and 1 are the name and the number, in the
        // order of the projection.
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        while (cursor.moveToNext()) {
            Contact contact = new Contact();
            contact.setName(cursor.getString(0));
            contact.setMobile(cursor.getString(1));
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }

    protected void bindModelToView(ContactAdapter adapter, Contact model, View view) {
        adapter.$(view).textView(R.id.tv_name).setText(model.getName());
        adapter.$(view).textView(R.id.tv_phone_number).setText(model.getMobile());
        // invite also receives the row view; the version here does not use it.
        adapter.$(view).textView(R.id.tv_invite_button).setOnClickListener(v -> invite(model, view));
    }

    /**
     * Opens the SMS app with an invitation to the contact.
     */
    protected void invite(Contact contact, View itemView) {
        // smsto: with the number sets the recipient, and sms_body fills in the text for SMS apps
        // that read that extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.getMobile()));
        intent.putExtra("sms_body", "我在用Pigeon和班级的老师、家长交流，邀请你也来用");
        startActivity(intent);
    }

    /**
     * Binds each row through the activity's bindModelToView.
     */
    public static class ContactAdapter extends ModelAdapter<Contact> {
        /**
         * Holds the concrete activity type so it can call the activity's protected
         * bindModelToView.
         */
        private final PhoneContactActivity activity;

        public ContactAdapter(PhoneContactActivity activity, List<Contact> contacts) {
            super(activity, R.layout.activity_phone_contact_item, contacts);
            this.activity = activity;
        }

        @Override
        protected void bindModelToView(Contact model, View view) {
            activity.bindModelToView(this, model, view);
        }
    }
}
