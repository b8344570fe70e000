/*
 * Writes a bitmap as a full-quality JPEG into a Pigeon folder under the shared pictures directory
 * and can toast the outcome. To get the toast, isNeedToast must be chained before toSave.
 */
package com.dramenia.pigeon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as a JPEG into the pictures folder.
 */
public class FileUtils {

    public enum FileFolderType {photoSave}

    private final Context context;
    private final FileFolderType type;
    private final Bitmap bitmap;
    private boolean needToast;

    public FileUtils(Context context, FileFolderType type, Bitmap bitmap) {
        this.context = context;
        this.type = type;
        this.bitmap = bitmap;
    }

    public FileUtils isNeedToast(boolean needToast) {
        this.needToast = needToast;
        return this;
    }

    public void toSave() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pigeon");
        // The result is not checked: if the folder cannot be made, opening the stream throws and
        // the failure message is used.
        folder.mkdirs();
        // The enum constant's name is the prefix, so the file is named photoSave_<current
        // millis>.jpg.
        File file = new File(folder, type + "_" + System.currentTimeMillis() + ".jpg");
        String message = "已保存";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogDog.e("save photo: " + e);
            message = "保存失败";
        }
        // needToast starts false, so without isNeedToast(true) the save shows no toast.
        if (needToast) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
