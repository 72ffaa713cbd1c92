package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Full-width dialog at the bottom edge showing the view the caller sets with setContentView.
 */
public class CustomViewDialog extends BaseDialog {

    public CustomViewDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.HetUi_AnimBottom);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // setContentView installs the floating window's decor, which sizes it back to wrap_content
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
