/*
 * Teacher version of the phone contact list. It indexes the contacts passed in the intent by
 * mobile number, and each row shows an invite label or an invite button depending on whether its
 * number is in that index.
 */
package com.dramenia.pigeon.activities.teacher;

import android.os.Bundle;
import android.view.View;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhoneContactActivity extends com.dramenia.pigeon.activities.PhoneContactActivity {
	
	private ArrayList<Contact> contacts = new ArrayList<>();
	
	/**
	 * Keyed by mobile string with exact matching; when numbers repeat, the last contact wins.
	 */
	private Map<String,Contact> contactMap = new HashMap<>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Expects the "contacts" extra to hold an ArrayList of Contact, which the loop then
		// indexes.
		contacts = (ArrayList<Contact>) getIntent().getSerializableExtra("contacts");
		for(Contact contact:contacts){
			contactMap.put(contact.getMobile(), contact);
		}
    }
	
	@Override
	protected void bindModelToView(ContactAdapter adapter,Contact model,View view){
		adapter.$(view).textView(R.id.tv_name).setText(model.getName());
		adapter.$(view).textView(R.id.tv_phone_number).setText(model.getMobile());
		if(compare(model.getMobile())){
			adapter.$(view).textView(R.id.tv_invite_button).setVisibility(View.GONE);
			adapter.$(view).textView(R.id.tv_invite).setVisibility(View.VISIBLE);
		}else{
			adapter.$(view).textView(R.id.tv_invite_button).setVisibility(View.VISIBLE);
			adapter.$(view).textView(R.id.tv_invite).setVisibility(View.GONE);
		}
		adapter.$(view).textView(R.id.tv_invite_button).setOnClickListener(v -> invite(model,view));
	}
	
	private boolean compare(String mobile) {
		return contactMap.containsKey(mobile) ? true : false;
	}

}
