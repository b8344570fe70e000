/*
 * Base screen for the app's activities that ties background work, dialogs and session recovery
 * together. It is the listener of every ServiceWorkerManager from getServiceWorkerManager, so
 * loading and submitting callbacks open and close one shared loading dialog, and errors go to
 * catchException, which turns error codes into logout, token and message dialogs. On a fresh
 * onCreate it locks portrait, registers the receiver for the chat removed broadcast and builds the
 * token error dialog. When recreated from saved state it instead restores the user and chat app
 * key written by onSaveInstanceState and asks for a login by local broadcast. Every resume hands
 * the activity to the application's Navigator, and startActivity tags the app's own actions with
 * the package category.
 */
package com.dramenia.pigeon.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.dramenia.pigeon.R;
import com.dramenia.pigeon.chat.ChatActivity;
import com.dramenia.pigeon.chat.PigeonApplication;
import com.dramenia.pigeon.fragments.NetworkErrorFragment;
import com.dramenia.pigeon.models.ApplicationException;
import com.dramenia.pigeon.models.ServiceException;
import com.dramenia.pigeon.models.User;
import com.dramenia.pigeon.navigators.Navigator;
import com.dramenia.pigeon.services.LoginService;
import com.dramenia.pigeon.services.UserService;
import com.dramenia.pigeon.utils.ConnectManager;
import com.dramenia.pigeon.utils.LogDog;
import com.dramenia.pigeon.utils.NotificationWindow;
import com.dramenia.pigeon.utils.NotificationWindow.DataErrorDialogBuilder;
import com.dramenia.pigeon.utils.NotificationWindow.DialogFactory;
import com.dramenia.pigeon.utils.NotificationWindow.LoadingDialogBuilder;
import com.dramenia.pigeon.utils.NotificationWindow.NetworkErrorDialogBuilder;
import com.dramenia.pigeon.utils.ServiceWorkerManager;

import java.io.IOException;

public class BaseActivity<T>extends Activity implements ServiceWorkerManager.Listener ,LoginService.LoginObserver{
    private Navigator navigator;
    private CustomActionBarBuilder actionBarBuilder;
    private Fragment networkErrorFragment;
    private Dialog loadingDialog;
    private BaseActivity activity;
    /**
     * Time in ms of the last back press that only showed the exit toast; it starts at 0, so the
     * first press always shows the toast.
     */
    private long exitTime;
    /**
     * One receiver per activity, so the instance registered in initChatRegisterBroadcast is the
     * same one onDestroy unregisters.
     */
    private RemovedBroadCast removedBroadCast=new RemovedBroadCast();
    /**
     * Created with the activity on the main thread, so runnables posted here, such as relogin, run
     * on the main thread.
     */
    public Handler mHandler=new Handler();
    public BaseActivity() {
        super();
        // Built once per activity and reused, so removeNetworkErrorFragment removes the same
        // instance showNetworkErrorFragment added.
        networkErrorFragment=new NetworkErrorFragment();
    }

    /**
     * Empty here; a screen that loads data in the background overrides it.
     */
    @Override
    public void loadInBackground() throws Exception {    }

    @Override
    public void submitInBackground() throws Exception {   }

    /**
     * Each call returns a new manager with this activity as its listener, so its progress and
     * error callbacks reach the dialog handling below.
     */
    public ServiceWorkerManager getServiceWorkerManager() {
        return new ServiceWorkerManager(this);
    }

