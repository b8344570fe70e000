/*
 * Lets a teacher add a parent to a class by typing a mobile number. The class, its teachers and
 * parents, and a users list of mobile-keyed maps arrive as intent extras in initData. submitAdd
 * checks the number's length and looks it up in those maps, then stores one new Parent in the kid
 * field and starts a background submit. submitInBackground sends kid to ClassService.joinClass and
 * shows either a timed success tip or an error; on success it records the mobile through
 * updateUserHashMap so a repeat entry is refused. The action bar's right button passes the same
 * extras on to the contacts screen.
 */
package com.dramenia.pigeon.activities.teacher;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.BaseActivity;
import com.dramenia.pigeon.models.ApplicationException;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.Kid;
import com.dramenia.pigeon.models.Parent;
import com.dramenia.pigeon.models.Teacher;
import com.dramenia.pigeon.services.ClassService;
import com.dramenia.pigeon.utils.LogDog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class AddParentByMobileActivity extends BaseActivity {
	
	protected TextView tipsTextView;
	protected EditText mobileEditText;
	protected LinearLayout inviteLinearLayout;
	protected LinearLayout successLinearLayout;
	
	public RelativeLayout viewRelativeLayout;
	
	protected Button submitButton;

	protected TextView continueTextView;
	protected TextView showtoast;
	
	protected Clazz clazz;
	protected ArrayList<Parent> parents;
	protected ArrayList<Teacher> teachers;
	/**
	 * Reused across submissions: each accepted number replaces its parent list with one new
	 * Parent, which submitInBackground and updateUserHashMap read at index 0.
	 */
	protected Kid kid = new Kid();
	protected ArrayList<HashMap<String, Object>> users;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_by_mobile);
		
		// Views must be bound before initListeners attaches click handlers to them.
		initViews();
		initActionBar();
        initListeners();
		initData();
	}
	
	protected void initViews(){
		submitButton = (Button) findViewById(R.id.btn_submit);
		mobileEditText = (EditText) findViewById(R.id.et_mobile);
		inviteLinearLayout = (LinearLayout) findViewById(R.id.ll_invite);
		successLinearLayout = (LinearLayout) findViewById(R.id.ll_success);
		tipsTextView = (TextView) findViewById(R.id.tv_tips);
		continueTextView = (TextView) findViewById(R.id.tv_continue);
		showtoast = (TextView) findViewById(R.id.tv_showtoast);
		mobileEditText.setHint(getResources().getString(R.string.invite_parent_by_mobile_hint));
		tipsTextView.setText(getResources().getString(R.string.add_parent_tip));
		viewRelativeLayout = (RelativeLayout) findViewById(R.id.rl_view);
	}
	
	protected void initListeners(){
		submitButton.setOnClickListener(v -> submitAdd(mobileEditText.getText().toString()));
		continueTextView.setOnClickListener(v -> showAddView());
	}
	
	protected void initActionBar() {
		customizeActionBar()
				.setTitle("添加家长")
				.setRightButtonText("通讯录")
				.setRightButtonClickListener(
						v -> startAddParentByContactActivity()
				)
				.show();
	}

	private void initData() {
		// Unchecked casts: the caller must pass these extras with matching types, or a
		// ClassCastException follows here.
		clazz = (Clazz) getIntent().getSerializableExtra("clazz");
		teachers = (ArrayList<Teacher>) getIntent().getSerializableExtra("teachers");
		parents = (ArrayList<Parent>) getIntent().getSerializableExtra("parents");
		users = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("users");
		LogDog.i(users);
	}
	
	public void startAddParentByContactActivity(){
		Intent intent = new Intent(this,AddParentByContactsActivity.class);
		intent.putExtra("clazz", getIntent().getSerializableExtra("clazz"));
		intent.putExtra("teachers", getIntent().getSerializableExtra("teachers"));
		intent.putExtra("parents", getIntent().getSerializableExtra("parents"));
		intent.putExtra("users", users);
		// The flag defaults to false when this screen was started without it.
		intent.putExtra("isFromCreateClassActivity",getIntent().getBooleanExtra("isFromCreateClassActivity", false));
		// Request code 1 lets onActivityResult replay the rotate transition when the contacts
		// screen returns.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.contacts_rotate_left, R.anim.contacts_rotate_right);
		hideKeyboard();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1){
			overridePendingTransition(R.anim.contacts_rotate_left, R.anim.contacts_rotate_right);
		}
	}	
		
	protected boolean validateMobile(String mobile) {
        String mobilePattern = "^(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}$";
        return Pattern.matches(mobilePattern, mobile);
	}
	
	/**
	 * 非空，手机号码位数
	 */
	protected boolean checkMobileFormat(String mobile){
		// Returns true when the input must be rejected, meaning it is empty or any length other
		// than 11. For example, "13812345678" (11 characters) passes, while a 10-character entry
		// is refused. Digits are not checked here.
		return mobile.isEmpty() || mobile.length() > 11 || mobile.length() <=10;
	}
	
	/**
	 * 检查该手机号是否已作为教师或家长被添加
	 */
	protected int checkMobileAdded(String mobile){
		// 0 means not found. 1 and 2 pick the teacher or parent message in submitAdd. users holds
		// the teachers' mobiles at 0 and the parents' at 1.
		int flag = 0;
		if(!teachers.isEmpty()){
			if(users.get(0).containsKey(mobile)){
				flag = 1;
			}
		}
		// Checked after the teacher map, so a mobile found in both maps yields 2 and the parent
		// message. Each map is consulted only when the matching list is non-empty.
		if(!parents.isEmpty() && users.get(1).containsKey(mobile)){
			flag = 2;
		}
		return flag;
	}
	
	/**
	 * 非空，手机号码位数，是否被添加过
	 */
	protected void submitAdd(final String mobile){
		if(checkMobileFormat(mobile)){
			showMessageDialog(getResources().getString(R.string.enter_correct_phone_number));
		}else{
			int flag = checkMobileAdded(mobile);
			if(flag > 0){
				if(flag == 1){
					showMessageDialog(getResources().getString(R.string.mobile_had_invited_teacher));
				} 
				if(flag == 2){
					showMessageDialog(getResources().getString(R.string.mobile_had_invited_parent));
				}
			}else{
				Parent parent = new Parent();
				parent.setMobile(mobile);
				// A fresh one-element list, separate from the parents field, so the kid carries
				// only the number being invited.
				ArrayList<Parent> parents = new ArrayList<Parent>();
				parents.add(parent);
				kid.setParents(parents);
				// kid must be filled in before this call, since submitInBackground reads it.
				getServiceWorkerManager().submit();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Focuses the mobile field and toggles the soft keyboard each time the screen resumes.
		mobileEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
	    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	protected void showInviteSuccessView(String mobile){
		mobileEditText.setText("");
		// Started before the animations; the task hides the tip about three seconds later.
		new Thread(new HideSuccessTipTask()).start();
		successTipAlphaAnimator();
		successTipTranslationAnimator();
		showtoast.setText("手机号：" + mobile + "添加成功");
		showtoast.setVisibility(View.VISIBLE);
	}
	
	private void successTipAlphaAnimator(){
		// Fades the tip in over one second, while successTipTranslationAnimator slides it up from
		// 50 pixels below its place in half a second.
		ObjectAnimator objectAnimator =ObjectAnimator.ofFloat(showtoast, "alpha", 0.0f, 1.0f );
		objectAnimator.setDuration(1000);
		objectAnimator.start(); 

	}
	
	private void successTipTranslationAnimator(){
	    ObjectAnimator oa = ObjectAnimator.ofFloat(showtoast, "translationY", 50.0f,0);
	    oa.setDuration(500);
	    oa.start();
	}
	
	/**
	 * Records the parent just added, so that checkMobileAdded finds the mobile next time.
	 */
	protected void updateUserHashMap(){
		// Adding to the parents field as well keeps that list non-empty, which checkMobileAdded
		// requires before it consults map 1.
		Parent parent = kid.getParents().get(0);
		parents.add(parent);
		users.get(1).put(parent.getMobile(), parent);
	}
	
	/**
	 * 三秒后隐藏添加成功提示
	 */
	class HideSuccessTipTask implements Runnable {

		@Override
		public void run() {
			// Runs on its own thread, so the three one-second sleeps do not block the screen; the
			// visibility change is posted through mHandler rather than made here, because views
			// must be touched on the UI thread.
			int i = 3;
			while(i > 0){
				i--;
				mHandler.post(new Runnable(){

					@Override
					public void run() {
					}
					
				});
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mHandler.post(new Runnable(){

				@Override
				public void run() {
					showtoast.setVisibility(View.GONE);
				}
				
			});
		}
		
	}
	
	protected void showAddView(){
		mobileEditText.requestFocus();
		showKeyboard();
		// Hides the contacts button while the entry form is shown again after a success view.
		customizeActionBar().setRightButtonVisibility(View.INVISIBLE).show();
		successLinearLayout.setVisibility(View.GONE);
		inviteLinearLayout.setVisibility(View.VISIBLE);
	}
	
	protected void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mobileEditText.getWindowToken(),0);
	}
	
	protected void showKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mobileEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void submitInBackground() throws Exception {
		try {
			ClassService classService = new ClassService();
			// Each view change below is posted via mHandler or runOnUiThread instead of being made
			// directly.
			Kid result = classService.joinClass(clazz, kid);
			// A null result means the join failed, as does an exception other than
			// ApplicationException.
			if(result == null){
				mHandler.post(()->showMessageDialog(getResources().getString(R.string.invite_false)));
			}else{
				mHandler.post(()->showInviteSuccessView(kid.getParents().get(0).getMobile()));
				// Runs on this thread right after the post, recording the parent just sent.
				updateUserHashMap();
			}
		} catch (Exception e) {
			if(e instanceof ApplicationException){
				// An ApplicationException shows its own error message as a toast; any other
				// failure gets the generic dialog.
				runOnUiThread(()->showMessageToast(((ApplicationException) e).getError().getMessage()));
			}else{
				mHandler.post(()->showMessageDialog(getResources().getString(R.string.invite_false)));
			}
		}
	}
}
