/*
 * Shows toasts from any thread. Every overload funnels into one method that drops null input, uses
 * the application context, and posts to the main looper when called off the main thread.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示文字（可在任意线程调用，在主线程显示）
 */
public class ToastUtil {

    private static void show(Context context, CharSequence text, int duration) {
        if (context == null || text == null) {
            return;
        }
        // The application context is used when available, so a toast never keeps an Activity
        // alive.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The toast is shown directly only on the main thread; otherwise a fresh Handler on the
        // main looper posts it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, text, duration).show());
        }
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            // getString runs on the caller's thread, and an unknown resId throws
            // Resources.NotFoundException before show is reached.
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showShortToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showLongToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_LONG);
        }
    }

    public static void makeText(Context context, CharSequence text, int duration) {
        // duration goes straight to Toast.makeText; Toast.LENGTH_SHORT and Toast.LENGTH_LONG are
        // the values it expects.
        show(context, text, duration);
    }

    public static void toast(Context context, CharSequence text) {
        showToast(context, text);
    }
}