    /**
     * Reads the Navigator from the application on every call; when none is set, nothing happens.
     */
    public void navigate() {
        Navigator navigator=((PigeonApplication) getApplication()).getNavigator();
        if (navigator != null) {
            navigator.navigate(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null only when the activity is recreated after its state was saved, so UserService
        // may be empty and the session must come from the bundle.
        if (savedInstanceState!=null){
            // Login, launcher, change-password and signup screens skip session restoration; the
            // chat screen restores it in its own block below.
            if (!(this instanceof LoginActivity)){
                if (savedInstanceState!=null){
                    if(!(this instanceof LauncherActivity)){
                        if (!(this instanceof ChangePasswordActivity)){
                            if(!(this instanceof SignupActivity) && !(this instanceof ChatActivity)){
                                // An existing user wins; the saved one only fills an empty
                                // UserService. The app key is the value onSaveInstanceState
                                // stored.
                                if(UserService.getInstance().getUser()==null){
                                    UserService.getInstance().setUser((User)savedInstanceState.getSerializable("user"));
                                 }
                                EMChat.getInstance().setAppkey(savedInstanceState.getString("appkey"));
                                registerApplicationBroadcast(savedInstanceState);
                            }
                        }
                    }
                }




                // finish only marks the chat screen to close, so the session restore below still
                // runs before it goes away.
                if(this instanceof  ChatActivity){
                    this.finish();
                    LogDog.e("ChatActivity");
                    if(UserService.getInstance().getUser()==null){
                        UserService.getInstance().setUser((User)savedInstanceState.getSerializable("user"));
                    }
                    EMChat.getInstance().setAppkey(savedInstanceState.getString("appkey"));
                    registerApplicationBroadcast(savedInstanceState);
                }



            }


        }else{
            // Only a fresh create locks portrait, registers the chat receiver and builds
            // errorDialog; a restored activity skips all three.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            initChatRegisterBroadcast();
            initTokenErrorDialog();

        }

    }


    /**
     * The application registers its broadcasts first; the login broadcast is posted 500 ms later
     * on mHandler, so it is sent after onCreate has returned.
     */
    private void registerApplicationBroadcast(Bundle savedInstanceState){
        PigeonApplication.getInstance().registerApplicationBroadcast();
        mHandler.postDelayed(()->{
            relogin();
        },500);

    }
    /**
     * Without a user in UserService (a state saved while signed out) there is no one to log in.
     */
    private void relogin(){
        if (UserService.getInstance().getUser() == null) {
            return;
        }
        // Sent through LocalBroadcastManager, so only receivers in this process registered there
        // see it; it carries just the username.
        Intent intent=new Intent();
        intent.setAction("com.dramenia.pigeon.app.login");
        intent.putExtra("username",UserService.getInstance().getUser().getUsername());
        LocalBroadcastManager.getInstance(PigeonApplication.getInstance()).sendBroadcast(intent);

    }

    /**
     * Login failure callback from LoginService; nothing is done with it here.
     */
    @Override
    public void onFailed(Exception e) {

    }

    /**
     * Creates one builder lazily; onKeyDown also calls this, so a builder exists after the first
     * key press even on screens that never customize the bar.
     */
    protected CustomActionBarBuilder customizeActionBar() {
        if (actionBarBuilder == null)
            actionBarBuilder = new CustomActionBarBuilder(this);
        return actionBarBuilder;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only the first start.
        navigate();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only an IOException shows the fragment, and only while the container is GONE, so repeated
     * failures do not replace it again. commitAllowingStateLoss lets this run after
     * onSaveInstanceState without throwing.
     */
    protected void showNetworkErrorFragment(Exception ex, int containerId) {
        if (ex instanceof IOException) {
            if (findViewById(containerId).getVisibility() == View.GONE) {
                findViewById(containerId).setVisibility(View.VISIBLE);
                getFragmentManager().beginTransaction().replace(containerId, networkErrorFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * commit throws IllegalStateException once state has been saved, so call this while the
     * activity is active; the container must exist in the layout.
     */
    protected void removeNetworkErrorFragment(int containerId) {
        findViewById(containerId).setVisibility(View.GONE);
        getFragmentManager().beginTransaction().remove(networkErrorFragment).commit();
    }

    /**
     * Every call builds a new dialog and overwrites loadingDialog. An earlier dialog is dismissed
     * first, so only one shows and dismissLoadingDialog closes it.
     */
    protected void showLoadingDialog() {
        dismissLoadingDialog();
        DialogFactory factory = new NotificationWindow(this).getWindowFactory(NotificationWindow.WindowFactoryType.dialog);
        loadingDialog = ((LoadingDialogBuilder) factory.setDialogBuilderType(NotificationWindow.DialogBuilderType.loadingDialog).getBuilder()).setMessage("").create();
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    //取消进度框示
    protected void dismissLoadingDialog() {
        // Clearing the field makes repeated calls harmless, which lets showLoadingDialog call this
        // before building a new dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void showNetworkErrorDialog() {
        DialogFactory factory = new NotificationWindow(this).getWindowFactory(NotificationWindow.WindowFactoryType.dialog);
        // The negative button dismisses the dialog; the positive one has no listener.
        Dialog dialog = ((NetworkErrorDialogBuilder) factory.setDialogBuilderType(NotificationWindow.DialogBuilderType.networkErrorDialog).getBuilder())
                .setMessage("")
                .setTitle("")
                .setPositiveButton("", null)
                .setNegativeButton("",  (dialog1, which) -> {
                        dismissDialog(dialog1);
                    }).create();
        dialog.show();
    }

    private void dismissDialog(DialogInterface dialog){
        dialog.dismiss();
    }

    protected void showMessageDialog(String title, String message) {
        DialogFactory factory = new NotificationWindow(this).getWindowFactory(NotificationWindow.WindowFactoryType.dialog);
        DataErrorDialogBuilder builder = (DataErrorDialogBuilder) factory.setDialogBuilderType(NotificationWindow.DialogBuilderType.dataErrorDialog).getBuilder();
        Dialog dialog = builder.setMessage(message).setTitle(title).setPositiveButton("", null)
                .setNegativeButton("",(dialog1, which) -> {
                        dismissDialog(dialog1);
                    }).create();
        dialog.show();
    }

    protected void showMessageDialog(String message) {
        DialogFactory factory = new NotificationWindow(this).getWindowFactory(NotificationWindow.WindowFactoryType.dialog);
        DataErrorDialogBuilder builder = (DataErrorDialogBuilder) factory.setDialogBuilderType(NotificationWindow.DialogBuilderType.dataErrorDialog).getBuilder();
        Dialog dialog = builder.setMessage(message).setTitle("").setPositiveButton("", null)
                .setNegativeButton("",  (dialog1, which) -> {
                        dismissDialog(dialog1);
                    }).create();
        dialog.show();
    }

    protected void showMessageDialog(String title, String message, String negativeButtonText) {
        DialogFactory factory = new NotificationWindow(this).getWindowFactory(NotificationWindow.WindowFactoryType.dialog);
        DataErrorDialogBuilder builder = (DataErrorDialogBuilder) factory.setDialogBuilderType(NotificationWindow.DialogBuilderType.dataErrorDialog).getBuilder();
        Dialog dialog = builder.setMessage(message)
                .setTitle(title)
                .setNegativeButton(negativeButtonText, (dialog1, which) -> {
                    dismissDialog(dialog1);
                }).create();
        dialog.show();
    }

    /**
     * Builds the dialog on the given context instead of this activity.
     */
    protected void showMessageDialog(String message, String negativeButtonText, Context context) {
        DialogFactory factory = new NotificationWindow(context).getWindowFactory(NotificationWindow.WindowFactoryType.dialog);
        DataErrorDialogBuilder builder = (DataErrorDialogBuilder) factory.setDialogBuilderType(NotificationWindow.DialogBuilderType.dataErrorDialog).getBuilder();
        Dialog dialog = builder.setMessage(message).setNegativeButton(negativeButtonText, (dialog1, which) -> {
                dismissDialog(dialog1);
            }).create();
        dialog.show();
    }
    protected void showMessageToast(String message) {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    protected void showMessageToast(String message,int time) {
        Toast.makeText(this, message, time).show();
    }

    @Override
    public void onLoading() {
        // Being offline only adds the network error dialog; the loading dialog still opens, and
        // onLoaded or onError closes it.
        if (!ConnectManager.isNetworkOnline(this)) {
            showNetworkErrorDialog();
        }
        showLoadingDialog();
    }

    @Override
    public void onLoaded() {
        dismissLoadingDialog();
    }

    @Override
    public void onSubmitting() {
        if (!ConnectManager.isNetworkOnline(this)) {
            showNetworkErrorDialog();
        }
        showLoadingDialog();
    }

    @Override
    public void onSubmitted() {
        dismissLoadingDialog();
    }

    @Override
    public void onError(final Exception ex) {
        // Dismissing first keeps the spinner from staying over any dialog catchException opens.
        dismissLoadingDialog();
        catchException(ex);
    }



    /**
     * An ApplicationException without an error object, or with an unlisted code, does nothing; a
     * ServiceException only logs its error response when present; any other exception is just
     * printed.
     */
    public void catchException(Exception ex) {
        if (ex instanceof ApplicationException) {
            if (((ApplicationException) ex).getError()!=null){
                switch (((ApplicationException) ex).getError().getCode()) {
                    case 10002:
                        // Code 10002 sends a local logout broadcast, then shows the server's
                        // message. The lambda selects the listener overload, a dialog that cannot
                        // be cancelled, whose positive button runs the dismiss.
                        LocalBroadcastManager.getInstance(this)
                                .sendBroadcast(new Intent("com.dramenia.pigeon.app.logout"));
                        showMessageDialog(((ApplicationException) ex).getError().getMessage(),
                                "知道了", (dialog, which)-> dialog.dismiss());
                        break;
                    case 10003:
                        //在登录页面出现token错误时只登出
                        if (!(this instanceof LoginActivity)){
                            showTokenErrorDialog();
                        }else{
                            UserService.getInstance().logout();
                        }
                        break;
                    case 90000://老师端用户不能登录家长端
                        // Codes 90000 and 90001 log out before showing a fixed message, so the
                        // session is already gone when the dialog appears.
                        UserService.getInstance().logout();
                        showMessageDialog("老师端用户不能登录家长端","知道了",(dialog,which)->{dialog.dismiss();});

                        break;
                    case 90001://家长端用户不能登录老师端
                        UserService.getInstance().logout();
                        showMessageDialog("家长端用户不能登录老师端","知道了",(dialog,which)->{dialog.dismiss();});
                        break;

                    default:
                        break;
                }
            }
        } else if (ex instanceof ServiceException) {
            if (((ServiceException) ex).getErrorRespounds() != null) {
                LogDog.i(((ServiceException) ex).getErrorRespounds());
            }
        } else ex.printStackTrace();
    }
    /**
     * Opens LauncherActivity, not LoginActivity. Logout runs before startActivity, and CLEAR_TASK
     * with NEW_TASK leaves the launcher as the only activity; the intent is explicit, so no
     * category is added.
     */
    protected void backToLoginActivity(){
        Intent intent=new Intent(this,LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);

        UserService.getInstance().logout();
        startActivity(intent);
    }

    /**
     * Opens the main tabs as after a login, as the only activity.
     */
    protected void backToMainTabActivity() {
        // The action starts with com.dramenia, so the startActivity override adds the package
        // category before it resolves.
        Intent intent = new Intent("com.dramenia.pigeon.main.activity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Cannot be cancelled, so the user must press the positive button, which runs listener.
     */
    public void showMessageDialog(String message, String negativeButtonText,DialogInterface.OnClickListener listener) {
        DialogFactory factory = new NotificationWindow(this).getWindowFactory(NotificationWindow.WindowFactoryType.dialog);
        DataErrorDialogBuilder builder = (DataErrorDialogBuilder) factory.setDialogBuilderType(NotificationWindow.DialogBuilderType.dataErrorDialog).getBuilder();
        Dialog dialog = builder.setMessage(message).setPositiveButton("", listener).create();
        dialog.setCancelable(false);
        dialog.show();

    }

    protected void showMessageDialog(String message,DialogInterface.OnClickListener listener) {
        DialogFactory factory = new NotificationWindow(this).getWindowFactory(NotificationWindow.WindowFactoryType.dialog);
        DataErrorDialogBuilder builder = (DataErrorDialogBuilder) factory.setDialogBuilderType(NotificationWindow.DialogBuilderType.dataErrorDialog).getBuilder();
        Dialog dialog = builder.setMessage(message).setPositiveButton("", listener).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);//设置外面不可点击
        dialog.show();

    }

    /**
     * The negative button only dismisses; the positive button runs the caller's listener.
     */
    protected void showMessageDialog(String message, String negativeButtonText,String positiveButtonText,DialogInterface.OnClickListener listener) {
        DialogFactory factory = new NotificationWindow(this).getWindowFactory(NotificationWindow.WindowFactoryType.dialog);
        DataErrorDialogBuilder builder = (DataErrorDialogBuilder) factory.setDialogBuilderType(NotificationWindow.DialogBuilderType.dataErrorDialog).getBuilder();
        Dialog dialog = builder.setMessage(message)
                .setNegativeButton(negativeButtonText, (dialog1, which) -> {
                    dismissDialog(dialog1);
                })
                .setPositiveButton(positiveButtonText,listener).create();
        dialog.show();
    }

    protected void showMessageDialog(String title,String message, String negativeButtonText,String positiveButtonText,DialogInterface.OnClickListener listener) {
        DialogFactory factory = new NotificationWindow(this).getWindowFactory(NotificationWindow.WindowFactoryType.dialog);
        DataErrorDialogBuilder builder = (DataErrorDialogBuilder) factory.setDialogBuilderType(NotificationWindow.DialogBuilderType.dataErrorDialog).getBuilder();
        Dialog dialog = builder.setTitle(title).setMessage(message)
                .setNegativeButton(negativeButtonText, (dialog1, which) -> {
                    dismissDialog(dialog1);
                })
                .setPositiveButton(positiveButtonText,listener).create();
        dialog.show();
    }
    /**
     * Needs R.id.rl_loading in the current layout; without it findViewById returns null and this
     * throws NullPointerException.
     */
    protected void hideLoadingView() {
        findViewById(R.id.rl_loading).setVisibility(View.GONE);
    }

    protected void showLoadingView() {
        findViewById(R.id.rl_loading).setVisibility(View.VISIBLE);
    }



    //注册聊天界面广播
    private void initChatRegisterBroadcast(){
        // Only broadcasts sent through LocalBroadcastManager in this process reach
        // RemovedBroadCast; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("om.dramenia.pigeon.chat.removed");
        intentFilter.setPriority(1000);
        LocalBroadcastManager.getInstance(this).registerReceiver(removedBroadCast, intentFilter);
    }

    /**
     * Shows a dialog that cannot be cancelled. Confirming logs out and opens the login action in a
     * cleared task. That action starts with "com.dramenia", so startActivity adds the package
     * category.
     */
    private class RemovedBroadCast extends BroadcastReceiver {//监听退出登录操作

        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the overload that cannot be cancelled, so the user must confirm before logout
            // and the jump to login.
            showMessageDialog("您的帐号在别处登录，请重新登录",(dialog, which)->{
                UserService.getInstance().logout();
                Intent intent1 = new Intent("com.dramenia.pigeon.login.activity");
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);

            });

        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops the receiver from firing on a destroyed activity; a
        // restored activity never registered it, and LocalBroadcastManager ignores a receiver it
        // does not hold.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(removedBroadCast);
        super.onDestroy();
    }

    /**
     * Built in a fresh onCreate or on demand by showTokenErrorDialog, then reused, so repeated
     * token errors show one dialog.
     */
    private AlertDialog errorDialog;


    protected void showTokenErrorDialog(){
        //恢复状态时对话框尚未创建
        if(errorDialog==null){
            initTokenErrorDialog();
        }
        // The isShowing check stops repeated 10003 errors from showing the same dialog again.
        if(!errorDialog.isShowing()){
            errorDialog.show();
        }

    }

    /**
     * Confirming dismisses the dialog and calls backToLoginActivity, which logs out and clears the
     * task.
     */
    protected void initTokenErrorDialog(){
        errorDialog=new AlertDialog.Builder(this).setMessage("请重新登录")
                .setNegativeButton("知道了",(dialog, which)->{
                    dialog.dismiss();
                    backToLoginActivity();
                }).create();
    }




    /**
     * 短时间内连续退出，退出应用
     */
    public void exit(){
        // Example: a press at 10000 ms is more than 2000 ms after exitTime 0, so it shows the
        // toast and stores 10000; a press at 11500 is 1500 ms later and finishes; a press at 12500
        // instead would show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showMessageToast("再点击一次返回键退出应用");
            exitTime=System.currentTimeMillis();
        }else{
            finish();
        }

    }
    @Override
    public void startActivity(Intent intent) {
        // An intent matches a filter only if the filter lists every one of its categories, so
        // these actions resolve only to filters that declare this package name. Explicit intents
        // have a null action and pass unchanged.
        if(intent.getAction() != null &&  intent.getAction().startsWith("com.dramenia")){
            intent.addCategory(getPackageName());
        }
        super.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the custom bar is in use with its left button INVISIBLE or GONE, Back is blocked:
        // returning false without calling super means the key is never tracked, so onBackPressed
        // does not run.
        if(customizeActionBar().isUsed() && (customizeActionBar().getLeftButtonVisibility()==View.INVISIBLE
                || customizeActionBar().getLeftButtonVisibility()==View.GONE) && keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // User is null when signed out; after a restore UserService then stays empty and relogin
        // returns early.
        User user=UserService.getInstance().getUser();
        outState.putSerializable("user",user);
        // Read back in onCreate on restore and passed to EMChat.setAppkey.
        outState.putString("appkey","YOUR_ORG#YOUR_APP");
        super.onSaveInstanceState(outState);
    }
}
