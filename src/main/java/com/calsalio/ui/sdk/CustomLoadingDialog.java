package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Loading dialog: a spinner in the middle of the screen that the back key does not close.
 * Subclasses put their own animation in with setContentView.
 */
public class CustomLoadingDialog extends BaseDialog {

    public CustomLoadingDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
    }

    public CustomLoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(LayoutInflater.from(context).inflate(R.layout.common_custom_loading, null));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
