/*
 * Runnable that builds a modal dialog from page strings and reports the tapped button through
 * showAlertViewResponse. Both buttons reply on the same success id, so only the payload tells
 * confirm from cancel. Button colours are set after show, because AlertDialog.getButton returns
 * null until the dialog has been shown.
 */
package com.calsalio.h5.sdk.biz;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;

import com.calsalio.log.Logc;

/**
 * 页面的 showAlertView：在界面线程显示确认框，点确认或取消后以 showAlertViewResponse
 * （{"confirm":1} 或 {"cancel":1}）交回页面
 */
class H5NativeBridge$ShowAlertViewRunnable implements Runnable {

    private final H5NativeBridge bridge;
    private final String title;
    private final String content;
    private final String showCancel;
    private final String cancelText;
    private final String cancelButtonTextColor;
    private final String confirmText;
    private final String confirmButtonTextColor;
    private final String successCallbackId;

    H5NativeBridge$ShowAlertViewRunnable(H5NativeBridge bridge, String title, String content, String showCancel,
                                         String cancelText, String cancelButtonTextColor, String confirmText,
                                         String confirmButtonTextColor, String successCallbackId) {
        this.bridge = bridge;
        this.title = title;
        this.content = content;
        this.showCancel = showCancel;
        this.cancelText = cancelText;
        this.cancelButtonTextColor = cancelButtonTextColor;
        this.confirmText = confirmText;
        this.confirmButtonTextColor = confirmButtonTextColor;
        this.successCallbackId = successCallbackId;
    }

    @Override
    public void run() {
        // Skips when the activity is missing or finishing, since adding a dialog window to a
        // finishing activity can throw; the page then gets no response.
        if (bridge.mContext == null || bridge.mContext.isFinishing()) {
            return;
        }
        // setCancelable(false) blocks back presses and outside taps, so a user close always goes
        // through a button and its reply; empty button text falls back to the system OK label.
        AlertDialog.Builder builder = new AlertDialog.Builder(bridge.mContext)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(TextUtils.isEmpty(confirmText) ? bridge.mContext.getString(android.R.string.ok) : confirmText,
                        (dialog, which) -> bridge.callJs("showAlertViewResponse", "{\"confirm\":1}", successCallbackId));
        // Cancel shows only for "1" or "true" in any case; null, "0" or any other text shows just
        // the confirm button.
        if ("1".equals(showCancel) || "true".equalsIgnoreCase(showCancel)) {
            builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? bridge.mContext.getString(android.R.string.cancel) : cancelText,
                    (dialog, which) -> bridge.callJs("showAlertViewResponse", "{\"cancel\":1}", successCallbackId));
        }
        AlertDialog dialog = builder.show();
        color(dialog.getButton(AlertDialog.BUTTON_POSITIVE), confirmButtonTextColor);
        // When no cancel button was added, getButton returns null, which color ignores.
        color(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), cancelButtonTextColor);
    }

    /**
     * Text parseColor cannot read, such as an unknown colour name, throws
     * IllegalArgumentException, which is logged so the button keeps its default colour.
     */
    private static void color(Button button, String color) {
        if (button == null || TextUtils.isEmpty(color)) {
            return;
        }
        try {
            button.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            Logc.warn("H5NativeBridge", "bad color " + color);
        }
    }
}
