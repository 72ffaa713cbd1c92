package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Dialog that slides up from the bottom edge, full width, with the content set by
 * setViewContent. A touch outside closes it.
 */
public class CommonBottomDialog extends BaseDialog {

    private final FrameLayout container;

    public CommonBottomDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.common_bottom_dialog, null);
        setContentView(container);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.HetUi_AnimBottom);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Puts view in the dialog in place of what it showed. */
    public void setViewContent(View view) {
        container.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
