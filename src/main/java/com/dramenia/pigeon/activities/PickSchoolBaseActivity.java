package com.dramenia.pigeon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dramenia.pigeon.R;

/**
 * School picker with a search field. The create-school button shows only when the
 * "createSchoolButton" extra is true.
 */
public class PickSchoolBaseActivity extends BaseActivity {

    protected EditText searchEditText;
    protected Button createSchoolButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_school);
        initViews();
        initListeners();
    }

    protected void initViews() {
        searchEditText = (EditText) findViewById(R.id.et_search);
        createSchoolButton = (Button) findViewById(R.id.btn_create_school);
        createSchoolButton.setVisibility(getIntent().getBooleanExtra("createSchoolButton", false) ? View.VISIBLE : View.GONE);
    }

    protected void initListeners() {
    }
}
