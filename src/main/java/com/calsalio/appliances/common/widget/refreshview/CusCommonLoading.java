/*
 * A singleton loading controller that holds at most one CHomeLoading and the activity it was built
 * for. showLoading builds a fresh dialog when none is held or the activity has changed, and
 * dismisses the old one if its activity is not finishing. hideLoading dismisses and drops the
 * dialog but keeps the activity reference.
 */
package com.calsalio.appliances.common.widget.refreshview;

import android.app.Activity;

import com.calsalio.ui.sdk.LoadingController;

public class CusCommonLoading implements LoadingController<CHomeLoading> {
    private  CHomeLoading dialog;
    private Activity dialogActivity;

    private CusCommonLoading() {
    }
    private static CusCommonLoading INSTANCE;

    public static CusCommonLoading getInstance(){
        if (INSTANCE == null) {
            synchronized (CusCommonLoading.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CusCommonLoading();
                }
            }
        }
        return INSTANCE;
    }
    @Override
    public void hideLoading(CHomeLoading cHomeDialog) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public CHomeLoading showLoading(Activity activity, String message) {
        if(dialog == null || dialogActivity != activity) {
            // The dialog is created again when the activity differs from the one it was created with.
            if (dialog != null && !dialogActivity.isFinishing()) {
                dialog.dismiss();
            }
            dialog = new CHomeLoading(activity);
            dialogActivity = activity;
        }
        // A finishing activity still receives the dialog, but the dialog is not shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
