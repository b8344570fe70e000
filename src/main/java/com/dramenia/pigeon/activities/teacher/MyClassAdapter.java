/*
 * Builds the teacher's class-list rows and, when editing, wires each class row to its profile
 * editor.
 */
package com.dramenia.pigeon.activities.teacher;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.utils.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Class rows, ending with the null "join a class" row; while editing ("true") a class row opens
 * UpdateClassProfileActivity itself instead of the list's item click.
 */
public class MyClassAdapter extends ModelAdapter<Clazz> {

    private final boolean editing;

    public MyClassAdapter(Context context, int layoutRes, List<Clazz> clazzs, String editing) {
        super(context, layoutRes, withJoinRow(clazzs));
        // Only a string equal to "true", ignoring case, enables editing; null or anything else
        // gives false.
        this.editing = Boolean.parseBoolean(editing);
    }

    private static List<Clazz> withJoinRow(List<Clazz> clazzs) {
        // Copies the list so the caller's list does not get the extra null; two classes become
        // three rows, the last one null.
        List<Clazz> rows = new ArrayList<Clazz>(clazzs);
        rows.add(null);
        return rows;
    }

    @Override
    protected void bindModelToView(Clazz model, View view) {
        // The null row shows the join label in place of a class name.
        $(view).textView(R.id.class_name_textview).setText(
                model == null ? "加入新班级" : model.getName());
        if (editing && model != null) {
            view.setOnClickListener(v -> v.getContext().startActivity(
                    new Intent(v.getContext(), UpdateClassProfileActivity.class).putExtra("clazz", model)));
        }
    }
}
