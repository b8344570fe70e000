/*
 * Searches the classes of the school in the "request" extra and sends a join request for the class
 * picked. onCreate and each editor action start a load. loadInBackground queries ClassService with
 * the trimmed search text, drops the classes already in the request and posts a new adapter. A tap
 * sets the class on the request and submits. onSubmitted shows the wait message and closes the
 * screen.
 */
package com.dramenia.pigeon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.ClassRequest;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.KidRequest;
import com.dramenia.pigeon.models.Teacher;
import com.dramenia.pigeon.models.TeacherRequest;
import com.dramenia.pigeon.services.ClassService;
import com.dramenia.pigeon.services.UserService;
import com.dramenia.pigeon.utils.ModelAdapter;

import java.util.List;

/**
 * Classes of the request's school whose name holds the search text, less those in its clazzs.
 * Picking one sends the join request for the request's kid or teacher, which a teacher of the
 * class then confirms.
 */
public class PickClassBaseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    protected EditText searchEditText;
    private ListView classListView;
    /**
     * Must be a KidRequest or a TeacherRequest with a school set: onCreate reads the school's
     * name, and submitInBackground casts any request that is not a KidRequest to TeacherRequest.
     */
    private ClassRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_class);
        request = (ClassRequest) getIntent().getSerializableExtra("request");
        initViews();
        initListeners();
        customizeActionBar().setTitle(request.getSchool().getName()).setRightButtonVisibility(View.INVISIBLE).show();
        getServiceWorkerManager().load();
    }

    protected void initViews() {
        searchEditText = (EditText) findViewById(R.id.et_search);
        classListView = (ListView) findViewById(R.id.lv_pick);
    }

    protected void initListeners() {
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Any editor action reloads, not only search. Returning true consumes the action.
            getServiceWorkerManager().load();
            return true;
        });
        classListView.setOnItemClickListener(this);
    }

    @Override
    public void loadInBackground() throws Exception {
        List<Clazz> classes = new ClassService().findClassBySchool(request.getSchool(), searchEditText.getText().toString().trim());
        if (request.getClazzs() != null) {
            for (Clazz joined : request.getClazzs()) {
                // Classes are matched by id with equals, and each joined class costs one pass over
                // the list. removeIf needs the list from findClassBySchool to be modifiable.
                classes.removeIf(clazz -> clazz.getId().equals(joined.getId()));
            }
        }
        // Each load sets a new adapter rather than updating the old one.
        mHandler.post(() -> classListView.setAdapter(new ModelAdapter<Clazz>(this, R.layout.activity_my_class_list_item, classes) {
            @Override
            protected void bindModelToView(Clazz model, View view) {
                $(view).textView(R.id.class_name_textview).setText(model.getName());
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The class is read from the current adapter, so it matches the rows on screen.
        request.setClazz((Clazz) parent.getAdapter().getItem(position));
        getServiceWorkerManager().submit();
    }

    @Override
    public void submitInBackground() throws Exception {
        ClassService service = new ClassService();
        if (request instanceof KidRequest) {
            service.joinClass(request.getClazz(), ((KidRequest) request).getKid());
            // Kid requests end here; only the teacher path below needs the fallback.
            return;
        }
        Teacher teacher = ((TeacherRequest) request).getTeacher();
        if (teacher == null) {
            // A teacher sent here from login has no teacher record yet; the server makes one.
            teacher = new Teacher();
            // The signed-in user's username becomes the new teacher's mobile.
            teacher.setMobile(UserService.getInstance().getUser().getUsername());
        }
        service.joinClass(request.getClazz(), teacher);
    }

    @Override
    public void onSubmitted() {
        super.onSubmitted();
        showMessageToast(getString(R.string.wait_for_verify));
        // A teacher sent here from login goes on to the main tabs.
        if (getIntent().getBooleanExtra("isFromLoginActivity", false)) {
            // finish below still runs, so this picker closes whether or not the user came from
            // login.
            backToMainTabActivity();
        }
        finish();
    }
}
