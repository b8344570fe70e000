/*
 * Lists the classes of the signed-in teacher and opens either a class's contacts or a school
 * picker that starts a teacher request. onCreate looks up the views and sets the click listener
 * before calling load(), which leads to loadInBackground. loadInBackground fetches the classes and
 * the teacher matched by the user's username, then posts refreshView to mHandler to set the list
 * adapter and tag the add-class text view with that teacher. Clicking that view reads the tag back
 * into a TeacherRequest, so the request carries the teacher from the last finished load.
 */
package com.dramenia.pigeon.activities.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.BaseActivity;
import com.dramenia.pigeon.activities.ClassContactsActivity;
import com.dramenia.pigeon.fragments.NetworkErrorFragment;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.Teacher;
import com.dramenia.pigeon.models.TeacherRequest;
import com.dramenia.pigeon.services.ClassService;
import com.dramenia.pigeon.services.TeacherService;
import com.dramenia.pigeon.services.UserService;
import com.dramenia.pigeon.utils.LogDog;
import com.dramenia.pigeon.utils.ModelAdapter;
import com.dramenia.pigeon.views.ScrollViewInfoListView;

import java.util.List;

public class TeacherRequestActivity extends BaseActivity implements AdapterView.OnItemClickListener, NetworkErrorFragment.NetworkErrorListener {

	private ScrollViewInfoListView classListView;
	
	private TextView addNewClassTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_class_list);
		initViews();
		initListeners();
		//自动加载
		getServiceWorkerManager().load();
		initActionBar();
	}

	protected void initActionBar() {
		customizeActionBar()
				.setRightButtonVisibility(View.INVISIBLE)
				.show();
	}
	
	@Override
	public void loadInBackground() throws Exception {
		super.loadInBackground();

		ClassService service = new ClassService();
		// Classes are looked up with no argument here, unlike the teacher-based overload used on
		// the profile screen.
		final List<Clazz> classList = service.findClassByTeacher();		
		LogDog.i(classList);
		
		
		TeacherService teacherService = new TeacherService();
		// Only the first teacher matching the username is used, so get(0) in the posted runnable
		// needs a non-empty result.
		final List<Teacher> teacherList = teacherService.searchByMobile(UserService.getInstance().getUser().getUsername());
		
		// Views are updated inside the runnable posted to mHandler, not in this background method.
		mHandler.post(()->{
			refreshView(classList, teacherList.get(0));
		});
	}

	private void refreshView(List<Clazz> classList, Teacher teacher){
		// Each row is inflated from the item layout and shows only the class name.
		ListAdapter adapter = new ModelAdapter<Clazz>(this, R.layout.activity_my_class_list_item, classList) {
			@Override
			protected void bindModelToView(Clazz model, View view) {
				$(view).textView(R.id.class_name_textview).setText(model.getName());
			}
		};
		classListView.setAdapter(adapter);
		// The activity is the item listener, so onItemClick receives the Clazz rows of this
		// adapter.
		classListView.setOnItemClickListener(this);
		
		//bind teacher to button
		addNewClassTextView.setTag(teacher);
	}
	
	protected void initViews() {
		classListView = (ScrollViewInfoListView) findViewById(R.id.lv_myclass);
		addNewClassTextView = (TextView) findViewById(R.id.tv_joinclass);
	}

	protected void initListeners() {
		addNewClassTextView.setOnClickListener((v)->{
			startPickSchoolActivity(v);
		});
	}
	
	
	private void startPickSchoolActivity(View v){
		Intent intent = new Intent();
		// The target is resolved by action string plus a category equal to this app's package
		// name, not by class.
		intent.setAction("com.dramenia.pigeon.PickSchoolActivity");
		intent.addCategory(getPackageName());
		
		TeacherRequest request = new TeacherRequest();
		request.setTeacher((Teacher) v.getTag());
		intent.putExtra("request", request);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's model is taken from the adapter at the clicked position and passed on as the
		// "clazz" extra.
		Clazz info = (Clazz) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this,ClassContactsActivity.class);
		intent.putExtra("clazz", info);
		startActivity(intent);
	}
	@Override
	public void onError(Exception e) {
		super.onError(e);
		// Load failures show the network error fragment in its container; reloadListener is the
		// way back.
		this.showNetworkErrorFragment(e, R.id.rl_network_error_container);
	}
	@Override
	public void reloadListener() {
		// The error fragment is removed before loading again, so a second failure can show a new
		// one.
		this.removeNetworkErrorFragment(R.id.rl_network_error_container);
		getServiceWorkerManager().load();
	}
	@Override
	public void onLoading() {
		this.showLoadingView();
	}
	@Override
	public void onLoaded() {
		this.hideLoadingView();
	}
}
