/*
 * Shows a photo with its caption for editing and returns the edited text to the caller.
 */
package com.dramenia.pigeon.activities.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.BaseActivity;
import com.dramenia.pigeon.views.ViewQueryEx;

/**
 * Edits the text of a photo ("imageUrl", "message") and returns it under "message".
 */
public class EditorialPhotoActivity extends BaseActivity {

    private EditText messageEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editorial_photo);
        ViewQueryEx.getInstance(getWindow().getDecorView()).$(R.id.iv_photo).display(getIntent().getStringExtra("imageUrl"));
        messageEditText = (EditText) findViewById(R.id.et_message);
        // Prefilled with the current caption; a missing extra leaves the field empty.
        messageEditText.setText(getIntent().getStringExtra("message"));
        customizeActionBar().setTitle("编辑文字")
                .setRightButtonText(getString(R.string.confirm))
                .setRightButtonClickListener(v -> done())
                .show();
    }

    private void done() {
        // The text goes back untrimmed with RESULT_OK; leaving by back sets no result here, so the
        // caller gets the platform default, RESULT_CANCELED.
        setResult(RESULT_OK, new Intent().putExtra("message", messageEditText.getText().toString()));
        finish();
    }
}
