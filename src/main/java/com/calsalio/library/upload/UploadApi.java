package com.calsalio.library.upload;

import android.content.Context;

import java.io.File;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Uploads a file to the app's file storage; the result (the file's address) goes to the subscriber.
 */
public interface UploadApi {

    /**
     * @param progress receives the percentage sent so far; may be null
     */
    void uploadFile(Context context, File file, Action1<Integer> progress, Subscriber subscriber);
}
