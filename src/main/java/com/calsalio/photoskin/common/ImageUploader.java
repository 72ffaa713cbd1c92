/*
 * Holds one shared instance and at most one upload subscriber in current. upload first cancels any
 * earlier upload and then starts a TencentManager upload, whose progress callback turns
 * percentages into byte counts.
 */
package com.calsalio.photoskin.common;

import android.content.Context;

import com.calsalio.photoskin.callback.UploadCallback;
import com.calsalio.tencentsdk.TencentManager;

import java.io.File;

import rx.Subscriber;

/**
 * Uploads the face photo to the app's cloud storage (TencentManager) and reports progress and the stored
 * address through an UploadCallback; cancel() drops the upload in flight, so no callback follows.
 */
public class ImageUploader {
    private static final ImageUploader INSTANCE = new ImageUploader();
    private Subscriber<String> current;

    public static ImageUploader getInstance() {
        return INSTANCE;
    }

    public synchronized void upload(Context context, final File file, final UploadCallback<String> callback) {
        cancel();
        // The file size is read once, before the upload starts; a null file counts as zero bytes,
        // so progress then reports zeros.
        final long total = file == null ? 0 : file.length();
        Subscriber<String> subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(-1, e.getMessage());
            }

            @Override
            public void onNext(String url) {
                callback.onSuccess(url);
            }
        };
        current = subscriber;
        TencentManager.getInstance(context).uploadFileWithProgress(context, file, percent -> {
            // percent is taken as 0 to 100: for a 2,000-byte file at 25, written is 500, remaining
            // is 1,500 and progress is 0.25.
            long written = total * percent / 100;
            callback.onProgress(written, total - written, percent / 100f);
        }, subscriber);
    }

    public synchronized void cancel() {
        if (current != null && !current.isUnsubscribed()) {
            current.unsubscribe();
        }
        current = null;
    }
}
