/*
 * Hands results to app callbacks by posting them to a Handler on the main looper. Each callback
 * therefore runs on the main thread in a later message, never inside the caller's stack, even when
 * notify is called from the main thread.
 */
package com.galdarix.uhome.usdk.base.callback;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * Delivers results to the app's callbacks on the main thread; a null callback gets nothing.
 */
public class CallbackUtil {
    /**
     * Bound to the main looper at class load, so posts work from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <R> void notifySuccess(final ICallback<R> callback, final R result) {
        if (callback == null) {
            return;
        }
        // Result and callback are captured and used when the message runs, not at the time of the
        // call.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public static void notifyFailure(final ICallback<?> callback, final uSDKError error) {
        if (callback == null) {
            return;
        }
        // Same delivery as notifySuccess, with onFailure instead.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        });
    }
}
