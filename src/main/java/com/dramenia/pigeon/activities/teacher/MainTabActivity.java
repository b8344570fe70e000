/*
 * Teacher variant of the main tab screen. It builds three tabs (posts, chat history, photos), adds
 * drawer entries for join requests and for inviting teachers, and keeps a badge showing the
 * pending request count from RequestService. The badge is recomputed on resume, after
 * findTeacherRequest reloads requests on a background thread, and whenever a local broadcast with
 * action com.dramenia.pigeon.MainTabActivity arrives. The receiver is registered in initReceiver
 * and removed in onDestroy. initView must run before initListener, because the listeners are set
 * on the layouts that initView looks up.
 */
package com.dramenia.pigeon.activities.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.InviteTeacherByMobileActivity;
import com.dramenia.pigeon.activities.PhotoActivity;
import com.dramenia.pigeon.chat.PigeonApplication;
import com.dramenia.pigeon.config.Constants;
import com.dramenia.pigeon.services.RequestService;

public class MainTabActivity extends com.dramenia.pigeon.activities.MainTabActivity {
    private LinearLayout teacherRequestLinearLayout;
    private LinearLayout inviteTeacherLinearLayout;
    /**
     * Null until initReceiver runs, which is why onDestroy checks it before unregistering.
     */
    private RequestsBroadcastReceiver requestsReceiver;

    @Override
    protected void doResume() {
        super.doResume();
        // Tab tags are the notify/chat/photo strings from addTabHost. The post tab is resumed
        // through the LocalActivityManager's dispatchResume, while the chat tab's
        // ChatHistoryActivity has onResume called directly.
        if (tabHost.getCurrentTabTag().equals(getResources().getString(R.string.notify))) {
            PostActivity postActivity = (PostActivity) localActivityManager.getActivity(tabHost.getCurrentTabTag());
            localActivityManager.dispatchResume();
        }
        if (tabHost.getCurrentTabTag().equals(getResources().getString(R.string.chat))) {
            ChatHistoryActivity chatHistoryActivity = (ChatHistoryActivity) localActivityManager.getActivity(tabHost.getCurrentTabTag());
            chatHistoryActivity.onResume();
        }
        // The badge is refreshed on every resume, whichever tab is showing.
        unreadNumber();

    }

    @Override
    protected void findTeacherRequest() {
        super.findTeacherRequest();

        // load runs off the UI thread. unreadNumber touches numberTextView, and catchException
        // gets the failure, so both are switched back with runOnUiThread.
        runInBackground(() -> {
            try {
                RequestService.getInstance().load();
                runOnUiThread(() -> {
                    unreadNumber();
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    catchException(e);
                });
            }
        });
    }

    private void runInBackground(final Runnable runnable) {
        // THREAD_POOL_EXECUTOR runs this alongside other AsyncTasks instead of queuing it behind
        // them on the serial default. The task has no onPostExecute, so callers must post their
        // own UI work.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                runnable.run();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    protected void initReceiver() {
        super.initReceiver();
        //申请广播接收器
        requestsReceiver = new RequestsBroadcastReceiver();
        // Only broadcasts sent through LocalBroadcastManager with this exact action reach
        // RequestsBroadcastReceiver, which just recomputes the badge.
        IntentFilter intentFilter_Request = new IntentFilter("com.dramenia.pigeon.MainTabActivity");
        // 注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(requestsReceiver, intentFilter_Request);

    }

    private void unreadNumber() {
        int count = RequestService.getInstance().getAllRequestsCount();

        // A count of 3 shows "3". Zero or a negative count hides the badge with GONE, so it takes
        // no space.
        if (count > 0) {
            numberTextView.setText(count + "");
            numberTextView.setVisibility(View.VISIBLE);
        } else {
            numberTextView.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestsReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(requestsReceiver);
        }
    }

    @Override
    protected void initVerCode() {
        // The label is the app_type string followed directly by the version, with no separator.
        versionTextView.setText(getResources().getString(R.string.app_type) + Constants.getAppVersion());
    }

