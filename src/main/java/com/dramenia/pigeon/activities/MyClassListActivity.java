/*
 * Lists classes through MyClassAdapter and recovers from load failures with a network-error panel.
 * Subclasses decide the action bar and what the join button and the list taps open. This class
 * loads on every resume and shows the loading view until onLoaded. On an error it adds
 * NetworkErrorFragment, whose reload removes the panel and loads again.
 */
package com.dramenia.pigeon.activities;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.teacher.MyClassAdapter;
import com.dramenia.pigeon.fragments.NetworkErrorFragment;
import com.dramenia.pigeon.models.Clazz;

import java.util.ArrayList;
import java.util.List;

/**
 * Class list shared by both apps. Subclasses load the classes in loadInBackground (run on every
 * resume) and post refreshView; the null row at the end of the list means "join a class".
 */
public abstract class MyClassListActivity extends BaseActivity implements AdapterView.OnItemClickListener, NetworkErrorFragment.NetworkErrorListener {

    protected ListView classListView;
    protected TextView newjoinButton;
    /**
     * refreshView replaces this list rather than copying it, so getClazz returns the same list the
     * adapter shows.
     */
    private List<Clazz> clazzs = new ArrayList<Clazz>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class_list);
        classListView = (ListView) findViewById(R.id.lv_myclass);
        newjoinButton = (TextView) findViewById(R.id.tv_joinclass);
        newjoinButton.setOnClickListener(v -> startPickSchoolActiviy());
        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getServiceWorkerManager().load();
    }

    protected abstract void initActionBar();

    protected abstract void startPickSchoolActiviy();

    protected abstract void startPickClassActivity();

    protected void refreshView(List<Clazz> clazzs) {
        this.clazzs = clazzs;
        classListView.setAdapter(new MyClassAdapter(this, R.layout.activity_my_class_list_item, clazzs, "false"));
        // The click listener is attached only once rows exist, and again on every refresh.
        classListView.setOnItemClickListener(this);
    }

    protected List<Clazz> getClazz() {
        return clazzs;
    }

    @Override
    public void onLoading() {
        showLoadingView();
    }

    @Override
    public void onLoaded() {
        hideLoadingView();
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        // Hides the loading view first, then shows the error panel in its container.
        hideLoadingView();
        showNetworkErrorFragment(e, R.id.rl_network_error_container);
    }

    @Override
    public void reloadListener() {
        // The old panel goes first; if the reload fails too, onError adds a new one.
        removeNetworkErrorFragment(R.id.rl_network_error_container);
        getServiceWorkerManager().load();
    }
}
