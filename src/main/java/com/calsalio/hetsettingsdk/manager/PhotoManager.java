/*
 * Builds a camera capture intent that writes its photo to a new file in the shared Pictures
 * directory, and remembers that file's path for later steps. createCaptureIntent makes the file
 * through createImageFile, which sets photoPath. scanMediaFile then broadcasts that path to the
 * media scanner, so it must follow a capture intent or a restoreState that set the path. saveState
 * and restoreState carry the path through a Bundle when the activity is recreated.
 */
package com.calsalio.hetsettingsdk.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoManager {
    /**
     * Bundle key under which saveState and restoreState keep photoPath.
     */
    private static final String PHOTO_PATH_KEY = "mCurrentPhotoPath";

    /**
     * Absolute path of the latest file from createImageFile, or null until one is made or
     * restored.
     */
    private String photoPath;
    private Context context;

    public PhotoManager(Context mContext) {
        this.context = mContext;
    }

    private File createImageFile() throws IOException {
        // Name is JPEG_, the local time as yyyyMMdd_HHmmss, and an underscore, so two calls within
        // the same second produce the same file name.
        String timeStamp = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File image;
        File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storage.exists()) {
            // mkdir creates only the last directory level; if it fails, an IOException without a
            // message aborts the capture setup.
            if (!storage.mkdir()) {
                throw new IOException();
            }
        }
        image = new File(storage, timeStamp + ".jpg");
        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * 获取跳转到拍照的intent
     */
    public Intent createCaptureIntent() throws IOException {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // With no activity to handle capture, no file is made, the intent comes back without
        // EXTRA_OUTPUT and photoPath keeps its old value.
        if (captureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = createImageFile();

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // A file: Uri tells the camera app where to write the full-size image.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
        }
        return captureIntent;
    }

    /**
     * 使拍出的照片在系统图库中显示
     */
    public void scanMediaFile() {
        Intent galleryIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoPath);
        Uri contentUri = Uri.fromFile(f);
        galleryIntent.setData(contentUri);
        context.sendBroadcast(galleryIntent);
    }

    public String getCurrentPhotoPath() {
        return photoPath;
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(PHOTO_PATH_KEY)) {
            photoPath = savedInstanceState.getString(PHOTO_PATH_KEY);
        }
    }

    public void saveState(Bundle savedInstanceState) {
        if (savedInstanceState != null && photoPath != null) {
            savedInstanceState.putString(PHOTO_PATH_KEY, photoPath);
        }
    }

}
