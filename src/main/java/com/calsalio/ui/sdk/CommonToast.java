/*
 * Every entry point ends in the four-argument showToast, which inflates a fresh custom view, picks
 * the icon from the type and keeps the last toast in a static field, so each new call cancels the
 * previous toast before showing. The shorter methods only fix the type and duration: plain short,
 * plain long, error short or tip short.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's toasts: a rounded box in the middle of the screen with the text and, for errors and
 * tips, an icon. An empty text or a missing context shows nothing.
 */
public class CommonToast {

    /** Plain message, no icon. */
    public static final int TYPE_NORMAL = 0;
    /** Something failed: error icon. */
    public static final int TYPE_ERROR = 1;
    /** Something the user must do or know first: tip icon. */
    public static final int TYPE_TIP = 2;

    /**
     * The last toast shown through this class, shared by all callers; it is replaced on each call
     * that shows something and is never set back to null.
     */
    private static Toast sToast;

    private CommonToast() {
    }

    /**
     * Shows text; a toast still showing is replaced. Returns the toast, or null when nothing was
     * shown.
     */
    public static Toast showToast(Context context, String text, int type, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return null;
        }
        // The static field holds the toast, which holds this context, so the application context
        // is used; the given context is the fallback when getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        View view = LayoutInflater.from(app).inflate(R.layout.common_toast_view, null);
        TextView textView = view.findViewById(R.id.common_toast_text);
        ImageView iconView = view.findViewById(R.id.common_toast_icon);
        textView.setText(text);
        // Any type other than TYPE_ERROR or TYPE_TIP, unknown values included, gives a plain toast
        // with the icon gone.
        if (type == TYPE_ERROR) {
            iconView.setImageResource(R.drawable.common_toast_ic_error);
            iconView.setVisibility(View.VISIBLE);
        } else if (type == TYPE_TIP) {
            iconView.setImageResource(R.drawable.common_toast_ic_tip);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // Cancelling the previous toast makes rapid calls replace the message rather than queue
        // one after another.
        if (sToast != null) {
            sToast.cancel();
        }
        Toast toast = new Toast(app);
        toast.setView(view);
        // The duration goes straight to Toast, so callers pass LENGTH_SHORT or LENGTH_LONG.
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        sToast = toast;
        return toast;
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, TYPE_NORMAL, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void showDefaultToast(Context context, String text) {
        showToast(context, text);
    }

    public static void showMessageToast(Context context, String text) {
        showToast(context, text);
    }

    public static void showShortToast(Context context, String text) {
        showToast(context, text);
    }

    public static void showLongToast(Context context, String text) {
        showToast(context, text, TYPE_NORMAL, Toast.LENGTH_LONG);
    }

    public static void showResToast(Context context, int resId) {
        // The null check is needed here as well, because getString is called on the context before
        // showToast can check it.
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public static void showErrorToast(Context context, String text) {
        showToast(context, text, TYPE_ERROR, Toast.LENGTH_SHORT);
    }

    public static void showTipToast(Context context, String text) {
        showToast(context, text, TYPE_TIP, Toast.LENGTH_SHORT);
    }

    public static void showTip(Context context, String text) {
        showTipToast(context, text);
    }

    public static void showTips(Context context, String text) {
        showTipToast(context, text);
    }

    public static void showWarningToast(Context context, String text) {
        showTipToast(context, text);
    }

    public static void showWarnToast(Context context, String text) {
        showTipToast(context, text);
    }
}
