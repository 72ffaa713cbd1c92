package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Short note in the middle of the screen that a save worked or failed: an icon for the status
 * and a message. It closes by itself after a moment, or on a tap.
 */
public class CommonSaveDialog extends BaseDialog {

    public enum DialogStatus {
        Success, Failure
    }

    private static final long SHOW_MS = 1500;

    private final ImageView statusView;
    private final TextView messageView;
    private final Runnable autoDismiss = this::dismiss;

    public CommonSaveDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.common_save_dialog, null);
        statusView = view.findViewById(R.id.common_save_dialog_status);
        messageView = view.findViewById(R.id.common_save_dialog_message);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setStatus(DialogStatus.Success);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setStatus(DialogStatus status) {
        statusView.setImageResource(status == DialogStatus.Failure ? R.drawable.common_toast_ic_error : R.drawable.common_save_ic_success);
    }

    public void setDialogStatus(DialogStatus status) {
        setStatus(status);
    }

    @Override
    public void show() {
        super.show();
        messageView.removeCallbacks(autoDismiss);
        messageView.postDelayed(autoDismiss, SHOW_MS);
    }
}
