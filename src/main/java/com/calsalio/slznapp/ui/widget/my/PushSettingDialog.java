/*
 * Shows a bottom dialog that can be cancelled, with settable content text and OK and Cancel
 * buttons. Each button calls its method on an optional onClickSettingListener and then dismisses
 * the dialog. show() pins the window to the bottom at full width after the dialog is displayed.
 */
package com.calsalio.slznapp.ui.widget.my;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.BaseDialog;

public class PushSettingDialog extends BaseDialog {

    private TextView contentText;
    private onClickSettingListener settingListener;

    public PushSettingDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        setUpView(context);
    }

    private void setUpView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_push_setting, null);
        this.contentText = rootView.findViewById(R.id.tv_content);
        setContentView(rootView);
        // Back key or outside touch dismisses the dialog without calling onConfirm or onCancel.
        this.setCancelable(true);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(v -> onOkClick(v));
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancelClick(v));
    }

    private void onOkClick(View v) {
        // The listener is called before dismiss, so it runs while the dialog is still showing.
        if(settingListener!=null){
            settingListener.onConfirm();
        }

        this.dismiss();
    }

    private void onCancelClick(View v) {
        if(settingListener!=null){
            settingListener.onCancel();
        }

        this.dismiss();
    }


    public void setContentText(String contentText) {
        // The text view is found during construction, so this can be called before or after
        // show().
        this.contentText.setText(contentText);
    }

    @Override
    public void show() {
        // The window reference is taken before showing and checked for null before gravity and
        // size are set.
        Window window = this.getWindow();
        super.show();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 按钮点击监听
     */
    public void setSettingListener(onClickSettingListener settingListener) {
        this.settingListener = settingListener;
    }

    public interface onClickSettingListener {
        void onConfirm();
        void onCancel();
    }

}
