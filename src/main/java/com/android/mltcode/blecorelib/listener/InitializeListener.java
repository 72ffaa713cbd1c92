/*
 * Tells the caller whether library initialization succeeded, with an error message on failure.
 */
package com.android.mltcode.blecorelib.listener;

public interface InitializeListener {
    void onInitialized();

    void onInitializeFailed(String error);
}
