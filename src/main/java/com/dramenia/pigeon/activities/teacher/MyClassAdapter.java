package com.dramenia.pigeon.activities.teacher;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.utils.ModelAdapter;

import java.util.List;

/**
 * Teacher's class rows; while editing ("true") a class row opens UpdateClassProfileActivity.
 */
public class MyClassAdapter extends ModelAdapter<Clazz> {

    private final Context context;
    private final boolean editing;

    public MyClassAdapter(Context context, int layoutRes, List<Clazz> clazzs, String editing) {
        super(context, layoutRes, clazzs);
        this.context = context;
        this.editing = Boolean.parseBoolean(editing);
    }

    @Override
    protected void bindModelToView(Clazz model, View view) {
        $(view).textView(R.id.class_name_textview).setText(
                model == null ? context.getString(R.string.my_class_join) : model.getName());
        if (editing && model != null) {
            // A clickable row takes the tap itself, so the list's item click does not run.
            view.setOnClickListener(v -> context.startActivity(
                    new Intent(context, UpdateClassProfileActivity.class).putExtra("clazz", model)));
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }
}