    @Override
    public void initView() {
        super.initView();
        teacherRequestLinearLayout = (LinearLayout) findViewById(R.id.rl_teacher_request);
        // The request entry is made visible in this teacher screen.
        teacherRequestLinearLayout.setVisibility(View.VISIBLE);
        inviteTeacherLinearLayout = (LinearLayout) findViewById(R.id.rl_invite);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Both layouts must already be non-null here, which holds only if initView ran first.
        teacherRequestLinearLayout.setOnClickListener(v -> startRequestsActivity());
        inviteTeacherLinearLayout.setOnClickListener(v -> startInviteTeacherActivity());
    }


    @Override
    protected void startUpdateProfileActivity() {
        // 修改资料
        Intent intent = new Intent(MainTabActivity.this, UpdateProfileActivity.class);
        // The drawer closes 500 ms later while the new activity starts at once. The other drawer
        // launchers below repeat this pattern.
        mHandler.postDelayed(() -> mDrawerLayout.closeDrawer(leftDrawer), 500);
        startActivity(intent);
    }

    @Override
    public void startMyClassListActivity() {
        // 我的班级
        Intent intent = new Intent(MainTabActivity.this, MyClassListActivity.class);
        mHandler.postDelayed(() -> {
            mDrawerLayout.closeDrawer(leftDrawer);
        }, 500);
        startActivity(intent);
    }

    @Override
    protected void startInviteActivity() {
        // 邀请好友
        Intent intent = new Intent(MainTabActivity.this, InviteActivity.class);
        mHandler.postDelayed(() -> {
            mDrawerLayout.closeDrawer(leftDrawer);
        }, 500);
        startActivity(intent);
    }

    private void startInviteTeacherActivity() {
        // 邀请老师
        PigeonApplication.contactsStatus.clear();
        Intent intent = new Intent(MainTabActivity.this, InviteTeacherByMobileActivity.class);
        mHandler.postDelayed(() -> {
            mDrawerLayout.closeDrawer(leftDrawer);
        }, 500);
        startActivity(intent);
    }

    public void startRequestsActivity() {
        // 申请列表
        Intent intent = new Intent(this, ConfirmRequestsActivity.class);
        mHandler.postDelayed(() -> {
            mDrawerLayout.closeDrawer(leftDrawer);
        }, 500);
        // SINGLE_TOP reuses ConfirmRequestsActivity if it is already on top, delivering the intent
        // to it instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void addTabHost() {
        // The order of these calls defines the tab indices 0, 1 and 2 that onTabCheckedChanged
        // uses, and the indicators are just those digits. Adding or reordering tabs means updating
        // both.
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.notify)).setIndicator("0").setContent(new Intent(this, PostActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.chat)).setIndicator("1").setContent(new Intent(this, ChatHistoryActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.photo)).setIndicator("2").setContent(new Intent(this, PhotoActivity.class)));
    }

    @Override
    protected void onTabCheckedChanged(int checkedId) {
        // Each bottom button id maps to its tab index and sets up the matching action bar; an
        // unknown id changes nothing.
        switch (checkedId) {
            case R.id.main_tab_post:
                tabHost.setCurrentTab(0);
                initPostTabActionBar();
                break;
            case R.id.main_tab_chat:
                tabHost.setCurrentTab(1);
                initChatHistoryTabActionBar();
                break;
            case R.id.main_tab_photo:
                tabHost.setCurrentTab(2);
                initPhotoTabActionBar();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        boolean isFromSharePostActivity = intent.getBooleanExtra("isFromSharePostActivity", false);

        // The post list refreshes only when the intent carries isFromSharePostActivity. The cast
        // assumes the current tab is the post tab.
        if (isFromSharePostActivity) {
            PostActivity postActivity = (PostActivity) localActivityManager.getActivity(tabHost.getCurrentTabTag());
            postActivity.refreshPostList();
        }
    }

    private class RequestsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            unreadNumber();
        }
    }

}
