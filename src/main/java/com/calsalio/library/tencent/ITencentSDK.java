/*
 * Contract for a file upload and query module: each upload variant reports completion through an
 * RxJava Subscriber, and the longer variants also report progress through an Action1 of Integer.
 */
package com.calsalio.library.tencent;

import android.content.Context;

import java.io.File;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 文件分享模块 SDK
 */
public interface ITencentSDK {

    /**
     * init tencent sdk
     */
    void initialize(Context context, boolean isDev);

    /**
     * Simplest upload, with no progress callback and no saving or compression flags.
     */
    void uploadFile(Context context, File filePath, Subscriber subscriber);

    void uploadFileWithProgress(Context context, File filePath, Action1<Integer> callback, Subscriber subscriber);

    void uploadFileWithRetry(Context context, File filePath, Action1<Integer> callback, Subscriber subscriber, boolean isSaveDb);

    /**
     * Most complete variant, adding a compress flag to the progress and isSaveDb parameters.
     */
    void uploadFileWithOptions(Context context, File filePath, Action1<Integer> callback, Subscriber subscriber, boolean compress, boolean isSaveDb);


    void queryData(Context context, String fileNameKey, Subscriber<String> subscriber);


    void fetchData(Context context, String fileNameKey, Subscriber<String> subscriber);

}
