/*
 * Collects the settings for a custom bar with three parts and applies them together in show(). The
 * bar's view is inflated on the first show() and reused after that. Setters only store a value and
 * return the builder so calls can chain. show() writes every part on each call, so anything never
 * set falls back to its default each time: no text or icon, visible buttons and no listener.
 */
package com.dramenia.pigeon.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.dramenia.pigeon.R;

/**
 * Builds the custom action bar (left button, title, right button) of a screen; a tab's screen uses
 * its host's bar. Setters take effect on show(). The left button is "返回" (finish) unless set.
 */
public class CustomActionBarBuilder {

    private final Activity activity;
    /**
     * Inflated lazily in show() and kept, so later calls update the same view instead of creating
     * another.
     */
    private View view;
    /**
     * Set by show() even when there is no action bar, so it only records that show() was called.
     */
    private boolean used;
    private String leftText;
    /**
     * These hold drawable resource ids, where 0 means no drawable in
     * setCompoundDrawablesWithIntrinsicBounds. The same goes for titleIcon and rightIcon.
     */
    private int leftIcon;
    private int leftVisibility = View.VISIBLE;
    private View.OnClickListener leftListener;
    private boolean newRequest;
    private String title;
    private int titleIcon;
    private View.OnClickListener titleListener;
    private String rightText;
    private int rightIcon;
    private int rightVisibility = View.VISIBLE;
    private View.OnClickListener rightListener;
    private boolean transparent;

    public CustomActionBarBuilder(Activity activity) {
        this.activity = activity;
    }

    public boolean isUsed() {
        return used;
    }

    public int getLeftButtonVisibility() {
        return leftVisibility;
    }

    public CustomActionBarBuilder setLeftButtonText(String text) {
        leftText = text;
        return this;
    }

    public CustomActionBarBuilder setLeftButtonIcon(int drawable) {
        leftIcon = drawable;
        return this;
    }

    public CustomActionBarBuilder setLeftButtonVisibility(int visibility) {
        leftVisibility = visibility;
        return this;
    }

    public CustomActionBarBuilder setLeftButtonClickListener(View.OnClickListener listener) {
        leftListener = listener;
        return this;
    }

    public CustomActionBarBuilder setLeftNewRequestMsg(boolean show) {
        newRequest = show;
        return this;
    }

    public CustomActionBarBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomActionBarBuilder setTitleButtonIcon(int drawable) {
        titleIcon = drawable;
        return this;
    }

    public CustomActionBarBuilder setTitleClickListener(View.OnClickListener listener) {
        titleListener = listener;
        return this;
    }

    public CustomActionBarBuilder setRightButtonText(String text) {
        rightText = text;
        return this;
    }

    public CustomActionBarBuilder setRightButtonRightIcon(int drawable) {
        rightIcon = drawable;
        return this;
    }

    public CustomActionBarBuilder setRightButtonVisibility(int visibility) {
        rightVisibility = visibility;
        return this;
    }

    public CustomActionBarBuilder setRightButtonClickListener(View.OnClickListener listener) {
        rightListener = listener;
        return this;
    }

    public CustomActionBarBuilder setBackgroundTransparent() {
        transparent = true;
        return this;
    }

    public CustomActionBarBuilder show() {
        used = true;
        Activity host = activity.getParent() != null ? activity.getParent() : activity;
        ActionBar actionBar = host.getActionBar();
        // Without an action bar, show() marks the builder used and returns without inflating or
        // binding anything.
        if (actionBar == null) {
            return this;
        }
        if (view == null) {
            view = View.inflate(activity, R.layout.custom_action_bar, null);
        }
        TextView left = (TextView) view.findViewById(R.id.btn_action_bar_left);
        left.setText(leftText == null ? "返回" : leftText);
        left.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
        left.setVisibility(leftVisibility);
        // The default listener finishes this activity, not the host, even when the bar belongs to
        // the host.
        left.setOnClickListener(leftListener != null ? leftListener : v -> activity.finish());
        view.findViewById(R.id.v_action_bar_new_request).setVisibility(newRequest ? View.VISIBLE : View.GONE);

        TextView titleView = (TextView) view.findViewById(R.id.tv_action_bar_title);
        // Falls back to the activity's own title when setTitle was never called.
        titleView.setText(title != null ? title : activity.getTitle());
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, titleIcon, 0);
        titleView.setOnClickListener(titleListener);

        TextView right = (TextView) view.findViewById(R.id.btn_action_bar_right);
        right.setText(rightText);
        right.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIcon, 0);
        right.setVisibility(rightVisibility);
        right.setOnClickListener(rightListener);

        // Only ever turns transparency on; nothing here restores the background once it is set.
        if (transparent) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The view is attached again only when the bar holds some other view, such as one set by
        // another screen's builder.
        if (actionBar.getCustomView() != view) {
            actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));
        }
        // Leaves only DISPLAY_SHOW_CUSTOM set, which turns off the standard title, home and logo
        // display.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        return this;
    }
}
