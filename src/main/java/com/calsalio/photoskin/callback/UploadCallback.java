package com.calsalio.photoskin.callback;

/** Progress and outcome of a file upload; T is what the upload answers (the stored file's address). */
public interface UploadCallback<T> {
    void onProgress(long writeBytes, long remainingBytes, float progress);

    void onSuccess(T result);

    void onFailure(int errorCode, String message);
}
