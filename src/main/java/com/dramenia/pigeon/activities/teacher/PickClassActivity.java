/*
 * Teacher version of the class picker. It reveals the create-class block with teacher tips, and
 * passes the typed search text on to CreateClassActivity as the name of a new class, reusing the
 * request this screen was started with.
 */
package com.dramenia.pigeon.activities.teacher;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.PickClassBaseActivity;
import com.dramenia.pigeon.models.ClassRequest;
import com.dramenia.pigeon.models.Clazz;

public class PickClassActivity extends PickClassBaseActivity {

	private TextView createclassTextView;
	private LinearLayout createclassLinearLayout;
	private TextView parentCreateClassTextView;
	private TextView teacherCreateClassTextView;
	
	@Override
	protected void initViews() {
		super.initViews();
		createclassTextView = (TextView) findViewById(R.id.tv_create_class);
		createclassLinearLayout = (LinearLayout) findViewById(R.id.ll_create_class);
		// Shows the create-class block and swaps the parent tips for the teacher tips.
		createclassLinearLayout.setVisibility(View.VISIBLE);
		parentCreateClassTextView = (TextView) findViewById(R.id.tv_parent_create_class_tips);
		teacherCreateClassTextView = (TextView) findViewById(R.id.tv_teacher_create_class_tips);
		parentCreateClassTextView.setVisibility(View.GONE);
		teacherCreateClassTextView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
		// Runs after super.initListeners and relies on initViews having assigned
		// createclassTextView.
		createclassTextView.setOnClickListener(view -> startCreateClassActivity());
	}
	
	/**
	 * Reads the incoming "request" extra as a ClassRequest and adds a new Clazz named after the
	 * search text. For example, typing "Class 3" and tapping create sends a request whose class is
	 * named "Class 3". isFromLoginActivity is passed on and defaults to false.
	 */
	private void startCreateClassActivity() {
		Intent intent = new Intent();
		intent.setClass(this, CreateClassActivity.class);
		ClassRequest request = (ClassRequest) getIntent().getSerializableExtra("request");
		Clazz clazz = new Clazz();
		clazz.setName(searchEditText.getText().toString());
		request.setClazz(clazz);
		intent.putExtra("request", request);
		intent.putExtra("isFromLoginActivity", getIntent().getBooleanExtra("isFromLoginActivity", false));
		startActivity(intent);
	}

}
