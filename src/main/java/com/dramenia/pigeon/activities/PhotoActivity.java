/*
 * Shows a pull-to-refresh list that puts image-upload tasks ahead of loaded photos, and lets the
 * user filter photos, upload them, caption them, save them and delete them. Photos come through a
 * ModelLoader whose reload or loadMore branch reads the classify field to pick my photos, all
 * photos or one class. Images returned by the picker become Task objects run on a TaskExecutor.
 * UploadPhotoTaskListener moves each finished upload from the task rows into the photo rows.
 * Caption edits go through EditorialPhotoActivity, and the photoTask field records which task is
 * being edited. Network work runs through runInBackground and returns results or errors to the UI
 * thread with runOnUiThread.
 */
package com.dramenia.pigeon.activities;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.teacher.EditorialPhotoActivity;
import com.dramenia.pigeon.chat.ChatActivity;
import com.dramenia.pigeon.fragments.NetworkErrorFragment;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.Photo;
import com.dramenia.pigeon.models.Task;
import com.dramenia.pigeon.models.TaskHandler;
import com.dramenia.pigeon.models.User;
import com.dramenia.pigeon.services.ClassService;
import com.dramenia.pigeon.services.PhotoService;
import com.dramenia.pigeon.services.RequestService;
import com.dramenia.pigeon.services.TaskExecutor;
import com.dramenia.pigeon.services.UserService;
import com.dramenia.pigeon.utils.DateTime;
import com.dramenia.pigeon.utils.FileUtils;
import com.dramenia.pigeon.utils.LogDog;
import com.dramenia.pigeon.utils.ModelLoader;
import com.dramenia.pigeon.views.MenuPopWindow;
import com.dramenia.pigeon.views.PhotoClassifyPopWindow;
import com.dramenia.pigeon.views.PhotoViewActivityPopWindow;
import com.dramenia.pigeon.views.ViewQueryEx;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<Photo>>, NetworkErrorFragment.NetworkErrorListener {

    private static final int GALLERY_RESULT = 6;

    /**
     * These two strings serve both as action bar titles and as the values of classify;
     * loadInBackground compares against them, and any other classify value is passed to
     * loadPhotosByClass as a class id.
     */
    private static final String MY_PHOTO = "我的照片";
    private static final String ALL_PHOTO = "全部照片";


    private static final int ZOOM_RESULT = 16;

    private PullToRefreshListView photosListView;
    private PhotoAdapter photoAdapter;
    /**
     * The task whose caption is being edited. It is set in startEditorialPhotoActivity and read by
     * onActivityResult (request 2) and by onSuccess, which copies the typed caption into the
     * uploaded photo.
     */
    private Task photoTask;
    /**
     * Filled asynchronously by photoToken. Tasks created in onActivityResult take whatever value
     * the field holds at that moment.
     */
    private String photoUploadToken;

    private MenuPopWindow menuPopWindow;

    /**
     * Holds every upload task started here; getAllTask copies its task list into tasks for the
     * adapter.
     */
    private TaskExecutor taskExecutor;

    private ModelLoader<List<Photo>, String> modelLoader;

    private RequestsBroadcastReceiver requestsReceiver;

    // UI 数据
    private List<Photo> photos = new ArrayList<Photo>();
    /**
     * A reversed snapshot of the executor's tasks, rebuilt by getAllTask. The adapter shows these
     * rows before any photo.
     */
    private List<Task> tasks = new ArrayList<Task>();

    // Service 数据
    PhotoService photoService = new PhotoService();

    /**
     * Filled from the picker result; only each entry's image URL is used to build the real upload
     * tasks.
     */
    private ArrayList<Task> images = new ArrayList<Task>();

    /**
     * Stays null until findClass finishes. Null or empty blocks both uploading and the class
     * filter popup.
     */
    private List<Clazz> classes = null;

    private User me = new User();

    /**
     * True while no delete is running. showDeleteDialog sets it to false once confirmed, and
     * deletePhoto sets it back to true on every outcome.
     */
    private Boolean deletePhotoStatus = true;

    /**
     * The current filter, read by the loader through getClassify: MY_PHOTO, ALL_PHOTO or a class
     * id as a string.
     */
    private String classify;

    public Task getPhotoTask() {
        return photoTask;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = UserService.getInstance().getUser();
        classify = MY_PHOTO;
        setContentView(R.layout.activity_photo);

        taskExecutor = new TaskExecutor(5);

        showLoadingView();

        // Passing null here skips the modelLoader.reload call in initActionBar, which matters
        // because initModelLoader has not yet created the loader.
        initActionBar(null);
        initViews();

        initReceiver();
        photoToken();
        // This runs last, so that by the time the loader runs loadInBackground, classify and the
        // other fields are already set.
        initModelLoader();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Classes are fetched again on every resume, so joining a class elsewhere unlocks uploads
        // when the user returns.
        findClass();

        joinRequest();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initReceiver, made from onCreate.
        if (requestsReceiver != null) {
            unregisterReceiver(requestsReceiver);
        }
    }

    protected void initReceiver() {
        requestsReceiver = new RequestsBroadcastReceiver();
        // The action is this class's fully qualified name, so only broadcasts sent with that exact
        // action refresh the request badge.
        IntentFilter intentFilter = new IntentFilter(
                PhotoActivity.class.getName());
        registerReceiver(requestsReceiver, intentFilter);
    }

    private class RequestsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            joinRequest();
        }
    }

    private void joinRequest() {
        // The badge is shown only for a positive count: 3 pending requests turn it on, and 0 turns
        // it off.
        int count = RequestService.getInstance().getAllRequestsCount();

        customizeActionBar()
                .setLeftNewRequestMsg(count > 0)
                .show();
    }


    // Activity
    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initActionBar(String classify) {
        // The title comes from the argument, not from the classify field. For a class, the field
        // holds the id while the title shows the class name.
        String title = MY_PHOTO;
        // Any non-empty argument also reloads the list, because each filter change reaches the
        // loader through here.
        if (classify != null && !classify.isEmpty()) {
            modelLoader.reload();
            title = classify;
        }

        customizeActionBar()
                .setRightButtonText("")
                .setRightButtonRightIcon(R.drawable.ic_photo_camera_50x40)
                .setRightButtonClickListener(v -> showPopMenu(v))
                .setTitle(title)
                .setTitleButtonIcon(R.drawable.icon_arr_down)
                .setTitleClickListener(v -> showPostClass(v))
                .setLeftButtonIcon(R.drawable.ic_sb_open_20x18)
                .setLeftButtonText("")
                .setLeftButtonClickListener(v -> toggleLeftSideMenu())
                .show();
    }

    private void initViews() {
        this.photosListView = (PullToRefreshListView) findViewById(R.id.lv_photos);
        // BOTH lets a pull down reload and a pull up load more. onLoadFinished narrows this to
        // PULL_FROM_START after an empty page and restores BOTH on the next reload.
        this.photosListView.setMode(PullToRefreshBase.Mode.BOTH);

        this.photosListView.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.refresh_release));
        this.photosListView.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.refresh_start_pull));
        this.photosListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.refresh_end_pull));

        this.photosListView.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.loding_text));


        // The empty view appears when getCount is zero, meaning there are no upload tasks and no
        // photos.
        this.photosListView.setEmptyView(View.inflate(this, R.layout.layout_photo_empty, null));

        this.photoAdapter = new PhotoAdapter();
        this.photosListView.setAdapter(photoAdapter);
        this.photosListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                modelLoader.reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                modelLoader.loadMore();
            }
        });
    }

    private void initModelLoader() {

        modelLoader = new ModelLoader<List<Photo>, String>(this) {
            @Override
            public List<Photo> loadInBackground() {
                // isReload picks between the first page for the current filter and the next page
                // from photoService.loadMore. For example, a classify of "12" leads to
                // loadPhotosByClass("12").
                if (isReload()) {
                    try {
                        return getClassify().equals(MY_PHOTO) ? photoService.loadMyPhotos() : (getClassify().equals(ALL_PHOTO) ? photoService.loadAllPhotos() : photoService.loadPhotosByClass(getClassify()));
                    } catch (final Exception e) {
                        // The error is shown on the UI thread, and the method then falls through
                        // to the empty list below, so onLoadFinished still runs and stops the
                        // refresh spinner.
                        runOnUiThread(() -> catchException(e));
                    }
                } else {
                    try {
                        return photoService.loadMore();
                    } catch (final Exception e) {
                        runOnUiThread(() -> catchException(e));
                    }
                }
                return new ArrayList<Photo>();
            }
        };
        // Loader id 0 with this activity as the callbacks. onCreateLoader hands back the loader
        // built above instead of creating a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    private void photoToken() {
        runInBackground(() -> {
            try {
                // The token is fetched once per activity creation and reused by every upload task.
                photoUploadToken = photoService.findToken();
            } catch (final Exception e) {
                runOnUiThread(() -> catchException(e));
            }
        });
    }

    private void findClass() {
        runInBackground(() -> {
            try {
                ClassService classServices = new ClassService();
                List<Clazz> classz = classServices.findClass();
                // The list is assigned on the UI thread, where showPostClass and
                // pickImagesIfInClass read it.
                runOnUiThread(() -> this.classes = classz);
            } catch (final Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> catchException(e));
            }
        });
    }

    private void pickImagesIfInClass(List<Clazz> classes) {
        // Uploading needs membership in at least one class. A null or empty list shows a toast
        // instead of opening the picker.
        if (classes == null || classes.isEmpty()) {
            showMessageToast("您还没有加入班级不能上传图片!");
        } else {
            startPickImageGridActivity();
        }
    }

    // LoaderCallbacks
    @Override
    public Loader<List<Photo>> onCreateLoader(int id, Bundle args) {
        // Returns the single loader built in initModelLoader for every id.
        return modelLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<Photo>> listLoader, List<Photo> data) {

        // A reload clears photos before adding the new page, so it replaces the list, while
        // loadMore appends to it. The spinner is stopped in both cases.
        photosListView.onRefreshComplete();
        if (modelLoader.isReload()) {
            photos.clear();
            hideLoadingView();
            photosListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        if (data != null && !data.isEmpty()) {
            photos.addAll(data);
            LogDog.i(photoService.getPhotos().size());
        } else {
            // An empty or null page, including the empty list returned after an exception, turns
            // off pull-up so no further loadMore is tried until the next reload.
            photosListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            showMessageToast(getResources().getString(R.string.photo_scroll_to_bottom));
        }
        photoAdapter.notifyDataSetChanged();

        // The request badge is refreshed after each load.
        joinRequest();
    }

    @Override
    public void onLoaderReset(Loader<List<Photo>> listLoader) {

    }

    @Override
    public void reloadListener() {
        // Called from the network error fragment: it removes the fragment and starts a fresh
        // first-page load.
        removeNetworkErrorFragment(R.id.rl_network_error_container);
        modelLoader.reload();
    }

    @Override
    public void catchException(Exception ex) {
        super.catchException(ex);
        // Background failures in this class are routed here on the UI thread and shown in the
        // error container.
        showNetworkErrorFragment(ex, R.id.rl_network_error_container);
    }

    public void onAvatarClick(User user) {
        // Tapping your own avatar or name does nothing, and any other user opens a chat. Task rows
        // always pass me, so they never open a chat.
        if (me.getUsername().equals(user.getUsername())) {

        } else {
            startChatActivity(user);

        }
    }

    private void onPhotoClick(View view, Photo photo) {
        if (photo == null || photo.equals("")) {

        } else {
            // The image view carries a tag under R.id.tag_photo_unload. When it equals the photo's
            // xxhdpi URL, the viewer popup opens; any other value reloads the list instead.
            String photoUrl = view.findViewById(R.id.iv_photo).getTag(R.id.tag_photo_unload).toString();
            LogDog.i(photoUrl);
            if (photoUrl.equals(photo.getUrl().getXxhdpi())) {
                new PhotoViewActivityPopWindow(PhotoActivity.this, view, photo);
            } else {
                modelLoader.reload();
            }
        }
    }

    private boolean onPhotoLongClick(View view, Photo photo) {
        if (photo == null) {
            return true;
        } else {
            List<String> list = new ArrayList<String>();
            // Only the author gets the delete and edit caption entries, while everyone can save.
            // The delete label is also passed to MenuPopWindow together with the warning selector
            // drawable.
            if (me.getUsername().equals(photo.getAuthor().getUsername())) {
                list.add(getResources().getString(R.string.delete_photo));
                list.add("编辑文字");
            }
            list.add(getResources().getString(R.string.save_photo));

            menuPopWindow = new MenuPopWindow(PhotoActivity.this, new
                    MenuItemOnClickListener(photo), list, R.drawable.btn_popwindow_item_warning_selector, getResources().getString(R.string.delete_photo));

            menuPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            menuPopWindow.update(); // 更新pop的大小
        }

        // A photo row returns false after showing the menu; a null photo (a task row) returns true
        // without showing one.
        return false;
    }

    private void onCancelButtonClick(Task task) {
        // The row is refreshed later by the handler's onCancelled callback, not here.
        task.cancelled();
    }

    private void onResetButtonClick(Task task) {
        // onReset in UploadPhotoTaskListener redraws the row after the task resets.
        task.reset();
    }

    private boolean isTask(Object model) {
        return model instanceof Task;
    }

    private boolean isPhoto(Object model) {
        return model instanceof Photo;
    }

    private void showPendingViewIn(View view, Task task) {
        view.findViewById(R.id.ll_failed).setVisibility(View.GONE);
        view.findViewById(R.id.btn_editor).setVisibility(View.VISIBLE);
    }

    /**
     * Used for every state except FAILED, including after success. It hides the failure bar, fills
     * in progress and status, and rebinds the buttons to this task.
     */
    private void showExecutingViewIn(View view, Task task) {
        view.findViewById(R.id.ll_failed).setVisibility(View.GONE);
        view.findViewById(R.id.btn_editor).setVisibility(View.VISIBLE);
        refreshViewProgress(view, task);
        setButtonClickListeners(view, task);
    }

    /**
     * Swaps the editor button for the failure bar holding the cancel and reset buttons.
     */
    private void showFailedViewIn(View view, Task task) {
        view.findViewById(R.id.ll_failed).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_editor).setVisibility(View.GONE);
        showFailedProgress(view, task);
        setButtonClickListeners(view, task);
    }

    private void refreshViewProgress(View view, Task task) {
        // Progress is read as a fraction and scaled to a percentage, and the int cast truncates:
        // 0.426 shows 42.
        ViewQueryEx.getInstance(view)
                .$(R.id.pb_progress_horizontal)
                .progressBar((int) (task.getProgress() * 100))
                .progressBar(getResources().getDrawable(R.drawable.progressbar_mini))
                .$(R.id.tv_status)
                .text(statusText(task.getStatus()))
                .$(R.id.btn_editor).button("添加文字");
    }


    private void showFailedProgress(View view, Task task) {
        // A failed row shows an empty bar on the failure background instead of its last progress.
        ViewQueryEx.getInstance(view)
                .$(R.id.pb_progress_horizontal)
                .progressBar(0)
                .progressBar(getResources().getDrawable(R.drawable.progress_failure_bg))
                .$(R.id.tv_status)
                .text(statusText(task.getStatus()));
    }

    private void setButtonClickListeners(View view, Task task) {
        ViewQueryEx.getInstance(view)
                .$(R.id.btn_editor).click(v -> startEditorialPhotoActivity(task, "file://" + task.getImageUrl()))
                .$(R.id.btn_cancel).click(v -> onCancelButtonClick(task))
                .$(R.id.btn_reset).click(v -> onResetButtonClick(task));
    }

    public String statusText(Task.Status status) {
        String text = null;
        // CREATING and ONGOING show the same "uploading" text. Only the statuses listed get text;
        // otherwise null is returned.
        switch (status) {
            case PENDING:
                text = "等待上传...";
                break;

            case ONGOING:
                text = "上传中...";
                break;
            case SUSPEND:
                text = "暂停";
                break;
            case SUCCEEDED:
                text = "上传成功";
                break;
            case FAILED:
                text = "照片上传失败";
                break;
            case CANCELLED:
                text = "取消";
                break;
            case CREATING:
                text = "上传中...";
                break;
        }
        return text;
    }

    private void showDeleteDialog(final Photo photo) {

        // While a delete is running, a second confirmation only shows a toast. The flag is set to
        // false after deletePhoto starts, but its reset is posted to the UI thread, which is busy
        // with this click, so false is always written before it is restored to true.
        if (deletePhotoStatus) {
            showMessageDialog("照片删除后不可以恢复！", "", getResources().getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            deletePhoto(photo);
                            deletePhotoStatus = false;

                        }
                    });
        } else {
            showMessageToast("正在删除照片...");
        }
    }

    private void downloadOriginalPhoto(final String url) {

        // Only onLoadingComplete is overridden, so a failed load saves nothing and reports
        // nothing. On success the bitmap is written to the photo save folder with a toast.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                new FileUtils(PhotoActivity.this,
                        FileUtils.FileFolderType.photoSave, loadedImage)
                        .isNeedToast(true).toSave();

            }
        });
    }

    private void deletePhoto(Photo photo) {

        runInBackground(() -> {
            try {
                // The delete runs off the UI thread. Both a false result and an exception end with
                // a "删除失败" toast and re-enable deleting.
                final Boolean deleted = photoService.delete(photo.getId());

                runOnUiThread(() -> {
                    if (deleted) {
                        deletedPhotosRefreshView(photo);
                        showMessageToast("删除成功");
                        deletePhotoStatus = true;
                    } else {
                        showMessageToast("删除失败");
                        deletePhotoStatus = true;
                    }

                });
            } catch (final Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    showMessageToast("删除失败");
                    deletePhotoStatus = true;
                });

            }
        });
    }

    private void deletedPhotosRefreshView(Photo photo) {
        // Removing the last shown photo triggers a reload so the list refills instead of staying
        // empty.
        photos.remove(photo);
        if (photos == null || photos.isEmpty()) {
            modelLoader.reload();
        }

        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // A result without an intent, such as a cancelled picker or editor, is ignored for both
        // request codes.
        if (data == null) {
            return;
        }

        // Request 2 comes from startEditorialPhotoActivity and carries the edited caption for
        // photoTask.
        if (requestCode == 2) {
            Task task = getPhotoTask();
            task.getPhoto().setMessage(data.getStringExtra("message"));

            // A task still in CREATING has its caption submitted after 5 seconds. updatePhoto
            // rechecks the status at that point and decides whether to submit.
            if (getPhotoTask().getStatus() == Task.Status.CREATING) {
                final Handler handler = new Handler();
                handler.postDelayed(() -> {
                    updatePhoto(task);
                }, 5000);

            } else {
                updatePhoto(task);
            }


            // Redraws rows so the new caption shows at once, before the server update finishes.
            photoAdapter.notifyDataSetChanged();

        }
        // Request 0 with result code 1 is the picker from startPickImageGridActivity. Each picked
        // entry becomes a new Task with the current token and an empty caption, started on the
        // shared executor.
        if (requestCode == 0 && resultCode == 1) {
            images = (ArrayList<Task>) data.getSerializableExtra("image");

            if (images != null) {
                for (Task image : images) {
                    Task task = new Task(image.getImageUrl(), photoUploadToken);
                    Photo photo = new Photo();
                    photo.setMessage("");
                    task.setPhoto(photo);
                    task.executeOnExecutor(taskExecutor);
                }
                // The task rows are rebuilt after all new tasks are queued, so the new uploads
                // appear together.
                getAllTask();
                photoAdapter.notifyDataSetChanged();
            }

        }
    }

    private void getAllTask() {
        // A copy is taken before reversing, so the executor's own list is not reordered. Executor
        // order [a, b, c] becomes rows [c, b, a].
        tasks = new ArrayList<Task>(taskExecutor.getAllTasks());
        Collections.reverse(tasks);
    }

    private void updatePhoto(Task task) {

        // The caption is sent when the status is null, SUCCEEDED or CREATING. FAILED, ONGOING and
        // any other status are only logged, and their caption stays local.
        if (task.getStatus() == null) {
            subimtText(task.getPhoto());
        } else if (task.getStatus().equals(Task.Status.SUCCEEDED)) {
            subimtText(task.getPhoto());
        } else if (task.getStatus().equals(Task.Status.FAILED)) {
            LogDog.i("failed");
        } else if (task.getStatus().equals(Task.Status.CREATING)) {
            subimtText(task.getPhoto());
        } else if (task.getStatus().equals(Task.Status.ONGOING)) {
            LogDog.i(task.getStatus());
        } else {
            LogDog.i(task.getStatus());
        }
    }

    private void subimtText(Photo photo) {
        runInBackground(() -> {
            try {

                // The server reply is only logged; failures go to catchException, which shows the
                // error fragment.
                final Photo updated = photoService.update(photo);
                runOnUiThread(() -> {
                    LogDog.i(updated.getMessage());
                });
            } catch (final Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> catchException(e));
            }
        });
    }

    private void runInBackground(Runnable runnable) {
        // THREAD_POOL_EXECUTOR lets these jobs run in parallel instead of on AsyncTask's serial
        // executor. The runnable must hand any view work back through runOnUiThread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                runnable.run();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showPopMenu(View v) {
        List<String> btnList = new ArrayList<String>();
        btnList.add("选择图片");

        //实例化隐藏键盘工具
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //如果当前键盘是被打开的，就关闭键盘
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        // PopMenuButtonOnClick matches taps by comparing the view tag to the first label.
        menuPopWindow = new MenuPopWindow(this, new PopMenuButtonOnClick(btnList), btnList);
        menuPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        menuPopWindow.update(); // 更新pop的大小
    }

    private void startPickImageGridActivity() {
        Intent intent = new Intent(this, PickPhotoActivity.class);
        // Launched through the parent activity with request code 0, which is the picker branch of
        // onActivityResult.
        getParent().startActivityForResult(intent, 0);

    }


    private void startChatActivity(User user) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    private void startEditorialPhotoActivity(Task task, String imageUrl) {
        // Stored before launching so the request 2 result knows which task's photo receives the
        // caption.
        photoTask = task;
        Intent intent = new Intent(this, EditorialPhotoActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("message", task.getPhoto().getMessage());
        getParent().startActivityForResult(intent, 2);
    }

    @Override
    public void onLoading() {

    }

    protected void toggleLeftSideMenu() {
        // The parent must be a MainTabActivity, otherwise the cast throws ClassCastException. The
        // drawer is toggled using the left_drawer view inside its layout.
        DrawerLayout leftDrawer = ((MainTabActivity) getParent()).mDrawerLayout;
        RelativeLayout leftRelative = (RelativeLayout) ((MainTabActivity) getParent()).mDrawerLayout
                .findViewById(R.id.left_drawer);

        if (leftDrawer.isDrawerOpen(Gravity.LEFT)) {
            leftDrawer.closeDrawer(leftRelative);
        } else {
            leftDrawer.openDrawer(leftRelative);
        }
    }


    /**
     * The width is used for both dimensions, which makes photo rows and the upload mask square.
     */
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void showPostClass(View view) {
        //实例化隐藏键盘工具
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //如果当前键盘是被打开的，就关闭键盘
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Filtering by class needs the list fetched by findClass. Until it arrives or when it is
        // empty, only a toast shows.
        if (classes == null || classes.isEmpty()) {
            showMessageToast("您还没有加入班级!");
        } else {
            new PhotoClassifyPopWindow(PhotoActivity.this, view, classes, classify).setListener(new PhotoClassPopWindowListener());
        }

    }

    private class PhotoClassPopWindowListener implements PhotoClassifyPopWindow.Listener {

        @Override
        public void onPhotoClass(Clazz clazz) {
            // The id becomes the loader's filter, and initActionBar shows the name and reloads the
            // list.
            classify = String.valueOf(clazz.getId());
            initActionBar(clazz.getName());
        }

        @Override
        public void onAllPhoto() {
            classify = ALL_PHOTO;
            initActionBar(ALL_PHOTO);

        }

        @Override
        public void onMyPhoto() {
            classify = MY_PHOTO;
            initActionBar(MY_PHOTO);
        }
    }

    public String getClassify() {
        return classify;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key calls exit() before passing the event on.
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }


    // Adapter
    class PhotoAdapter extends BaseAdapter {
        private static final int TYPE_TASK = 0;
        private static final int TYPE_PHOTO = 1;
        private final LayoutInflater inflater;

        public PhotoAdapter() {
            super();
            inflater = (LayoutInflater) PhotoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private View createViewFromResource(View view, ViewGroup parent, int resource) {
            // The view is inflated only when none is recycled. Because getItemViewType separates
            // the two layouts, a reused view always matches the resource requested.
            if (view == null) {
                view = inflater.inflate(resource, null);
            }
            return view;
        }

        @Override
        public int getCount() {
            // Tasks come first, then photos. With 2 tasks and 3 photos, positions 0 and 1 are
            // tasks and positions 2 to 4 map to photos 0 to 2.
            return tasks.size() + photos.size();
        }

        @Override
        public Object getItem(int position) {
            return position < tasks.size() ? tasks.get(position) : photos.get(position - tasks.size());
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Task rows and photo rows each have their own type. Together with getViewTypeCount
            // returning 2, this keeps a recycled view on the layout its type was inflated with.
            return position < tasks.size() ? TYPE_TASK : TYPE_PHOTO;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Object model = getItem(position);
            String url = null;
            String avatar = null;
            String name = null;
            String sentAt = null;
            String message = null;
            Photo photo = null;

            if (isTask(model)) {
                Task task = (Task) model;
                view = createViewFromResource(view, viewGroup, R.layout.activity_photo_upload_item);
                // Each bind tags the row with its task and attaches a new handler bound to this
                // view. The handlers compare view.getTag() with the task, so callbacks for a task
                // whose row was recycled are dropped.
                view.setTag(task);
                task.setTaskHandler(new UploadPhotoTaskListener(view));

                // The upload mask is set to the same square size as the photo so it covers the
                // preview exactly.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getScreenWidth(), getScreenWidth());
                view.findViewById(R.id.ll_upload_mask).setLayoutParams(layoutParams);

                message = task.getPhoto().getMessage();
                // A missing avatar is passed on as the text "null" rather than a null reference.
                avatar = me.getAvatar() == null ? "null" : me.getAvatar();
                name = me.getName();
                url = "file://" + task.getImageUrl();

                // Only FAILED gets the failure layout; every other status, including PENDING,
                // shows the progress layout.
                if (task.getStatus().equals(Task.Status.FAILED)) {
                    showFailedViewIn(view, task);
                } else {
                    showExecutingViewIn(view, task);
                }

            } else if (isPhoto(model)) {
                photo = (Photo) model;
                view = createViewFromResource(view, viewGroup, R.layout.activity_photo_list_item);

                url = (photo.getUrl() == null ? null : photo.getUrl().getXxhdpi());
                avatar = photo.getAuthor().getAvatar() == null ? "null" : photo.getAuthor().getAvatar();
                name = photo.getAuthor().getName();
                sentAt = DateTime.formatSendTime(photo.getSentAt() + "");
                message = photo.getMessage();
                LogDog.i(avatar);

            }

            // itemphoto stays null for task rows, so avatar taps resolve to me, photo taps do
            // nothing and long presses return true without a menu.
            final Photo itemphoto = photo;
            View itemView = view;

            ViewQueryEx.getInstance(view)
                    .$(R.id.iv_avatar)
                    .placeholder(R.drawable.ic_avatar_36)
                    .forEmptyUri(R.drawable.ic_avatar_36)
                    .onFail(R.drawable.ic_avatar_36)
                    .displayRound(avatar, getResources().getDimensionPixelSize(R.dimen.icon_large))
                    .click(v -> onAvatarClick(itemphoto == null ? me : itemphoto.getAuthor()))
                    .$(R.id.tv_author)
                    .text(name)
                    .click(v -> onAvatarClick(itemphoto == null ? me : itemphoto.getAuthor()))
                    .$(R.id.tv_sentAt)
                    .text(sentAt)
                    .$(R.id.iv_photo)
                    .size(getScreenWidth(), getScreenWidth())
                    .placeholder(R.drawable.pic_load_start)
                    .forEmptyUri(R.drawable.pic_load_start)
                    .onFail(R.drawable.pic_load_failed)
                    .display(url)
                    .click(v -> onPhotoClick(itemView, itemphoto))
                    .longClick(v -> onPhotoLongClick(itemView, itemphoto))
                    .$(R.id.tv_message)
                    .gone(message == null || message.isEmpty())
                    .text(message);

            return view;
        }
    }

    public class UploadPhotoTaskListener implements TaskHandler {

        private View view;

        public UploadPhotoTaskListener(View view) {
            this.view = view;
        }

        @Override
        public void onSuccess(com.dramenia.pigeon.models.Task task, Photo photo) {
            // When the finished task is the one being captioned, the caption typed during the
            // upload is copied into the server's photo, which then replaces the task's photo. That
            // way a later request 2 result updates the uploaded photo.
            if (getPhotoTask() != null && getPhotoTask() == task) {
                photo.setMessage(getPhotoTask().getPhoto().getMessage());
                getPhotoTask().setPhoto(photo);
                photos.add(0, getPhotoTask().getPhoto());
            } else {
                photos.add(0, photo);
            }

            showExecutingViewIn(view, task);
            // The finished photo goes to the top of the list, and the task rows are rebuilt from
            // the executor.
            tasks.remove(task);
            getAllTask();
            photoAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(final Exception ex, com.dramenia.pigeon.models.Task task) {
            // A failure with an exception shows the error fragment. Without an exception, the row
            // switches to the failed layout only if it still shows this task.
            if (ex != null) {
                runOnUiThread(() -> catchException(ex));
            } else if (view.getTag() == task) {
                runOnUiThread(() -> showFailedViewIn(view, task));
            }
        }

        @Override
        public void onProgress(com.dramenia.pigeon.models.Task task, double progress) {
            // Each progress callback redraws the bar and status text on the UI thread.
            if (view.getTag() == task) {
                runOnUiThread(() -> showExecutingViewIn(view, task));
            }
        }

        @Override
        public void onStarted(com.dramenia.pigeon.models.Task task) {
            if (view.getTag() == task) {
                runOnUiThread(() -> showExecutingViewIn(view, task));
            }
        }

        @Override
        public void onCancelled(com.dramenia.pigeon.models.Task task) {
            if (view.getTag() == task) {
                // The task rows are rebuilt from the executor before the list is redrawn.
                getAllTask();
                showExecutingViewIn(view, task);
                photoAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onReset(com.dramenia.pigeon.models.Task task) {
            if (view.getTag() == task) {
                showExecutingViewIn(view, task);
            }
        }
    }

    private class PopMenuButtonOnClick implements android.view.View.OnClickListener {
        private List<String> list;

        public PopMenuButtonOnClick(List<String> list) {
            this.list = list;
        }

        @Override
        public void onClick(View v) {
            // Tags hold the label text. Only the first label, "选择图片", opens the picker, and only
            // after the class check.
            if (v.getTag().toString().equals(list.get(0))) {
                pickImagesIfInClass(classes);
            }

            menuPopWindow.dismiss();
        }
    }

    private class MenuItemOnClickListener implements android.view.View.OnClickListener {

        private Photo photo;

        public MenuItemOnClickListener(Photo photo) {
            this.photo = photo;
        }

        @Override
        public void onClick(View v) {
            // Menu entries are matched by tag text. Save downloads the original-size URL, and
            // delete asks for confirmation first.
            if (v.getTag().equals(getResources().getString(R.string.save_photo))) {
                downloadOriginalPhoto(photo.getUrl().getOriginal());
                menuPopWindow.dismiss();
            }
            if (v.getTag().equals(getResources().getString(R.string.delete_photo))) {
                showDeleteDialog(photo);
                menuPopWindow.dismiss();
            }

            if (v.getTag().equals("编辑文字")) {
                // Editing the caption of an existing photo wraps it in a new Task so the same
                // editor and request 2 path can be reused. The editor gets the remote xxhdpi URL
                // instead of a local file.
                Task task = new Task();
                task.setPhoto(photo);
                startEditorialPhotoActivity(task, photo.getUrl().getXxhdpi());
            }
            menuPopWindow.dismiss();
        }
    }

}
