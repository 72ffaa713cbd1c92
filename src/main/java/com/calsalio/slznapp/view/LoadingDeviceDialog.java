/*
 * Shows a bottom dialog naming a device, with a progress bar, while the device loads. The
 * constructor inflates the layout and binds the name and the cancel action. show() then pins the
 * window to the bottom at full width and turns off back-key cancelling.
 */
package com.calsalio.slznapp.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.CustomLoadingDialog;

public class LoadingDeviceDialog extends CustomLoadingDialog
{
    private ProgressBar mProgressBar;
    private TextView statusText;

    public LoadingDeviceDialog(Context context, String deviceName)
    {
        super(context, R.style.HetUi_Style_Dialog);
        initView(context, deviceName);
    }

    private void initView(Context context, String deviceName)
    {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_device_load, null);
        setContentView(contentView);
        TextView tvDeviceName = (TextView) contentView.findViewById(R.id.tv_device_name);
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.process_loading_device);
        statusText = (TextView) contentView.findViewById(R.id.tv_device_status);

        TextView cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);
        tvDeviceName.setText(deviceName);
        cancelText.setOnClickListener(v -> {
            onCancelClick(v);
        });
    }

    /**
     * Back-key cancelling is off after show(), so this text is the control in the layout that
     * closes the dialog.
     */
    private void onCancelClick(View v)
    {
        dismiss();
    }

    /**
     * Safe to call any time after construction, since the constructor looks up the progress bar.
     */
    public void setProgress(int progress)
    {
        mProgressBar.setProgress(progress);
    }

    @Override
    public void show()
    {
        // Window attributes are changed after super.show(). Zeroing the decor view's padding lets
        // the content span the full screen width.
        super.show();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(params);
        setCancelable(false);
    }
}
