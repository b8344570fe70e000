/*
 * Hands out dialog builders by kind. getWindowFactory yields a DialogFactory, setDialogBuilderType
 * picks the kind, and getBuilder returns the matching builder as an Object. The caller casts that
 * builder, fills it and calls create. The loading builder makes a ProgressDialog, and the
 * data-error builder makes an AlertDialog. The network-error builder is the data-error builder
 * with its own default title and message.
 */
package com.dramenia.pigeon.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the app's dialogs. An empty button text means the default text, an empty title no title.
 */
public class NotificationWindow {

    public enum WindowFactoryType {dialog}

    public enum DialogBuilderType {loadingDialog, networkErrorDialog, dataErrorDialog}

    private final Context context;

    public NotificationWindow(Context context) {
        this.context = context;
    }

    /**
     * The type argument is ignored; every call gets a new DialogFactory.
     */
    public DialogFactory getWindowFactory(WindowFactoryType type) {
        return new DialogFactory(context);
    }

    public static class DialogFactory {
        private final Context context;
        private DialogBuilderType type;

        DialogFactory(Context context) {
            this.context = context;
        }

        public DialogFactory setDialogBuilderType(DialogBuilderType type) {
            this.type = type;
            return this;
        }

        /**
         * setDialogBuilderType must be called first, because switching on a null type throws
         * NullPointerException. dataErrorDialog reaches the default branch.
         */
        public Object getBuilder() {
            switch (type) {
                case loadingDialog:
                    return new LoadingDialogBuilder(context);
                case networkErrorDialog:
                    return new NetworkErrorDialogBuilder(context);
                default:
                    return new DataErrorDialogBuilder(context);
            }
        }
    }

    public static class LoadingDialogBuilder {
        private final Context context;
        private String message;

        LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Dialog create() {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(isEmpty(message) ? "加载中..." : message);
            return dialog;
        }
    }

    public static class DataErrorDialogBuilder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * These start empty, so an unset message shows as empty text and an unset title adds no
         * title. Subclasses overwrite them in their constructors.
         */
        String defaultTitle = "";
        String defaultMessage = "";

        DataErrorDialogBuilder(Context context) {
            this.context = context;
        }

        public DataErrorDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DataErrorDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DataErrorDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            // A null or empty text falls back to the default button text, so after this call
            // positiveText is not null and the button is shown.
            positiveText = isEmpty(text) ? "确定" : text;
            positiveListener = listener;
            return this;
        }

        public DataErrorDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = isEmpty(text) ? "取消" : text;
            negativeListener = listener;
            return this;
        }

        public Dialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(isEmpty(message) ? defaultMessage : message);
            // Example: for the network builder with no setTitle, shownTitle is its default title;
            // for the data builder it is empty, and setTitle is skipped.
            String shownTitle = isEmpty(title) ? defaultTitle : title;
            if (!shownTitle.isEmpty()) {
                builder.setTitle(shownTitle);
            }
            // A button is added only if its setter was called, so with neither setter called the
            // dialog has no buttons.
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            return builder.create();
        }
    }

    public static class NetworkErrorDialogBuilder extends DataErrorDialogBuilder {
        NetworkErrorDialogBuilder(Context context) {
            super(context);
            // Set after super so they replace the empty defaults; values given through setTitle or
            // setMessage still win in create.
            defaultTitle = "网络错误";
            defaultMessage = "网络连接不可用，请检查网络设置";
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
