/*
 * Callbacks for a long transfer: start, progress as a float, error text and finish.
 */
package com.android.mltcode.blecorelib.listener;

public interface OnProgerssListener {
    void onStart();

    void onProgress(float progress);

    void onError(String error);

    void onFinish();
}
