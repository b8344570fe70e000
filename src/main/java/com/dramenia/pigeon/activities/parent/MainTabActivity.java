/*
 * Parent-side main screen that hosts three embedded activities as tabs: the post feed, the chat
 * history and the photo feed. The tabs are built in addTabHost at indices 0 to 2, and each tab's
 * tag is a string resource. onTabCheckedChanged maps a tab button id to one of those indices and
 * sets up the matching action bar. The lifecycle callbacks forward resume and stop to
 * localActivityManager, and doResume checks the current tag to decide which embedded activity to
 * resume. The drawer entries open parent-specific screens.
 */
package com.dramenia.pigeon.activities.parent;

import android.app.Activity;
import android.content.Intent;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.InviteActivity;
import com.dramenia.pigeon.activities.PhotoFeedActivity;
import com.dramenia.pigeon.activities.PostFeedActivity;
import com.dramenia.pigeon.config.Constants;

public class MainTabActivity extends com.dramenia.pigeon.activities.MainTabActivity {

    @Override
    protected void initVerCode() {
        // The version label joins the app-type string resource directly to the version from
        // Constants, with no separator.
        versionTextView.setText(getResources().getString(R.string.app_type)+Constants.getAppVersion());
    }

    /**
     * 该方法加载了3个常用模块（0，1，2）的引用
     *    0：通知模块
     *    1：聊天
     *    2：照片
     */
    @Override
    protected void addTabHost() {
        // Tab order fixes the indices 0, 1 and 2 that onTabCheckedChanged passes to setCurrentTab,
        // so adding or reordering tabs here means changing both places; the tag strings are also
        // what doResume compares against.
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.notify)).setIndicator("0")
                .setContent(new Intent(this, PostFeedActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.chat)).setIndicator("1")
                .setContent(new Intent(this, ChatHistoryActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.photo)).setIndicator("2")
                .setContent(new Intent(this, PhotoFeedActivity.class)));
    }

    @Override
    protected void onTabCheckedChanged(int checkId) {
        // Any id other than the three tab buttons leaves the current tab and action bar unchanged.
        switch (checkId) {
            case R.id.main_tab_post:
                tabHost.setCurrentTab(0);
                initPostFeedTabActionBar();
                break;
            case R.id.main_tab_chat:
                tabHost.setCurrentTab(1);
                initChatHistoryTabActionBar();
                break;
            case R.id.main_tab_photo:
                tabHost.setCurrentTab(2);
                initPhotoFeedTabActionBar();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the post tab button, then copies this activity's intent extras into the intent of the
     * activity under the current tag, and dispatches resume so that activity runs again with the
     * new extras.
     */
    public void selectPostActivity() {
        maintabpost.setChecked(true);
        Activity activity = localActivityManager.getActivity(tabHost
                .getCurrentTabTag());
        activity.getIntent().putExtras(getIntent());
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Embedded tab activities receive resume and stop through localActivityManager, in step
        // with this activity's own start and stop.
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }

    @Override
    protected void doResume() {
        super.doResume();
        // Only the notify and chat tabs are resumed here; when the photo tab is current, doResume
        // does nothing beyond the superclass call.
        if (tabHost.getCurrentTabTag().equals(getResources().getString(R.string.notify)) ) {
            PostFeedActivity activity = (PostFeedActivity) localActivityManager.getActivity(tabHost.getCurrentTabTag());
            localActivityManager.dispatchResume();
        }
        if (tabHost.getCurrentTabTag().equals(getResources().getString(R.string.chat)) ) {
            ChatHistoryActivity activity = (ChatHistoryActivity) localActivityManager.getActivity(tabHost.getCurrentTabTag());
            // The chat activity gets onResume called directly and then also through
            // dispatchResume.
            activity.onResume();
            localActivityManager.dispatchResume();
        }
    }

    @Override
    protected void startUpdateProfileActivity() {
        Intent intent = new Intent(this,UpdateProfileActivity.class);
        // The drawer closes 500 ms after the new activity is started, not before.
        mHandler.postDelayed(() -> mDrawerLayout.closeDrawer(leftDrawer), 500);
        startActivity(intent);
    }

    @Override
    public void startMyClassListActivity() {
        Intent intent = new Intent(this,MyClassListActivity.class);
        mHandler.postDelayed(() -> mDrawerLayout.closeDrawer(leftDrawer), 500);
        startActivity(intent);
    }

    @Override
    protected void startInviteActivity() {
        Intent intent = new Intent(this, InviteActivity.class);
        mHandler.postDelayed(() -> mDrawerLayout.closeDrawer(leftDrawer), 500);
        startActivity(intent);
    }
}
