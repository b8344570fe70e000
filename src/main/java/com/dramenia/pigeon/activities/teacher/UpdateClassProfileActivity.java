/*
 * Edits the name of the class passed in the "clazz" extra. load() fetches the class's teachers and
 * shows a tip counting teachers and parents. The Save button copies the trimmed name into clazz
 * and calls submit(), which leads to submitInBackground; a non-null putClass result finishes the
 * activity, otherwise a toast is shown.
 */
package com.dramenia.pigeon.activities.teacher;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.BaseActivity;
import com.dramenia.pigeon.models.ApplicationException;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.Teacher;
import com.dramenia.pigeon.services.ClassService;
import com.dramenia.pigeon.services.ContactService;
import com.dramenia.pigeon.utils.LogDog;

import java.util.List;

/**
 * 修改班级资料<br/> 
 */
public class UpdateClassProfileActivity extends BaseActivity {
	private Clazz clazz;
	
	private EditText classnameEditText;
	
	private TextView tipsText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_class_profile);
		// Read before load() and initViews because both dereference clazz.
		clazz = (Clazz) getIntent().getSerializableExtra("clazz");
		//auto go loadInBackground() when onCreate
		getServiceWorkerManager().load();
		initViews();
		initActionBar();
	}
	
	protected void initViews(){
		classnameEditText = (EditText) findViewById(R.id.et_classname);
		classnameEditText.setText(clazz.getName());
		// Puts the cursor after the prefilled name.
		classnameEditText.setSelection(classnameEditText.length());
		tipsText = (TextView) findViewById(R.id.tv_tips);
	}
	
	
	protected void initActionBar(){
		customizeActionBar()
				.setLeftButtonIcon(0)
				.setLeftButtonText("取消")
				.setTitle("修改班级")
				.setRightButtonText("保存")
				.setRightButtonClickListener((v)->{
					submit();
				}).show();
	}

	private void submit(){
		// The shared clazz is changed before submitting so the background call sends the new name;
		// it stays changed even when saving fails.
		clazz.setName(classnameEditText.getText().toString().trim());
		getServiceWorkerManager().submit();
	}
	
	@Override
	public void submitInBackground() throws Exception {
		super.submitInBackground();
		ClassService service = new ClassService();
		
		try{
			// Any non-null result from putClass counts as success.
			boolean success = (service.putClass(clazz) == null) ? false : true;
			
			if(success){
				//修改成功  栈顶Activity销毁，返回到班级列表信息
				runOnUiThread(()->{
					backMyClassListActivity();
				});
			}else{
				runOnUiThread(()->{
					showMessageToast("修改失败!");
				});
			}
		} catch(Exception e){
			// An ApplicationException's own message is shown and the exception is not rethrown;
			// any other exception gets the generic toast and is rethrown.
			if(e instanceof ApplicationException){
				LogDog.i(((ApplicationException) e).getError().getMessage());
				runOnUiThread(()->{
					showMessageToast(((ApplicationException) e).getError().getMessage());
				});
			}else{
				runOnUiThread(()->{
					showMessageToast("修改失败!");
				});
				throw e;
			}
		}
	}

	private void backMyClassListActivity(){
		finish();
	}
	
	@Override
	public void loadInBackground() throws Exception {
		super.loadInBackground();
		ContactService service = new ContactService();
		List<Teacher> teachersList = service.findTeacherByClass(clazz.getId());
		//只有老师信息
		runOnUiThread(()->{
			refreshView(teachersList);
		});
	}

	private void refreshView(List<Teacher> teachersList){
		// Teachers are counted from the loaded list and parents from clazz.getSize(); with 2
		// teachers and a size of 30 the tip reports 2 teachers and 30 parents.
		tipsText.setText("此处可修改幼儿园名称，当前共有"+teachersList.size()+"位老师，"+clazz.getSize()+"位家长");
	}
}
