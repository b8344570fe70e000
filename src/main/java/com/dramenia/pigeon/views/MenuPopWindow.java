/*
 * Builds a popup menu in code: a vertical LinearLayout with one centered 18sp text row per string
 * in the list, followed by a cancel row, all wired to the single click listener the caller passes.
 * Each row's tag carries its text, so that listener tells rows apart by reading the clicked view's
 * tag. The window is full width, has a fixed height computed from the row count, has a mostly
 * opaque white background and takes focus. Where it appears is left to the caller, which must show
 * it.
 */
package com.dramenia.pigeon.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dramenia.pigeon.R;

import java.util.List;

public class MenuPopWindow extends PopupWindow{

    /**
     * Rows use the warning selector background and link-colored text. item must hold at least one
     * string, because the first row's layout params are replaced after the loop.
     */
    public MenuPopWindow(Context context, View.OnClickListener onclick,List<String> item) {

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(parentParam);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < item.size(); i++) {

            TextView childTextView = new TextView(context);
            childTextView.setText(item.get(i));
            childTextView.setTextSize(18);
            childTextView.setBackgroundResource(R.drawable.btn_popwindow_item_warning_selector);
            childTextView.setTextColor(context.getResources().getColor(R.color.button_font_link));
            // Rows are 90 px high with 15 px top and bottom margins; the height formula below uses
            // the same 90 and 30 figures.
            LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90);
            childParam.setMargins(30, 15, 30, 15);
            childTextView.setLayoutParams(childParam);
            childTextView.setGravity(Gravity.CENTER);
            // The tag is the row text, so two equal strings give rows the listener cannot tell
            // apart, and a string equal to the cancel text looks like the cancel row.
            childTextView.setTag(item.get(i));
            childTextView.setOnClickListener(onclick);
            linearLayout.addView(childTextView);
        }
        // Gives the first row a 30 px top margin instead of 15, so the list starts further from
        // the window edge; with an empty item list getChildAt(0) returns null and this throws.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90);
        param.setMargins(30,30,30,15);
        linearLayout.getChildAt(0).setLayoutParams(param);

        TextView cancelTextView = new TextView(context);
        cancelTextView.setText(context.getResources().getString(R.string.cancel));
        cancelTextView.setTextSize(18);
        cancelTextView.setBackgroundResource(R.drawable.btn_popwindow_cancel_selector);
        LinearLayout.LayoutParams cancelParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90);
        cancelParam.setMargins(30, 15, 30, 15);
        cancelTextView.setLayoutParams(cancelParam);
        cancelTextView.setTextColor(context.getResources().getColor(R.color.button_font_tertiary));
        cancelTextView.setGravity(Gravity.CENTER);
        // Tagged with the same localized string it shows, so the listener recognizes cancel by
        // comparing the tag to R.string.cancel.
        cancelTextView.setTag(context.getResources().getString(R.string.cancel));
        cancelTextView.setOnClickListener(onclick);
        linearLayout.addView(cancelTextView);

        setContentView(linearLayout);
        // Fixed height rather than wrap content: 90 per row for the items plus cancel, 30 per row
        // plus one more, and 2 per row. For two items: 90*3 + 30*4 + 2*3 = 270 + 120 + 6 = 396 px.
        int height = 90 * (item.size() + 1) + 30 * (item.size() + 2) + 2 * (item.size()+1);
        setOutsideTouchable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(height);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.background_white)));
        // Alpha 242 of 255 leaves the white background slightly see-through.
        getBackground().setAlpha(242);
    }
    /**
     * Every row gets the itemBackgroundResId background. Only the row whose text equals redItem
     * gets red text; a null redItem marks none. Items must be non-null because equals is
     * called on them.
     */
    public MenuPopWindow(Context context, View.OnClickListener onclick,List<String> item,int itemBackgroundResId,String redItem) {

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(parentParam);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < item.size(); i++) {

            TextView childTextView = new TextView(context);
            childTextView.setText(item.get(i));
            childTextView.setTextSize(18);
            // Both branches set the same background; only the text color differs.
            if (item.get(i).equals(redItem)){
                childTextView.setBackgroundResource(itemBackgroundResId);
                childTextView.setTextColor(context.getResources().getColor(R.color.button_font_red));
            }else {
                childTextView.setBackgroundResource(itemBackgroundResId);
                childTextView.setTextColor(context.getResources().getColor(R.color.button_font_link));
            }
            LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90);
            childParam.setMargins(30, 15, 30, 15);
            childTextView.setLayoutParams(childParam);
            childTextView.setGravity(Gravity.CENTER);
            childTextView.setTag(item.get(i));
            childTextView.setOnClickListener(onclick);
            linearLayout.addView(childTextView);
        }
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90);
        param.setMargins(30,30,30,15);
        // Same first-row margin override as in the other constructor, with the same need for a
        // non-empty list.
        linearLayout.getChildAt(0).setLayoutParams(param);

        TextView cancelTextView = new TextView(context);
        cancelTextView.setText(context.getResources().getString(R.string.cancel));
        cancelTextView.setTextSize(18);
        cancelTextView.setBackgroundResource(R.drawable.btn_popwindow_cancel_selector);
        LinearLayout.LayoutParams cancelParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90);
        cancelParam.setMargins(30, 15, 30, 15);
        cancelTextView.setLayoutParams(cancelParam);
        cancelTextView.setTextColor(context.getResources().getColor(R.color.button_font_tertiary));
        cancelTextView.setGravity(Gravity.CENTER);
        cancelTextView.setTag(context.getResources().getString(R.string.cancel));
        cancelTextView.setOnClickListener(onclick);
        linearLayout.addView(cancelTextView);

        setContentView(linearLayout);
        // Same height formula as the other constructor, so a change to row sizes or margins has to
        // be made in both places.
        int height = 90 * (item.size() + 1) + 30 * (item.size() + 2) + 2 * (item.size()+1);
        setOutsideTouchable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(height);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.background_white)));
        getBackground().setAlpha(242);
    }
}
