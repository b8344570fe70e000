/*
 * Searches schools by the trimmed search text and passes the school tapped into the class request
 * flow. onCreate and each editor action start a load. loadInBackground asks ClassService and posts
 * a new adapter. onItemClick takes the "request" extra this screen was started with, sets the
 * school on it and opens the class picker with it. It also passes on the isFromLoginActivity flag,
 * which the class picker reads once its request is submitted.
 */
package com.dramenia.pigeon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.ClassRequest;
import com.dramenia.pigeon.models.School;
import com.dramenia.pigeon.services.ClassService;
import com.dramenia.pigeon.utils.ModelAdapter;

import java.util.List;

/**
 * Schools whose name holds the search text; the picked school goes with the "request" extra to
 * the class picker (action com.dramenia.pigeon.PickClassActivity). The create-school button shows
 * only when the "createSchoolButton" extra is true.
 */
public class PickSchoolBaseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    protected EditText searchEditText;
    /**
     * Protected so subclasses can give it an action; this class only sets whether it is visible.
     */
    protected Button createSchoolButton;
    private ListView schoolListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_school);
        initViews();
        initListeners();
        customizeActionBar().setTitle("选择学校").setRightButtonVisibility(View.INVISIBLE).show();
        getServiceWorkerManager().load();
    }

    protected void initViews() {
        searchEditText = (EditText) findViewById(R.id.et_search);
        createSchoolButton = (Button) findViewById(R.id.btn_create_school);
        // Stays hidden when the extra is missing.
        createSchoolButton.setVisibility(getIntent().getBooleanExtra("createSchoolButton", false) ? View.VISIBLE : View.GONE);
        schoolListView = (ListView) findViewById(R.id.lv_pick);
    }

    protected void initListeners() {
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            getServiceWorkerManager().load();
            return true;
        });
        schoolListView.setOnItemClickListener(this);
    }

    @Override
    public void loadInBackground() throws Exception {
        List<School> schools = new ClassService().findSchool(searchEditText.getText().toString().trim());
        // Reuses the class-list row layout and binds only the name.
        mHandler.post(() -> schoolListView.setAdapter(new ModelAdapter<School>(this, R.layout.activity_my_class_list_item, schools) {
            @Override
            protected void bindModelToView(School model, View view) {
                $(view).textView(R.id.class_name_textview).setText(model.getName());
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The starting intent must carry "request"; it is read again on every tap.
        ClassRequest request = (ClassRequest) getIntent().getSerializableExtra("request");
        request.setSchool((School) parent.getAdapter().getItem(position));
        Intent intent = new Intent("com.dramenia.pigeon.PickClassActivity");
        intent.putExtra("request", request);
        // Defaults to false. PickClassBaseActivity checks it after submitting to decide whether to
        // go back to the main tabs.
        intent.putExtra("isFromLoginActivity", getIntent().getBooleanExtra("isFromLoginActivity", false));
        // This screen is not finished, so Back from the class picker returns here.
        startActivity(intent);
    }
}
