/*
 * Adds the contact chosen on the inherited contacts screen to the class as a teacher rather than a
 * parent. submitInBackground sends the contact's mobile to ClassService.joinClass. On a non-null
 * result, refreshView checks the returned mobile, marks it added in both the screen's mobileStatus
 * map and the application-wide contactsStatus map, and refreshes the item row. Failures end in a
 * toast.
 */
package com.dramenia.pigeon.activities.teacher;

import android.view.View;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.chat.PigeonApplication;
import com.dramenia.pigeon.models.ApplicationException;
import com.dramenia.pigeon.models.Contact;
import com.dramenia.pigeon.models.Teacher;
import com.dramenia.pigeon.services.ClassService;

public class AddTeacherByContactsActivity extends AddParentByContactsActivity {

	@Override
	public void submitInBackground() throws Exception {
		Teacher teacher = new Teacher();
		teacher.setMobile(contact.getMobile());
		try {
			ClassService classService = new ClassService();
			// A null result and any failure other than ApplicationException both produce the
			// add_false toast.
			Teacher result = classService.joinClass(clazz,teacher);
			if(result == null){
				runOnUiThread(()->showMessageToast(getResources().getString(R.string.add_false)));
			}else{
				mHandler.post(()->refreshView(result,contact,itemView));
			}
		} catch (Exception e) {
			if(e instanceof ApplicationException){
				runOnUiThread(()->showMessageToast(((ApplicationException) e).getError().getMessage()));
			}else{
				runOnUiThread(()->showMessageToast(getResources().getString(R.string.add_false)));
			}
		}
	}

	protected void refreshView(Teacher teacher,Contact contact,View itemView){
		// Success counts only when the returned teacher's mobile equals the contact's; otherwise
		// both status maps stay unchanged.
		if(teacher.getMobile().equals(contact.getMobile())){
			mHandler.post(()->showMessageToast(getResources().getString(R.string.add_success)));
			mobileStatus.put(teacher.getMobile(), true);
			PigeonApplication.contactsStatus.put(teacher.getMobile(), true);
			refreshStatus(teacher.getMobile(),itemView);
		}else{
			mHandler.post(()->showMessageToast(getResources().getString(R.string.add_false)));
		}
	}
	
	@Override
	protected void initActionBar() {
		// super sets up the parent's bar first; the title and both button handlers are then
		// replaced, and the right button now returns to the mobile-number screen.
		super.initActionBar();
		customizeActionBar()
				.setLeftButtonClickListener(
						v -> backClassContacsActivity()
				)
				.setTitle("添加老师")
				.setRightButtonText("手机号")
				.setRightButtonClickListener(
						v -> backToInviteActivity()
				).show();
	}
}
