/*
 * Shows a feed of posts loaded through a ModelLoader under LoaderManager, and the title works as a
 * filter menu. The sort field picks what the loader fetches: MY_POST, ALL_POST, or a class id in
 * text form. The popup's listener methods set sort, retitle the bar and reload. Each load also
 * refreshes classes, which the popup needs, so the filter cannot open before a load has succeeded.
 * A failed load yields an empty list and shows the network-error panel, whose reload runs the
 * loader again.
 */
package com.dramenia.pigeon.activities;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.fragments.NetworkErrorFragment;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.Post;
import com.dramenia.pigeon.services.ClassService;
import com.dramenia.pigeon.services.PostService;
import com.dramenia.pigeon.utils.DateTime;
import com.dramenia.pigeon.utils.ModelAdapter;
import com.dramenia.pigeon.utils.ModelLoader;
import com.dramenia.pigeon.views.PostSortPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices tab of the parent app: the notices of the user's classes, filtered through the title.
 */
public class PostFeedActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<Post>>,
        NetworkErrorFragment.NetworkErrorListener, PostSortPopWindow.Listener {

    /**
     * Each of these two strings serves both as a sort value and as the title shown for that
     * filter.
     */
    private static final String MY_POST = "我的通知";
    private static final String ALL_POST = "全部通知";

    private PostService postService = new PostService();
    private ModelLoader<List<Post>, String> modelLoader;
    private ModelAdapter<Post> postAdapter;
    /**
     * The adapter holds this same list; onLoadFinished refills it in place and notifies, so the
     * field must not be reassigned.
     */
    private List<Post> posts = new ArrayList<Post>();
    /**
     * Null until a load succeeds; written inside the loader's loadInBackground and read by
     * showPostSort.
     */
    private List<Clazz> classes;
    /**
     * The loader reads this on each load, so a change takes effect at the next reload.
     */
    private String sort = ALL_POST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_feed);
        customizeActionBar()
                .setTitle(ALL_POST)
                .setTitleButtonIcon(R.drawable.icon_arr_down)
                .setTitleClickListener(v -> showPostSort(v))
                .setLeftButtonIcon(R.drawable.ic_sb_open_20x18)
                .setLeftButtonText("")
                .setLeftButtonClickListener(v -> ((MainTabActivity) getParent()).toggleLeftSideMenu());

        postAdapter = new ModelAdapter<Post>(this, R.layout.activity_post_list_item, posts) {
            @Override
            protected void bindModelToView(Post model, View view) {
                $(view).textView(R.id.tv_author).setText(model.getAuthor().getName());
                $(view).textView(R.id.tv_sentAt).setText(DateTime.formatSendTime(model.getSentAt()));
                $(view).textView(R.id.tv_message).setText(model.getMessage());
            }
        };
        ((ListView) findViewById(R.id.lv_posts)).setAdapter(postAdapter);

        modelLoader = new ModelLoader<List<Post>, String>(this) {
            @Override
            public List<Post> loadInBackground() {
                try {
                    classes = new ClassService().findClass();
                    // A class filter stores the class id, which matches neither constant. For
                    // example, with sort "12", loadPostsByClass("12") runs.
                    return sort.equals(MY_POST) ? postService.loadMyPosts() : (sort.equals(ALL_POST) ? postService.loadAllPosts() : postService.loadPostsByClass(sort));
                } catch (final Exception e) {
                    // The exception goes to catchException on the UI thread, and the empty list
                    // below clears the feed.
                    runOnUiThread(() -> catchException(e));
                }
                return new ArrayList<Post>();
            }
        };
        // Loader id 0; onCreateLoader always returns the single modelLoader built above.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tabs share the host's action bar, so this tab's bar is put back each time it shows.
        customizeActionBar().show();
    }

    public void refreshPostList() {
        modelLoader.reload();
    }

    private void showPostSort(View view) {
        // classes is null before any load succeeds and empty when the user has no class; both
        // cases show the same toast.
        if (classes == null || classes.isEmpty()) {
            showMessageToast("您还没有加入班级!");
        } else {
            new PostSortPopWindow(this, view, classes, sort).setListener(this);
        }
    }

    private void sortBy(String sort, String title) {
        this.sort = sort;
        customizeActionBar().setTitle(title).show();
        refreshPostList();
    }

    @Override
    public void MyPostListener() {
        sortBy(MY_POST, MY_POST);
    }

    @Override
    public void AllPostListener() {
        sortBy(ALL_POST, ALL_POST);
    }

    @Override
    public void PostClassification(Clazz clazz) {
        // The class id becomes the sort key and the class name becomes the title.
        sortBy(String.valueOf(clazz.getId()), clazz.getName());
    }

    @Override
    public Loader<List<Post>> onCreateLoader(int id, Bundle args) {
        return modelLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<Post>> loader, List<Post> data) {
        posts.clear();
        posts.addAll(data);
        postAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing is released; posts keeps its last contents.
     */
    @Override
    public void onLoaderReset(Loader<List<Post>> loader) {
    }

    @Override
    public void reloadListener() {
        removeNetworkErrorFragment(R.id.rl_network_error_container);
        refreshPostList();
    }

    @Override
    public void catchException(Exception ex) {
        super.catchException(ex);
        // Reached from the loader's error path. The panel is added to its container, and
        // reloadListener removes it.
        showNetworkErrorFragment(ex, R.id.rl_network_error_container);
    }
}
