/*
 * Bottom-anchored dialog that shows a device name and a progress bar, which the caller advances
 * through updateProgress. Only its Cancel button closes it, since show turns off cancelling.
 */
package com.calsalio.slznapp.ui.widget.myhome;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.BaseDialog;

public class DeviceLoadProgressDialog extends BaseDialog {

    private ProgressBar progressBar;
    private TextView statusText;

    public DeviceLoadProgressDialog(Context context, String deviceName) {
        super(context,R.style.HetUi_Style_Dialog);
        init(context, deviceName);
    }

    private void init(Context context, String deviceName) {
        View dContent = LayoutInflater.from(context).inflate(R.layout.dialog_device_load,null);
        this.setContentView(dContent);
        TextView tvName = dContent.findViewById(R.id.tv_device_name);
        progressBar = dContent.findViewById(R.id.process_loading_device);
        statusText = dContent.findViewById(R.id.tv_device_status);
        TextView tvCancel = dContent.findViewById(R.id.tv_cancel);
        tvName.setText(deviceName);
        tvCancel.setOnClickListener(v -> onCancelClick(v));
    }

    private void onCancelClick(View v){
        dismiss();
    }


    /**
     * The value goes straight to the ProgressBar, so it is read against that bar's maximum.
     */
    public void updateProgress(int progress){
        progressBar.setProgress(progress);
    }

    @Override
    public void show() {
        super.show();
        // Same bottom, full-width layout as the other sheet dialogs, applied after the base show.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(params);
        // Turned off after showing, so the back key and outside touches do not dismiss the dialog;
        // the Cancel button still calls dismiss directly.
        setCancelable(false);
    }


}
