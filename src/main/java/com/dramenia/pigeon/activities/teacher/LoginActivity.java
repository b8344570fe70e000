/*
 * Teacher-side login step that decides where a signed-in user goes next. login accepts the user
 * only when parentId is -1, or when both parent and parentId are null; any other user gets an
 * error. loginImp then routes by status: status 0 looks up existing teachers and opens either
 * school picking or profile completion, and any other status opens the main screen. Every screen
 * switch and the rejection are posted through mHandler instead of being run directly.
 */
package com.dramenia.pigeon.activities.teacher;

import android.content.Intent;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.ApplicationException;
import com.dramenia.pigeon.models.Teacher;
import com.dramenia.pigeon.models.TeacherRequest;
import com.dramenia.pigeon.models.User;
import com.dramenia.pigeon.services.TeacherService;
import com.dramenia.pigeon.utils.DeleteOldPackageManager;
import com.dramenia.pigeon.utils.LogDog;

import java.util.List;

public class LoginActivity extends com.dramenia.pigeon.activities.LoginActivity {
    @Override
    protected void login(User user) throws Exception {
        TeacherService teacherService = new TeacherService();
        // First accepted case is a parentId of exactly -1; the null check comes first, so the
        // comparison never unboxes a null.
        if (user.getParentId() != null && user.getParentId() == -1) {
            loginImp(user, teacherService);
        } else if (user.getParent() == null && user.getParentId() == null) {
            loginImp(user, teacherService);
        } else {
            // The rejection is an ApplicationException with an empty message and error code 90001,
            // handed to onError through mHandler.
            ApplicationException applicationException = new ApplicationException("");
            ApplicationException.Error error = new ApplicationException.Error();
            error.setCode(90001);
            applicationException.setError(error);
            mHandler.post(() -> onError(applicationException));
        }
    }

    private void loginImp(User user, TeacherService teacherService) throws Exception {
        if (user.getStatus() == 0) {
            // Status 0 users are matched to teacher records by using the username as the mobile
            // number; only the first match is passed on.
            List<Teacher> teachers = teacherService.searchByMobile(user.getUsername());
            if (teachers == null || teachers.size() == 0) {
                mHandler.post(() -> startPickSchoolActivity());
            } else {
                mHandler.post(() -> startCompleteProfileActivity(teachers.get(0)));
            }
        } else {
            mHandler.post(() -> startMainActivity());
        }
    }

    @Override
    public void onSubmitted() {
        super.onSubmitted();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化卸载老版本包
     */
    @Override
    protected void initDeleteOldPackage() {
        // 卸载老版本应用
        new DeleteOldPackageManager(this, new DeleteOldPackageManager.FindOldPackageListener() {

            @Override
            public void didFound() {
                // When the package named by R.string.old_package_name is found, confirming this
                // dialog starts the uninstall activity for that same package.
                showMessageDialog(
                        "需要卸载旧版本的贝信才能完成此次更新，点击确定开始卸载",
                        "确定",
                        (dialog, which) -> startDeletePackageActivity(dialog, getResources().getString(R.string.old_package_name))
                );
            }

            @Override
            public void didNotFound() {
                LogDog.i("木有老版本的包哦～～");
            }
        }).find(getResources().getString(R.string.old_package_name));
    }

    @Override
    public void startPickSchoolActivity() {
        // 选择学校
        Intent intent = new Intent();
        // The action plus this app's package name as a category means only an activity whose
        // filter declares both can match.
        intent.setAction("com.dramenia.pigeon.PickSchoolActivity");
        intent.addCategory(getPackageName());
        intent.putExtra("request", new TeacherRequest());
        intent.putExtra("isFromLoginActivity", true);
        intent.putExtra("createSchoolButton", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
