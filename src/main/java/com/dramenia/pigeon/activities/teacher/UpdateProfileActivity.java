/*
 * Shows and saves the signed-in teacher's profile on top of ProfileActivity. load() leads to
 * loadInBackground, which finds the teacher by the user's username, stores it on the shared user,
 * fetches that teacher's classes and posts refreshView. refreshView fills the class and school
 * names and keeps the teacher in modelHolder, which submitInBackground later copies onto the user
 * before updating it. After a save, onSubmitted returns to the main tab after a short delay.
 */
package com.dramenia.pigeon.activities.teacher;

import android.os.Bundle;
import android.view.View;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.config.AppConfig;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.Teacher;
import com.dramenia.pigeon.models.User;
import com.dramenia.pigeon.services.ClassService;
import com.dramenia.pigeon.services.ImageService;
import com.dramenia.pigeon.services.TeacherService;
import com.dramenia.pigeon.services.UserService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UpdateProfileActivity extends ProfileActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getServiceWorkerManager().load();
	}
	@Override
	protected void initActionBar(){
		customizeActionBar()
			.setLeftButtonVisibility(View.VISIBLE)
			.setTitle(getResources().getString(R.string.infomatioin))
			.setRightButtonText(getResources().getString(R.string.save))
			.setBackgroundTransparent()
			.setRightButtonClickListener((v)->{
				save();
			})
			.show();
		
	}

	@Override
	public void loadInBackground() throws Exception {
		User user = UserService.getInstance().getUser();
		TeacherService teaService = new TeacherService();
		// Only the first teacher matching the username is taken.
		final Teacher teacher = teaService.searchByMobile(user.getUsername()).get(0);
		// Set on the user held by UserService so the teacher is attached to the shared user, not
		// just this screen.
		UserService.getInstance().getUser().setTeacher(teacher);
		ClassService service = new ClassService();
		final List<Clazz> clazzs = service.findClassByTeacher(teacher);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				refreshView(teacher, clazzs);
			}
		});
	}

	private void refreshView(Teacher teacher,List<Clazz> clazzs){
		String clazzsName = "";
		String schoolsName = "";
		Set<String> schoolSet = new HashSet<String>();

		// With no classes the texts are cleared and the hints say the class and school are still
		// under review.
		if(clazzs.size() == 0){
			clazzsName = "";
			schoolsName = "";
			classesNameTextView.setHint(
					UpdateProfileActivity.this.getResources().getString(R.string.class_is_auditing));
			schoolNameTextView.setHint(
					UpdateProfileActivity.this.getResources().getString(R.string.school_is_auditing));
		}else{
			// Each class name is prefixed with a space, so classes A and B give " A B"; repeated
			// class names are kept.
			for (Clazz clazz : clazzs) {
				clazzsName = clazzsName + " " + clazz.getName();
				// Schools go through a set, so a school shared by several classes is listed once,
				// in the set's iteration order.
				schoolSet.add(clazz.getSchool().getName());
			}
			for (String school : schoolSet) {
				schoolsName = schoolsName +" " + school;
			}
		}
		classesNameTextView.setText(clazzsName);
		schoolNameTextView.setText(schoolsName);
		// submitInBackground reads this teacher back, so saving relies on a finished load.
		modelHolder.setTeacher(teacher);
	}
	@Override
	protected void bindModelToView() {
		// Runs the parent binding first, then overwrites name and mobile from the current user;
		// the mobile field shows the username.
		super.bindModelToView();
		
		User user  = UserService.getInstance().getUser();
		
		nameEditText.setText(user.getName());
		nameEditText.setSelection(nameEditText.length());
		mobileEditText.setText(user.getUsername());
	}
	@Override
	public void submitInBackground() throws Exception {
		// Copies edits from the views before the user is read and sent.
		updateModelFromView();
		User user  = UserService.getInstance().getUser();
		ImageService imageUpload = new ImageService();
		// The avatar is uploaded only when avatarFile is set. The returned path is prefixed with
		// AppConfig.photoUrl.
		if (avatarFile != null) {
			String url = imageUpload.upload(avatarFile.getPath());
			user.setAvatar(AppConfig.photoUrl+url);
		}
		user.setTeacher(modelHolder.getTeacher());
		UserService userService = UserService.getInstance();
		// The shared user object, with avatar and teacher set above, is what gets updated.
		userService.update(user);
	}
	@Override
	public void onSubmitted() {
		super.onSubmitted();
		// Navigation back to the main tab waits 300 ms after submission completes.
		mHandler.postDelayed(()->{
			backToMainTabActivity();
		}, 300);
	}
}
