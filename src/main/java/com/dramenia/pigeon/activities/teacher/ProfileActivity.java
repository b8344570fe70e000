/*
 * Shows the current user's profile and saves edits back through UserService. Tapping the avatar
 * opens PickPhotoActivity; a returned image is previewed and kept in avatarFile. Saving starts a
 * submit whose background step copies the name into the shared user, uploads a picked avatar and
 * stores its URL, then updates the user. The fields are protected so that subclasses can hide or
 * reuse them.
 */
package com.dramenia.pigeon.activities.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.BaseActivity;
import com.dramenia.pigeon.activities.PickPhotoActivity;
import com.dramenia.pigeon.config.AppConfig;
import com.dramenia.pigeon.models.Task;
import com.dramenia.pigeon.models.User;
import com.dramenia.pigeon.services.ImageService;
import com.dramenia.pigeon.services.UserService;
import com.dramenia.pigeon.views.ViewQuery;

import java.util.ArrayList;

/**
 * Profile form: avatar (picked from the device's images), name, mobile, classes and schools.
 * Saving uploads a picked avatar and updates the user.
 */
public class ProfileActivity extends BaseActivity {

    protected TextView classesNameTextView;
    protected TextView schoolNameTextView;
    protected EditText nameEditText;
    protected TextView mobileEditText;
    protected User modelHolder = new User();
    /**
     * Null until an image is picked; once set, the next save uploads it.
     */
    protected AvatarFile avatarFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        classesNameTextView = (TextView) findViewById(R.id.tv_classes_name);
        schoolNameTextView = (TextView) findViewById(R.id.tv_school_name);
        nameEditText = (EditText) findViewById(R.id.et_name);
        mobileEditText = (TextView) findViewById(R.id.tv_mobile);
        findViewById(R.id.iv_avatar).setOnClickListener(
                v -> startActivityForResult(new Intent(this, PickPhotoActivity.class), 0));
        initActionBar();
        bindModelToView();
    }

    protected void initActionBar() {
        customizeActionBar()
                .setTitle(getString(R.string.infomatioin))
                .setRightButtonText(getString(R.string.save))
                .setRightButtonClickListener(v -> save())
                .show();
    }

    protected void bindModelToView() {
        User user = UserService.getInstance().getUser();
        nameEditText.setText(user.getName());
        // The username is shown in the read-only mobile field.
        mobileEditText.setText(user.getUsername());
        new ViewQuery(getWindow().getDecorView()).roundedImageView(R.id.iv_avatar, user.getAvatar(), 60);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker must answer with result code 1, not RESULT_OK (-1); any other code, or any
        // other request, is ignored.
        if (requestCode == 0 && resultCode == 1) {
            // Only the first image of the returned "image" list is used.
            Task image = ((ArrayList<Task>) data.getSerializableExtra("image")).get(0);
            avatarFile = new AvatarFile(image.getImageUrl());
            new ViewQuery(getWindow().getDecorView()).roundedImageView(R.id.iv_avatar, "file://" + image.getImageUrl(), 60);
        }
    }

    protected void updateModelFromView() {
        // Only the name is copied back to the shared user; the mobile is not saved from here.
        UserService.getInstance().getUser().setName(nameEditText.getText().toString());
    }

    protected void save() {
        getServiceWorkerManager().submit();
    }

    @Override
    public void submitInBackground() throws Exception {
        // Copies the form first, so the upload and the update work on the edited user.
        updateModelFromView();
        User user = UserService.getInstance().getUser();
        if (avatarFile != null) {
            // The stored avatar is photoUrl joined with the upload's returned value: a photoUrl of
            // "X/" and a return of "a.jpg" give "X/a.jpg".
            user.setAvatar(AppConfig.photoUrl + new ImageService().upload(avatarFile.getPath()));
        }
        UserService.getInstance().update(user);
    }

    /**
     * A picked avatar image waiting for upload.
     */
    static class AvatarFile {
        private final String path;

        AvatarFile(String path) {
            this.path = path;
        }

        String getPath() {
            return path;
        }
    }
}
