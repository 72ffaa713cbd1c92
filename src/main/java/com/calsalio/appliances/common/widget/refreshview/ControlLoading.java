/*
 * A dialog for a control operation. show() displays the ControlView spinner and its progress row.
 * The caller later ends it with success(), fail() or timeOut(), and each of these swaps the
 * progress row for a result text and dismisses the dialog 500 ms later. ControlView's own 15
 * second timeout also leads into timeOut(). The main-looper handler treats any message as a
 * dismiss request, and show() clears pending ones.
 */
package com.calsalio.appliances.common.widget.refreshview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.R;
import com.calsalio.ui.sdk.CustomLoadingDialog;

/**
 * 描述:控制加载dialog
 */
public class ControlLoading extends CustomLoadingDialog {

    private ControlView loadingView;
    private TextView tvSucc;
    /**
     * Any message this handler receives dismisses the dialog; it is used only for the delayed
     * close after a result.
     */
    private Handler mThirdHandler;
    /**
     * Kept to read the result strings in success, fail and timeOut.
     */
    private Context context;
    private LinearLayout llProgress;

    public ControlLoading(Context context) {
        this(context, R.style.MyUi_ProgressDialog);
    }


    private void init(final Context context) {
        this.context = context;
        mThirdHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismiss();
            }
        };
        View view = View.inflate(context, R.layout.dialog_control_loading, null);
        loadingView = (ControlView) view.findViewById(R.id.control_loading);
        // The view's 15 second timeout ends here the same way as a caller's timeOut().
        loadingView.setLoadingTimeOutListener(() -> timeOut());
        llProgress = (LinearLayout) view.findViewById(R.id.ll_progress);
        tvSucc = (TextView) view.findViewById(R.id.tv_succ);
        setContentView(view);
    }

    /**
     * Restores the progress row and hides the result text, so a dialog reused after a result
     * starts in its loading state.
     */
    private void startAnimation() {
        if (llProgress != null) {
            llProgress.setVisibility(View.VISIBLE);
        }
        if (tvSucc != null) {
            tvSucc.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.startAnim();
        }
    }

    private void stopAnimation() {
        if (loadingView != null) {
            loadingView.stopAnim();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stopping the timer here keeps the spinner from ticking after the dialog is gone.
        stopAnimation();
    }

    public void fail() {
        if (llProgress != null) {
            llProgress.setVisibility(View.GONE);
        }
        if (tvSucc != null) {
            tvSucc.setVisibility(View.VISIBLE);
            tvSucc.setText(context.getString(R.string.control_fail));
        }
        // Leaves the failure text visible for 500 ms before the handler closes the dialog.
        mThirdHandler.sendMessageDelayed(Message.obtain(), 500);
    }

    @Override
    public void show() {
        // Drops a delayed dismiss left from a previous result; otherwise a dialog reopened within
        // 500 ms would close itself.
        mThirdHandler.removeCallbacksAndMessages(null);
        super.show();
        startAnimation();
    }

    public void success() {
        if (llProgress != null) {
            llProgress.setVisibility(View.GONE);
        }
        if (tvSucc != null) {
            tvSucc.setVisibility(View.VISIBLE);
            tvSucc.setText(context.getString(R.string.control_succ));
        }
        // Same 500 ms delayed close as fail and timeOut.
        mThirdHandler.sendMessageDelayed(Message.obtain(), 500);
    }

    public void timeOut() {
        if (llProgress != null) {
            llProgress.setVisibility(View.GONE);
        }
        if (tvSucc != null) {
            tvSucc.setVisibility(View.VISIBLE);
            tvSucc.setText(context.getString(R.string.control_timeout));
        }
        mThirdHandler.sendMessageDelayed(Message.obtain(), 500);
    }

    public ControlLoading(Context context, int theme) {
        super(context, theme);
        // init runs after super so setContentView acts on a constructed dialog.
        init(context);
    }
}
