/*
 * Dialog that shows a success layout and closes itself after a fixed delay. show posts one
 * reusable Runnable to a Handler, and dismiss removes it, so a manual dismiss cancels the pending
 * close. Only that timed Runnable notifies the DismissListener; a manual dismiss does not.
 */
package com.dev.bind.ui.activity.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.dev.bind.ui.R;
import com.calsalio.ui.sdk.CustomLoadingDialog;

public class SuccessDialog extends CustomLoadingDialog {
    /**
     * The 2000 ms delay is copied into delayMillis at init, and no method here changes it
     * afterwards.
     */
    private final int durationMillis = 2000;

    private Handler handler;
    private View contentView;

    private Runnable dismissTask;
    private int delayMillis;

    private DismissListener dismissListener;

    public SuccessDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
    }

    public SuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        delayMillis = durationMillis;
        contentView = LayoutInflater.from(context).inflate(R.layout.sucess_dlg_layout, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Overload that takes a DismissListener; it only stores the listener here and does not
     * register it with the underlying Dialog.
     */
    public SuccessDialog setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
    }

    @Override
    public void show() {
        super.show();
        // The Handler is created on the first show with the calling thread's looper, so show has
        // to run on a thread that has a Looper, normally the main thread.
        if (handler == null) handler = new Handler();
        if (dismissTask == null) {
            // Closes the dialog automatically after the delay and notifies the listener
            dismissTask = new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        dismiss();
                    }
                    if (dismissListener != null) dismissListener.onDismiss();
                }
            };
        }
        // Each show posts the task again; dismiss removes every pending post of this Runnable.
        handler.postDelayed(dismissTask, delayMillis);
    }



    public interface DismissListener {
        void onDismiss();
    }
}
