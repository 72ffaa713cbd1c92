/*
 * Writes a bitmap as a PNG, either into the shared image collection through MediaStore (returning
 * its content Uri) or into an app-specific pictures folder (returning the File). Both methods
 * return null for null input or on an IOException, which is logged; file names use the current
 * time in milliseconds.
 */
package com.calsalio.h5.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.calsalio.log.Logc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * H5 页面的图片保存
 */
public class CommonUtil {

    /**
     * 把图片存为 PNG 放进系统相册，返回其地址（失败时为 null）
     */
    public static Uri saveImageToGallery(Bitmap bitmap, Context context) {
        if (bitmap == null || context == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        // The name becomes "h5_" plus the current millisecond count plus ".png", so two saves in
        // the same millisecond get the same display name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "h5_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null Uri means the resolver created no entry, so nothing is written.
        if (uri == null) {
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return uri;
        } catch (IOException e) {
            Logc.e("CommonUtil", e.toString());
            return null;
        }
    }

    /**
     * 把图片存为应用图片目录下的 PNG 文件，返回文件（失败时为 null）
     */
    public static File saveBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null || context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // When getExternalFilesDir returns null, as it does when shared storage is
            // unavailable, the method falls back to files/pictures in internal storage.
            dir = new File(context.getFilesDir(), "pictures");
        }
        // The mkdirs result is ignored, because it is false for an existing folder too; a folder
        // that could not be made shows up as an IOException when the stream opens.
        dir.mkdirs();
        File file = new File(dir, "h5_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logc.e("CommonUtil", e.toString());
            return null;
        }
        return file;
    }
}
