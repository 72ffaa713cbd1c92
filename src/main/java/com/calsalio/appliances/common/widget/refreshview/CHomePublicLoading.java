/*
 * A process-wide loading helper that keeps at most one CHomeLoading at a time, bound to the
 * activity that built it. showLoading reuses the dialog for the same activity and replaces it when
 * another activity asks for one. hideLoading dismisses the dialog and forgets both the dialog and
 * its activity.
 */
package com.calsalio.appliances.common.widget.refreshview;

import android.app.Activity;

import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;

/**
 * 描述:加载框
 */
public class CHomePublicLoading implements NetworkLoadingListener<CHomeLoading> {

    private CHomeLoading dialog;

    private Activity dialogActivity;

    private static CHomePublicLoading progressDlg;

    public static CHomePublicLoading getProgressDlg() {
        if (progressDlg == null) {
            synchronized (CHomePublicLoading.class) {
                if (progressDlg == null) {
                    progressDlg = new CHomePublicLoading();
                }
            }
        }
        return progressDlg;

    }

    @Override
    public void hideLoading(CHomeLoading cHomeDialog) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            dialogActivity = null;
        }
    }

    @Override
    public CHomeLoading showLoading(Activity activity, String message) {
        if (dialog != null && dialogActivity != activity) {
            // The old dialog is dismissed only while its activity is still alive.
            if (!dialogActivity.isFinishing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (dialog == null) {
            // Reused until hideLoading clears it or another activity asks for it, so it stays
            // tied to the activity it was built with.
            dialog = new CHomeLoading(activity);
            dialogActivity = activity;
        }
        // A finishing activity still gets the dialog back, but the dialog is not shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
