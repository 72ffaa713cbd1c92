/*
 * Default loading dialog built on ProgressDialog. The shared instance tracks at most one open
 * dialog, and show closes the previous one before opening the next. showLoading returns null for a
 * missing or finishing Activity, and hideLoading ignores null, so show and hide can be called in
 * any order.
 */
package com.calsalio.basic.dlg;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;

/**
 * 默认的请求加载框（系统进度对话框）。{@link #getProgressDlg()} 为共用的一个，show/hide 显示和关闭它。
 */
public class HetProgressDlg implements NetworkLoadingListener<ProgressDialog> {

    private static HetProgressDlg shared;
    private ProgressDialog dialog;

    public static synchronized HetProgressDlg getProgressDlg() {
        if (shared == null) {
            shared = new HetProgressDlg();
        }
        return shared;
    }

    /**
     * 在界面上显示加载框（同一时间只显示一个）
     */
    public void show(Activity activity, String message) {
        // Closing first keeps an earlier dialog from staying on screen with nothing left holding a
        // reference to it.
        hide();
        dialog = showLoading(activity, message);
    }

    public void hide() {
        hideLoading(dialog);
        dialog = null;
    }

    @Override
    @SuppressWarnings("deprecation")
    public ProgressDialog showLoading(Activity activity, String message) {
        // A finishing Activity should not get a new window, so no dialog is made and null is
        // returned, which show then stores.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ProgressDialog d = new ProgressDialog(activity);
        d.setMessage(message == null ? "" : message);
        // The back key dismisses the dialog, but a touch outside it does not.
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);
        d.show();
        return d;
    }

    @Override
    public void hideLoading(ProgressDialog d) {
        if (d != null && d.isShowing()) {
            try {
                d.dismiss();
            } catch (IllegalArgumentException e) {
                // the window was already gone
            }
        }
    }
}
