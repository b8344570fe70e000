package com.dramenia.pigeon.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.dramenia.pigeon.R;

/**
 * Class picker with a search field; the teacher app's picker adds a create-class entry.
 */
public class PickClassBaseActivity extends BaseActivity {

    protected EditText searchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_class);
        initViews();
        initListeners();
    }

    protected void initViews() {
        searchEditText = (EditText) findViewById(R.id.et_search);
    }

    protected void initListeners() {
    }
}
