/*
 * Reads an account and a password, logs in on the service worker and opens the main screen when
 * the user has a parent record. submitLogin checks the fields on the UI thread and stores them in
 * fields for submitInBackground. submitInBackground calls UserService and hands the user to login.
 * login reports a user without a parent as an ApplicationException with code 90000. Several
 * protected hooks are empty or simple here so subclasses can fill them.
 */
package com.dramenia.pigeon.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.ApplicationException;
import com.dramenia.pigeon.models.Teacher;
import com.dramenia.pigeon.models.User;
import com.dramenia.pigeon.services.UserService;

/**
 * Parent app's login screen; the teacher app's one extends it.
 */
public class LoginActivity extends BaseActivity {

    private EditText accountEditText;
    private EditText passwordEditText;
    /**
     * Copied from the inputs before submitting, so the background call reads these fields rather
     * than the edit texts.
     */
    private String account;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountEditText = (EditText) findViewById(R.id.et_account);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> submitLogin());
        initDeleteOldPackage();
    }

    private void submitLogin() {
        // The account is trimmed but the password is not, so spaces in a password are kept.
        account = accountEditText.getText().toString().trim();
        password = passwordEditText.getText().toString();
        if (account.isEmpty()) {
            showMessageToast("请输入手机号");
        } else if (password.isEmpty()) {
            showMessageToast("请输入密码");
        } else {
            getServiceWorkerManager().submit();
        }
    }

    @Override
    public void submitInBackground() throws Exception {
        User user = UserService.getInstance().login(account, password);
        login(user);
    }

    /**
     * Shows the server's message for errors that BaseActivity does not handle itself.
     */
    @Override
    public void onError(Exception ex) {
        super.onError(ex);
        if (ex instanceof ApplicationException && ((ApplicationException) ex).getError() != null) {
            ApplicationException.Error error = ((ApplicationException) ex).getError();
            // Codes 10002, 10003, 90000 and 90001 show no toast here; every other code shows the
            // server's message. 90000 is the code login throws for a user without a parent.
            switch (error.getCode()) {
                case 10002: case 10003: case 90000: case 90001:
                    break;
                default:
                    showMessageToast(error.getMessage());
            }
        }
    }

    protected void login(User user) throws Exception {
        if (user.getParent() == null) {
            // The message is empty; onError looks only at the error code set below.
            ApplicationException applicationException = new ApplicationException("");
            ApplicationException.Error error = new ApplicationException.Error();
            error.setCode(90000);
            applicationException.setError(error);
            throw applicationException;
        }
        // Posted through mHandler so that starting the next screen and finishing happen there
        // rather than in the background submit.
        mHandler.post(this::startMainActivity);
    }

    protected void initDeleteOldPackage() {
    }

    protected void startMainActivity() {
        startActivity(new Intent("com.dramenia.pigeon.main.activity"));
        // finish removes the login screen, so Back from the main screen does not return to it.
        finish();
    }

    protected void startPickSchoolActivity() {
    }

    protected void startCompleteProfileActivity(Teacher teacher) {
        Intent intent = new Intent(this, com.dramenia.pigeon.activities.teacher.UpdateProfileActivity.class);
        intent.putExtra("teacher", teacher);
        startActivity(intent);
    }

    protected void startDeletePackageActivity(DialogInterface dialog, String packageName) {
        // Asks the system to uninstall the named package, then dismisses the dialog.
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
        dialog.dismiss();
    }
}
