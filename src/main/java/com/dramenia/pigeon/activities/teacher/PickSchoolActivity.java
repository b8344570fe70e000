/*
 * Teacher version of the school picker. It reveals the create-school block and its tips, and both
 * create controls open CreateSchoolActivity. The request passed along is the one this screen
 * received, with a new School named after the current search text.
 */
package com.dramenia.pigeon.activities.teacher;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.PickSchoolBaseActivity;
import com.dramenia.pigeon.models.ClassRequest;
import com.dramenia.pigeon.models.School;

public class PickSchoolActivity extends PickSchoolBaseActivity {

    private TextView createSchoolTextView;
    private LinearLayout createSchoolLinearLayout;
    private TextView createSchoolTipsTextView;
	
	@Override
	protected void initViews() {
		super.initViews();
		createSchoolTextView = (TextView) findViewById(R.id.tv_create_school);
		createSchoolLinearLayout = (LinearLayout) findViewById(R.id.ll_create_school);
		// The create-school block and its tips are shown for teachers.
		createSchoolLinearLayout.setVisibility(View.VISIBLE);
		createSchoolTipsTextView = (TextView) findViewById(R.id.tv_create_school_tips);
		createSchoolTipsTextView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
		createSchoolTextView.setOnClickListener(view -> startCreateSchoolActivity());
		// The base class's createSchoolButton and the create-school text both lead to the same
		// screen.
		createSchoolButton.setOnClickListener(view -> startCreateSchoolActivity());
	}
	

	/**
	 * Reads the incoming "request" extra as a ClassRequest and sets a new School on it. For
	 * example, search text "North Middle" becomes the school name. isFromLoginActivity is
	 * forwarded, defaulting to false.
	 */
	private void startCreateSchoolActivity() {
		Intent intent = new Intent(this,CreateSchoolActivity.class);
		ClassRequest classRequest = (ClassRequest) getIntent().getSerializableExtra("request");
		School school = new School();
		school.setName(searchEditText.getText().toString());
		classRequest.setSchool(school);
		intent.putExtra("request", classRequest);
		intent.putExtra("isFromLoginActivity", getIntent().getBooleanExtra("isFromLoginActivity", false));
		startActivity(intent);
	}

}
