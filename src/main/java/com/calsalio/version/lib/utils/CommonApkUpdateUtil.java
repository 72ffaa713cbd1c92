package com.calsalio.version.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the system installer for a downloaded APK.
 */
public class CommonApkUpdateUtil {

    /**
     * Nothing happens when the file is missing. The file is shared through the app's file
     * provider, whose authority is the application id (the package name when none is given)
     * followed by ".fileprovider".
     */
    public static boolean installApk(Context context, String apkPath, String applicationId) {
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
            return false;
        }
        String authority = (TextUtils.isEmpty(applicationId) ? context.getPackageName() : applicationId) + ".fileprovider";
        Uri uri = FileProvider.getUriForFile(context, authority, new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        return true;
    }

    public static boolean installApk(Context context, String apkPath) {
        return installApk(context, apkPath, null);
    }
}
