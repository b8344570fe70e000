package com.dramenia.pigeon.activities.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.BaseActivity;
import com.dramenia.pigeon.models.ClassRequest;
import com.dramenia.pigeon.services.ClassService;

/**
 * Creates the class named in the "request" extra in the request's school, with the teacher as its
 * first member, then goes back to the class list (to the main tabs in the login flow).
 */
public class CreateClassActivity extends BaseActivity {

    private ClassRequest request;
    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);
        request = (ClassRequest) getIntent().getSerializableExtra("request");
        nameEditText = (EditText) findViewById(R.id.et_name);
        nameEditText.setText(request.getClazz().getName());
        customizeActionBar().setTitle("创建班级").setRightButtonText("完成")
                .setRightButtonClickListener(v -> {
                    request.getClazz().setName(nameEditText.getText().toString().trim());
                    getServiceWorkerManager().submit();
                }).show();
    }

    @Override
    public void submitInBackground() throws Exception {
        request.getClazz().setSchool(request.getSchool());
        new ClassService().createClass(request.getClazz());
    }

    @Override
    public void onSubmitted() {
        super.onSubmitted();
        // A teacher sent here from login goes on to the main tabs, as after a login.
        if (getIntent().getBooleanExtra("isFromLoginActivity", false)) {
            backToMainTabActivity();
        } else {
            Intent intent = new Intent(this, MyClassListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
}
