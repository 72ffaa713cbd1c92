/*
 * Builds an ACTION_SEND intent for a web page (as text) or for a picture (as a FileProvider
 * stream, or as text), limits it to the platform's package and launches it. Before the launch, the
 * bean goes into the static pending slot; CommonShareProxy takes it with takePending to report the
 * result, and HetThirdDelegate.releaseResource clears it. Each failure found here (no platform,
 * app missing, no picture, write error, no matching activity) goes straight to the bean's listener
 * through onShareFialure.
 */
package com.calsalio.share.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareWebpage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands a page or picture to the app of its platform with a send intent, started for a result
 * from the activity; {@link com.calsalio.share.utils.CommonShareProxy} turns that result into
 * success or cancel. A platform whose app is not installed fails at once.
 */
public class CommonShareOperate {
    /**
     * CommonShareProxy.onActivityResult compares against this code to recognise the result of a
     * share started here.
     */
    public static final int REQUEST_CODE = 0x5348;

    /**
     * Only one share waits at a time: a new send replaces an earlier bean that was never taken.
     */
    private static CommonShareBaseBean pending;

    private final Context context;

    public CommonShareOperate(Context context) {
        this.context = context;
    }

    public boolean isInstalled(CommonSharePlatform platform) {
        try {
            // Flags 0 asks only whether the package exists; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Title, description and the page address (the target address when the page has none) as
     * text.
     */
    public void shareWebpage(CommonShareWebpage webpage) {
        StringBuilder text = new StringBuilder();
        append(text, webpage.getTitle());
        append(text, webpage.getDescription());
        // Parts are joined with newlines. For example, title "A", an empty description and page
        // "u" give the text "A\nu".
        append(text, TextUtils.isEmpty(webpage.getWebpageUrl()) ? webpage.getTargetUrl() : webpage.getWebpageUrl());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, webpage.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        send(webpage, intent);
    }

    /**
     * The picture as a stream: the bitmap when one is given (saved to the cache first), else the
     * file at imgUrl; an address that is not a local file goes as text.
     */
    public void shareImage(CommonShareBaseBean image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = null;
        try {
            // A bitmap takes priority over imgUrl; imageFile gives null when the path is empty or
            // no regular file is there.
            file = image.getBm() != null ? saveBitmap(image.getBm()) : imageFile(image.getImgUrl());
        } catch (IOException e) {
            notifyFailure(image, e.getMessage());
            return;
        }
        if (file != null) {
            // The authority is the app's package plus ".fileprovider" and must match a provider
            // the app declares; the read grant lets the receiving app open the uri.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (!TextUtils.isEmpty(image.getImgUrl())) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, image.getImgUrl());
        } else {
            notifyFailure(image, "no picture to share");
            return;
        }
        if (!TextUtils.isEmpty(image.getTitle())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, image.getTitle());
        }
        send(image, intent);
    }

    private void send(CommonShareBaseBean bean, Intent intent) {
        CommonSharePlatform platform = bean.getSharePlatform();
        // The platform is checked after the intent is built, so both share paths go through the
        // same checks.
        if (platform == null) {
            notifyFailure(bean, "no share platform");
            return;
        }
        if (!isInstalled(platform)) {
            notifyFailure(bean, platform.name() + " is not installed");
            return;
        }
        // setPackage restricts delivery to activities of the platform's app.
        intent.setPackage(platform.getPackageName());
        try {
            // pending is set before the launch so that the result can find it, and it is reset if
            // the launch throws.
            pending = bean;
            // Only an Activity context can receive a result. Other contexts start the app in a new
            // task, and pending then stays set until the next take or clear.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            pending = null;
            notifyFailure(bean, e.getMessage());
        }
    }

    /**
     * The share waiting for its result, handed over once.
     */
    public static CommonShareBaseBean takePending() {
        // Reading and clearing together make a second call return null, so each share is handed
        // over at most once.
        CommonShareBaseBean bean = pending;
        pending = null;
        return bean;
    }

    static void clearPending() {
        pending = null;
    }

    private File imageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
        return file.isFile() ? file : null;
    }

    private File saveBitmap(Bitmap bitmap) throws IOException {
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        // The file name is fixed, so each bitmap share overwrites the previous file.
        File file = new File(dir, "share_image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void append(StringBuilder text, String part) {
        if (!TextUtils.isEmpty(part)) {
            // Empty parts are skipped, so the text has no blank lines and no leading newline.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(part);
        }
    }

    private static void notifyFailure(CommonShareBaseBean bean, String reason) {
        // Without a listener the failure is dropped.
        ICommonShareListener listener = bean.getUiListener();
        if (listener != null) {
            listener.onShareFialure(bean.getSharePlatform(), reason);
        }
    }
}
