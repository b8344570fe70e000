/*
 * Exercises the teacher app's photo tab: filtering by mine, all or one class, and paging. It also
 * covers uploads with progress, failure, retry and cancel, editing text, and saving and deleting
 * through the long-press menu. It then checks tapping photos and avatars. The static helpers find
 * the tab, its list rows and popup menus, and pick images or edit text through the screens started
 * for a result. Holding the server's lock freezes requests so an in-progress upload can be seen.
 */
package com.dramenia.pigeon;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramenia.pigeon.activities.MainTabActivity;
import com.dramenia.pigeon.activities.PhotoActivity;
import com.dramenia.pigeon.chat.ChatActivity;
import com.dramenia.pigeon.models.Photo;
import com.dramenia.pigeon.models.Task;
import com.dramenia.pigeon.models.User;
import com.dramenia.pigeon.services.PhotoService;
import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.device.ImagesProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher app's photo tab. */
@App("teacher")
public class PhotoTest extends AppHarness {

    /**
     * Waits until the loading view is gone and the private classes field is set, so filters and
     * uploads have their class data.
     */
    static PhotoActivity photoTab(MainTabActivity main) {
        main.findViewById(R.id.main_tab_photo).performClick();
        PhotoActivity tab = (PhotoActivity) currentTab(main);
        await(() -> tab.findViewById(R.id.rl_loading).getVisibility() == View.GONE && ReflectionHelpers.getField(tab, "classes") != null);
        return tab;
    }

    static ListView list(PhotoActivity tab) {
        // The pull-to-refresh view wraps the real ListView.
        return ((PullToRefreshListView) tab.findViewById(R.id.lv_photos)).getRefreshableView();
    }

    static ListAdapter rows(PhotoActivity tab) {
        // Header views make the list wrap its adapter, so the data rows are read from the wrapped
        // one.
        return ((HeaderViewListAdapter) list(tab).getAdapter()).getWrappedAdapter();
    }

