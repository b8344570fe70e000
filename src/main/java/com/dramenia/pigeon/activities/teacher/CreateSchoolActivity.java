/*
 * Lets a teacher name and create a school, then hands the updated request on to the class-picking
 * screen.
 */
package com.dramenia.pigeon.activities.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.BaseActivity;
import com.dramenia.pigeon.models.ClassRequest;
import com.dramenia.pigeon.services.ClassService;

/**
 * Creates the school named in the "request" extra, then goes on to pick or create its class.
 */
public class CreateSchoolActivity extends BaseActivity {

    private ClassRequest request;
    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);
        // The "request" extra must be present; its school's name prefills the field.
        request = (ClassRequest) getIntent().getSerializableExtra("request");
        nameEditText = (EditText) findViewById(R.id.et_name);
        nameEditText.setText(request.getSchool().getName());
        customizeActionBar().setTitle("创建学校").setRightButtonText("完成")
                .setRightButtonClickListener(v -> {
                    // The trimmed text is written into the request before submit, so
                    // submitInBackground sends it.
                    request.getSchool().setName(nameEditText.getText().toString().trim());
                    getServiceWorkerManager().submit();
                }).show();
    }

    @Override
    public void submitInBackground() throws Exception {
        // The request's school is replaced by what createSchool returns, so the next screen gets
        // the created school.
        request.setSchool(new ClassService().createSchool(request.getSchool()));
    }

    @Override
    public void onSubmitted() {
        super.onSubmitted();
        Intent intent = new Intent("com.dramenia.pigeon.PickClassActivity");
        intent.putExtra("request", request);
        // Passes the login-flow flag on unchanged, defaulting to false.
        intent.putExtra("isFromLoginActivity", getIntent().getBooleanExtra("isFromLoginActivity", false));
        startActivity(intent);
        // Finishing removes this screen, so going back from the picker skips it.
        finish();
    }
}
