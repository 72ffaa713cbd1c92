/*
 * Bottom-anchored options dialog with an optional switch-device row, a data-tip row and a cancel
 * row. Each row dismisses the dialog, and the first two then notify the DataMoreListener set
 * through setListener. With no listener set, those rows only dismiss.
 */
package com.calsalio.slznapp.ui.widget.myhome;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.BaseDialog;

public class DataMoreDialog extends BaseDialog {


    private DataMoreListener listener;

    public DataMoreDialog(Context context, boolean showSwitchDevice) {
        super(context, R.style.HetUi_Style_Dialog);
        init(context, showSwitchDevice);
    }

    private void init(Context context, boolean showSwitchDevice) {
        View dContent = LayoutInflater.from(context).inflate(R.layout.dialog_data_more, null);
        this.setContentView(dContent);

        TextView tvCancel = dContent.findViewById(R.id.tv_cancel);
        TextView tvSwitchDivide = dContent.findViewById(R.id.tv_divide);
        TextView tvSwitchDevice = dContent.findViewById(R.id.tv_switch_device);
        TextView tvDataTip = dContent.findViewById(R.id.tv_data_tip);

        // When switching devices is not offered, both the row and its divider are hidden, so no
        // stray separator remains.
        if (!showSwitchDevice) {
            tvSwitchDivide.setVisibility(View.GONE);
            tvSwitchDevice.setVisibility(View.GONE);
        }
        tvSwitchDevice.setOnClickListener(v -> onSwitchDeviceClick(v));
        tvDataTip.setOnClickListener(v -> onDataTipClick(v));
        tvCancel.setOnClickListener(v -> onCancelClick(v));
    }

    /**
     * Dismisses before calling the listener, so the dialog is already closing when the listener
     * runs.
     */
    private void onSwitchDeviceClick(View v){
        dismiss();
        if(listener!=null){
            listener.onSwitchDevice();
        }
    }

    private void onDataTipClick(View v){
        dismiss();
        if(listener!=null){
            listener.onDataTip();
        }
    }

    private void onCancelClick(View v){
        dismiss();
    }

    /**
     * After the base show, the window is pinned to the bottom edge at full width and wrapped
     * height. Its decor padding is removed so the content spans the full screen width.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    /**
     * Optional; with null, the switch-device and data-tip rows only dismiss.
     */
    public void setListener(DataMoreListener listener) {
        this.listener = listener;
    }

    public interface DataMoreListener {
        void onSwitchDevice();

        void onDataTip();
    }

}
