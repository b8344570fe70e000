/*
 * Lists pending join requests and confirms the one that is tapped. onCreate starts a load;
 * loadInBackground fetches the requests into the RequestService singleton and posts refreshView,
 * which builds a fresh adapter over its list. A tap stores the request in a field and starts a
 * submit, whose background step confirms it; onSubmitted then rebuilds the list from the service.
 */
package com.dramenia.pigeon.activities.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.BaseActivity;
import com.dramenia.pigeon.models.ClassRequest;
import com.dramenia.pigeon.models.KidRequest;
import com.dramenia.pigeon.models.TeacherRequest;
import com.dramenia.pigeon.services.RequestService;
import com.dramenia.pigeon.utils.ModelAdapter;

/**
 * Join requests to the teacher's classes; tapping one confirms it.
 */
public class ConfirmRequestsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView requestListView;
    /**
     * The last tapped request, set before submit() so that submitInBackground can confirm it.
     */
    private ClassRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_requests);
        requestListView = (ListView) findViewById(R.id.lv_requests);
        requestListView.setOnItemClickListener(this);
        customizeActionBar().setTitle("申请列表")
                .setRightButtonVisibility(View.INVISIBLE).show();
        getServiceWorkerManager().load();
    }

    @Override
    public void loadInBackground() throws Exception {
        RequestService.getInstance().load();
        // Posted through mHandler so the adapter is set on the main thread.
        mHandler.post(this::refreshView);
    }

    private void refreshView() {
        requestListView.setAdapter(new ModelAdapter<ClassRequest>(this, R.layout.activity_my_class_list_item,
                RequestService.getInstance().getRequests()) {
            @Override
            protected void bindModelToView(ClassRequest model, View view) {
                // Any request that is not a KidRequest is cast to TeacherRequest, so the list may
                // hold only those two kinds.
                String name = model instanceof KidRequest ? ((KidRequest) model).getKid().getName()
                        : ((TeacherRequest) model).getTeacher().getName();
                // Reuses the class-list row layout and its class_name_textview to show the request
                // text.
                $(view).textView(R.id.class_name_textview).setText(name + " 申请加入 " + model.getClazz().getName() + "，点击同意");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        request = (ClassRequest) parent.getAdapter().getItem(position);
        getServiceWorkerManager().submit();
    }

    @Override
    public void submitInBackground() throws Exception {
        RequestService.getInstance().confirm(request);
    }

    @Override
    public void onSubmitted() {
        super.onSubmitted();
        refreshView();
    }
}