    static List<String> messages(PhotoActivity tab) {
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < rows(tab).getCount(); i++) {
            // Photo rows give their message. Every other item, such as an upload still running,
            // gives "task".
            messages.add(rows(tab).getItem(i) instanceof Photo ? ((Photo) rows(tab).getItem(i)).getMessage() : "task");
        }
        return messages;
    }

    static View row(PhotoActivity tab, int id) {
        idle();
        // Returns a view from the first data row. For example, with one header and first visible
        // position 0, the child index is 1. idle runs first so the layout is current.
        return list(tab).getChildAt(list(tab).getHeaderViewsCount() - list(tab).getFirstVisiblePosition()).findViewById(id);
    }

    static String status(PhotoActivity tab) {
        return ((TextView) row(tab, R.id.tv_status)).getText().toString();
    }

    /**
     * Clicks every popup entry whose tag equals the label. An unmatched label clicks nothing.
     */
    static void menu(String label) {
        ViewGroup items = (ViewGroup) popup().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (label.equals(items.getChildAt(i).getTag())) {
                items.getChildAt(i).performClick();
            }
        }
    }

    /** Chooses the entry at position of the title's popup: 0 all photos, then the classes. */
    static void classify(MainTabActivity main, int position) {
        actionBar(main, R.id.tv_action_bar_title).performClick();
        ((ListView) popup().getContentView().findViewById(R.id.lv_listview)).performItemClick(null, position, 0);
    }

    static PullToRefreshBase.OnRefreshListener2<ListView> pull(PhotoActivity tab) {
        // The private refresh listener is read so that a test can call pull down and pull up
        // directly.
        return ReflectionHelpers.getField(tab.findViewById(R.id.lv_photos), "mOnRefreshListener2");
    }

    static void pick(MainTabActivity main, int position) {
        rightButton(main);
        menu("选择图片");
        result(main, picker -> {
            GridView grid = picker.findViewById(R.id.gv_gridview);
            // Waits until the grid has a child at position before tapping it.
            await(() -> grid.getChildCount() > position);
            grid.performItemClick(grid.getChildAt(position), position, 0);
            picker.findViewById(R.id.btn_complete).performClick();
        });
    }

    static void edit(MainTabActivity main, String text) {
        result(main, editor -> {
            ((EditText) editor.findViewById(R.id.et_message)).setText(text);
            rightButton(editor);
        });
    }

    /**
     * Wraps checked exceptions so the server check can be called inside await's lambdas.
     */
    static List<Photo> myPhotosOnServer() {
        try {
            return new PhotoService().loadMyPhotos();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void tabShowsMineAllOrOneClassAndPages() throws Exception {
        MainTabActivity main = mainScreen("13800000001");
        PhotoActivity tab = photoTab(main);
        // "Mine" shows this teacher's two photos, newest first. Entry 0 shows all four, and entry
        // 1, 小一班, shows two.
        assertEquals(List.of("小二班的午餐", "小一班的手工课"), messages(tab));
        classify(main, 0);
        await(() -> messages(tab).equals(List.of("小二班的午餐", "运动会", "放学路上", "小一班的手工课")));
        classify(main, 1);
        await(() -> messages(tab).equals(List.of("放学路上", "小一班的手工课")));
        assertEquals("小一班", ((TextView) actionBar(main, R.id.tv_action_bar_title)).getText().toString());

        // Nine uploads are run directly, giving 小一班 2 + 9 = 11 photos. A refresh loads 10, one
        // pull up adds the 11th, and the next pull up only shows the end-of-list toast.
        for (int i = 0; i < 9; i++) {
            Task task = new Task(new File("stubs/device/photo_red.png").getAbsolutePath(), null);
            task.setPhoto(new Photo());
            task.run();
        }
        pull(tab).onPullDownToRefresh(null);
        await(() -> rows(tab).getCount() == 10);
        pull(tab).onPullUpToRefresh(null);
        await(() -> rows(tab).getCount() == 11);
        pull(tab).onPullUpToRefresh(null);
        await(() -> tab.getString(R.string.photo_scroll_to_bottom).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows(tab).getCount());
    }

    @Test
    public void uploadNeedsAClassAndShowsProgressFailureAndTheNewPhoto() throws Exception {
        // 13800000003 has no class, so choosing images is refused with a toast and no picker
        // starts.
        MainTabActivity classless = mainScreen("13800000003");
        photoTab(classless);
        rightButton(classless);
        menu("选择图片");
        assertEquals("您还没有加入班级不能上传图片!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(classless).getNextStartedActivity());

        // A missing file is registered in the Camera album as the first image, so picking position
        // 0 makes the upload fail.
        ImagesProvider.add(new File("stubs/device/missing.png").getAbsolutePath(), "Camera");
        MainTabActivity main = mainScreen("13800000001");
        PhotoActivity tab = photoTab(main);
        pick(main, 0);
        await(() -> status(tab).equals("照片上传失败"));
        assertEquals(View.VISIBLE, row(tab, R.id.ll_failed).getVisibility());
        // A failed upload's avatar opens nothing.
        row(tab, R.id.iv_avatar).performClick();
        assertNull(next(main));
        TextView status = (TextView) row(tab, R.id.tv_status);
        // The status view is held before the reset because the retry shows "等待上传..." on it at
        // once, then fails again. Cancel then shows "取消".
        row(tab, R.id.btn_reset).performClick();
        assertEquals("等待上传...", status.getText().toString());
        await(() -> status(tab).equals("照片上传失败"));
        row(tab, R.id.btn_cancel).performClick();
        await(() -> status(tab).equals("取消"));

        // The server stand-in answers no request while its lock is held: the upload stays in progress.
        synchronized (server) {
            pick(main, 2);
            await(() -> status(tab).equals("上传中...")
                    && ((ProgressBar) row(tab, R.id.pb_progress_horizontal)).getProgress() == 100);
        }
        // Once the lock is released, the upload finishes and its row becomes a Photo with the same
        // id as the newest photo on the server.
        await(() -> rows(tab).getItem(1) instanceof Photo);
        assertEquals(myPhotosOnServer().get(0).getId(), ((Photo) rows(tab).getItem(1)).getId());
    }

    @Test
    public void textOnAnUploadAndOnAnOwnPhotoGoesToTheServer() throws Exception {
        MainTabActivity main = mainScreen("13800000001");
        PhotoActivity tab = photoTab(main);
        synchronized (server) {
            pick(main, 1);
            await(() -> status(tab).equals("上传中..."));
            // Text set while the upload is held is sent with the photo once the upload completes.
            row(tab, R.id.btn_editor).performClick();
            edit(main, "第一次上传");
        }
        await(() -> rows(tab).getItem(0) instanceof Photo);
        assertEquals("第一次上传", myPhotosOnServer().get(0).getMessage());

        // A long press on the teacher's own photo offers "编辑文字", and the new text reaches the
        // server.
        row(tab, R.id.iv_photo).performLongClick();
        menu("编辑文字");
        edit(main, "改过的文字");
        await(() -> myPhotosOnServer().get(0).getMessage().equals("改过的文字"));
    }

    @Test
    public void longPressSavesAnyPhotoAndDeletesOnlyOwnOnes() throws Exception {
        MainTabActivity main = mainScreen("13800000001");
        PhotoActivity tab = photoTab(main);
        row(tab, R.id.iv_photo).performLongClick();
        menu(tab.getString(R.string.save_photo));
        await(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()));
        // Saving writes exactly one file under Pictures/Pigeon.
        assertEquals(1, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pigeon").list().length);

        row(tab, R.id.iv_photo).performLongClick();
        menu(tab.getString(R.string.delete_photo));
        ((AlertDialog) shownDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("小一班的手工课"), messages(tab));

        // With all photos shown, the first row, "运动会", is not among this teacher's own, and its
        // menu has two entries.
        classify(main, 0);
        await(() -> messages(tab).get(0).equals("运动会"));
        row(tab, R.id.iv_photo).performLongClick();
        assertEquals(2, ((ViewGroup) popup().getContentView()).getChildCount());
    }

    @Test
    public void tapShowsThePhotoAndAnotherUsersAvatarOpensChat() throws Exception {
        MainTabActivity main = mainScreen("13800000002");
        PhotoActivity tab = photoTab(main);
        // Tapping a photo opens a popup, and tapping the popup's content closes it.
        row(tab, R.id.iv_photo).performClick();
        PopupWindow view = popup();
        assertTrue(view.isShowing());
        view.getContentView().performClick();
        await(() -> !view.isShowing());

        // The avatar on the user's own photo opens nothing. Under all photos, the first row
        // belongs to 13800000001, and its avatar opens a chat with that user.
        row(tab, R.id.iv_avatar).performClick();
        assertNull(next(main));
        classify(main, 0);
        await(() -> messages(tab).get(0).equals("小二班的午餐"));
        row(tab, R.id.iv_avatar).performClick();
        Activity chat = next(main);
        assertEquals(ChatActivity.class, chat.getClass());
        assertEquals("13800000001", ((User) chat.getIntent().getSerializableExtra("user")).getUsername());
    }
}
