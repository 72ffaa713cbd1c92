package com.calsalio.hetloginbizsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.utils.HetFrescoUtil;

import java.io.File;

/**
 * Gets a new avatar picture for the profile screens: the camera (request code 1, picture written to cameraUri),
 * the album (request code 2), then a square crop (request code 3, written to the crop path that the screens
 * upload); and saves an avatar to the phone's album. Several screens call the same step by different names
 * (takePhoto/openCamera, openAlbum/pickFromAlbum, startCrop/cropImage, getCropPath/getAvatarPath/...): one body
 * each, the other names delegate.
 */
public class HetAvatarManager {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;
    public static final int REQUEST_CROP = 3;

    /** Where the camera writes its picture (the last takePhoto); the screens crop from here. */
    public static Uri cameraUri;
    public static Uri photoUri;
    public static Uri cameraPhotoUri;
    public static Uri cameraPhoto;

    private static final HetAvatarManager INSTANCE = new HetAvatarManager();

    public static HetAvatarManager getInstance() {
        return INSTANCE;
    }

    private static File dir() {
        Context context = AppDelegate.getAppContext();
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "avatar");
        dir.mkdirs();
        return dir;
    }

    /** The camera's picture file. */
    public String getTempImagePath() {
        return new File(dir(), "avatar_camera.jpg").getAbsolutePath();
    }

    /** The cropped avatar that the screens upload. */
    public String getCropPath() {
        return new File(dir(), "avatar_crop.jpg").getAbsolutePath();
    }

    public String getAvatarPath() {
        return getCropPath();
    }

    public String getCropImagePath() {
        return getCropPath();
    }

    /** Opens the camera; its picture goes to getTempImagePath() (cameraUri), the result comes with request code 1. */
    public void takePhoto(Activity activity) {
        File file = new File(getTempImagePath());
        Uri uri = Uri.fromFile(file);
        cameraUri = photoUri = cameraPhotoUri = cameraPhoto = uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void openCamera(Activity activity) {
        takePhoto(activity);
    }

    /** Opens the album; the picked picture comes back as the result's data with request code 2. */
    public void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void pickFromAlbum(Activity activity) {
        openAlbum(activity);
    }

    /** Crops the picture to a 1:1 square of at most 400 px into getCropPath(); the result comes with request code 3. */
    public void startCrop(Uri source, Activity activity) {
        if (source == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getCropPath())));
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public void cropImage(Uri source, Activity activity) {
        startCrop(source, activity);
    }

    /** Saves the picture at url (web or local) to the phone's album under fileName. */
    public void saveAvatarToAlbum(String url, String fileName, ResultCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(-1, "no picture", -1);
            return;
        }
        HetFrescoUtil.savePicture(url, fileName, AppDelegate.getAppContext(), callback);
    }

    public void savePhoto(String url, String fileName, ResultCallback callback) {
        saveAvatarToAlbum(url, fileName, callback);
    }

    public void saveImage(String url, String fileName, ResultCallback callback) {
        saveAvatarToAlbum(url, fileName, callback);
    }
}
