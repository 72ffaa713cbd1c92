/*
 * Success dialog that closes itself durationMillis (2000 ms) after each show and then notifies an
 * optional listener. show posts one reusable Runnable on a Handler created on the first show.
 * dismiss removes that Runnable, so an early manual close cancels the timer.
 */
package com.dev.bind.ui.activity.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.dev.bind.ui.R;
import com.calsalio.ui.sdk.BaseDialog;

public class SucessDialog extends BaseDialog {
    private View contentView;
    /**
     * Timeout copied into delayMillis when the view is built.
     */
    private final int durationMillis = 2000;
    private OnDismissListener dismissListener;

    private int      delayMillis;
    private Runnable dismissTask;

    private Handler handler;

    public SucessDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
    }

    public SucessDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        delayMillis = durationMillis;
        contentView = LayoutInflater.from(context).inflate(R.layout.sucess_dlg_layout, null);
        setContentView(contentView);
        // Outside taps cannot close it; only the timer or an explicit dismiss does.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        if (handler == null) {
            handler = new Handler();
        }
        if (dismissTask == null) {
            dismissTask = new Runnable() {

                @Override
                public void run() {
                    if (isShowing()) {
                        dismiss();
                    }
                    // The listener is called only when the timer fires, not when dismiss is called
                    // directly, because dismiss cancels the timer.
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            };
        }
        handler.postDelayed(dismissTask, delayMillis);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // handler only exists once the dialog has been shown
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
    }

    public SucessDialog setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
