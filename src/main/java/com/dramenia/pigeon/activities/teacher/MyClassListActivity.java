/*
 * Teacher version of the class list screen. It loads the teacher's classes and teacher record off
 * the UI thread, then shows the list. A right action bar button switches edit mode on and off.
 * Each switch rebuilds the list adapter with a string editing flag. Tapping a class opens its
 * contacts. The picker screens receive a TeacherRequest carrying the teacher field, which only
 * loadInBackground sets.
 */
package com.dramenia.pigeon.activities.teacher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.School;
import com.dramenia.pigeon.models.Teacher;
import com.dramenia.pigeon.models.TeacherRequest;
import com.dramenia.pigeon.services.ClassService;
import com.dramenia.pigeon.services.TeacherService;
import com.dramenia.pigeon.services.UserService;

import java.util.ArrayList;
import java.util.List;

public class MyClassListActivity extends com.dramenia.pigeon.activities.MyClassListActivity {
	
	/**
	 * Classes taught by the current teacher, replaced wholesale by loadInBackground and reused as
	 * adapter data each time edit mode toggles.
	 */
	private List<Clazz> clazzLists = new ArrayList<Clazz>();
	
	/**
	 * Current edit mode; editorBar reads it to choose the button label and which mode the next tap
	 * switches to.
	 */
	private Boolean editor = false;
	
    /**
     * Assigned only in loadInBackground; copied into every TeacherRequest sent to the pickers.
     */
    private Teacher teacher;
	
	@Override
	protected void initActionBar() {
		editorBar();
	}
	
	/**
	 * In edit mode the button reads 完成 and a tap leaves edit mode; otherwise it reads 编缉 and a tap
	 * enters it.
	 */
	private void editorBar(){
		if(editor) {
			customizeActionBar().setRightButtonText("完成") 
			.setRightButtonClickListener(view -> editorSave(false,"false")).show();
		} else {
			customizeActionBar().setRightButtonText("编缉")
			.setRightButtonClickListener(view -> editorSave(true,"true")).show();
		}
	}
	
	/**
	 * The mode is stored before calling editorBar so the button matches it. Example: tapping 编缉
	 * calls editorSave(true,"true"), the list is redrawn with editing "true", and the button turns
	 * into 完成.
	 */
	private void editorSave(Boolean editor,String editing) {		
		MyClassAdapter adapter = new MyClassAdapter(this, R.layout.activity_my_class_list_item, clazzLists,editing);
		classListView.setAdapter(adapter);
		classListView.setOnItemClickListener(this);
		this.editor = editor;
		editorBar();		
	}
	
	@Override
	public void loadInBackground() throws Exception {
		super.loadInBackground();
		// This method runs off the UI thread, so resetting edit mode and the button is posted to
		// it; every reload leaves edit mode.
		runOnUiThread(()->{refreshActionBar();});
		ClassService classService = new ClassService();
		clazzLists = classService.findClassByTeacher();
		TeacherService teacherService = new TeacherService();
		// Looks up teachers by the logged-in user's username and keeps the first match.
		teacher = teacherService.searchByMobile(UserService.getInstance().getUser().getUsername()).get(0);
		// Shows the join-class button only when the class list is empty; otherwise its visibility
		// is left unchanged.
		runOnUiThread(()->{newJoinButton(clazzLists);});
		mHandler.post(()->refreshView(clazzLists));
	}
	
	private void refreshActionBar(){
		editor = false;
		editorBar();
	}
	
	private void newJoinButton(List<Clazz> clazzs){
		if(clazzs.isEmpty()) {
			newjoinButton.setVisibility(View.VISIBLE);
			newjoinButton.setText("加入新班级");			
		}
	}

	@Override
	protected void startPickSchoolActiviy() {
		Intent intent = new Intent();
		intent.setAction("com.dramenia.pigeon.PickSchoolActivity");
		intent.addCategory(this.getPackageName());
		intent.setClass(MyClassListActivity.this, PickSchoolActivity.class);
		TeacherRequest request = new TeacherRequest();
		request.setTeacher(teacher);
		intent.putExtra("request", request);
		startActivity(intent);
	}

	@Override
	protected void startPickClassActivity() {
		Intent intent = new Intent();
		intent.setAction("com.dramenia.pigeon.PickClassActivity");
		intent.addCategory(this.getPackageName());
		// Uses the base class's class list, not clazzLists. The school of its first entry goes
		// into the request along with the whole list. If the list is empty, a
		// waiting-for-verification toast is shown instead.
		List<Clazz> clazzList = super.getClazz();
		if(!super.getClazz().isEmpty()) {
			School school = clazzList.get(0).getSchool();
			TeacherRequest request = new TeacherRequest();
			request.setSchool(school);
			request.setTeacher(teacher);
			request.setClazzs(clazzList);
			intent.putExtra("request", request);
			intent.putExtra("createSchoolButton", true);
			startActivity(intent);
		} else {
			showMessageToast(this.getResources().getString(R.string.wait_for_verify));
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Clazz clazz = (Clazz) adapterView.getAdapter().getItem(position);
		if(clazz == null) {
			startPickClassActivity();
		} else {
			Intent intent = new Intent(MyClassListActivity.this, ClassContactsActivity.class);
			intent.putExtra("clazz", clazz);
			intent.putExtra("isFromCreateClassActivity", false);
			startActivity(intent);
		}
	}
}
