package com.dramenia.pigeon.activities.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.BaseActivity;
import com.dramenia.pigeon.models.User;
import com.dramenia.pigeon.services.UserService;

/**
 * Teacher profile form: name, mobile, classes and schools. Subclasses load and save it.
 */
public class ProfileActivity extends BaseActivity {

    TextView classesNameTextView;
    TextView schoolNameTextView;
    EditText nameEditText;
    TextView mobileEditText;
    User modelHolder = new User();
    AvatarFile utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        classesNameTextView = (TextView) findViewById(R.id.tv_classes_name);
        schoolNameTextView = (TextView) findViewById(R.id.tv_school_name);
        nameEditText = (EditText) findViewById(R.id.et_name);
        mobileEditText = (TextView) findViewById(R.id.tv_mobile);
        initActionBar();
        bindModelToView();
    }

    protected void initActionBar() {
    }

    protected void bindModelToView() {
    }

    void updateModelFromView() {
        UserService.getInstance().getUser().setName(nameEditText.getText().toString());
    }

    void save() {
        getServiceWorkerManager().submit();
    }

    void backToMainTabActivity() {
        Intent intent = new Intent("com.dramenia.pigeon.main.activity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * A picked avatar image waiting for upload.
     */
    static class AvatarFile {
        private final String path;

        AvatarFile(String path) {
            this.path = path;
        }

        String toOnCreatePath() {
            return path;
        }
    }
}
