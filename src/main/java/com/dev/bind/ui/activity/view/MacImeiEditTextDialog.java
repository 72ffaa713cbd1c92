/*
 * Dialog with a single text field and a confirm button, inflated from mac_imei_edit_dlg in the
 * constructor. setOnConfirmClickListener wires the button to pass the field's text to the listener
 * and then dismiss the dialog, and it returns the dialog for chaining.
 */
package com.dev.bind.ui.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonEditText;

public class MacImeiEditTextDialog extends BaseDialog {
    private CommonEditText editText;
    private TextView       confirmButton;
    private View contentView;

    public MacImeiEditTextDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
    }

    public MacImeiEditTextDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.mac_imei_edit_dlg, null);
        editText = (CommonEditText) contentView.findViewById(R.id.common_dialog_edit_text);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_common_dialog_confirm);
        setContentView(contentView);
    }

    /**
     * Only the latest listener counts, because each call replaces the button's click listener;
     * with a null listener the button still dismisses the dialog.
     */
    public MacImeiEditTextDialog setOnConfirmClickListener(final OnConfirmClickListener
                                                                   listener) {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && editText != null) {
                        String text = editText.getText().toString();
                        listener.onConfirm(text);
                    }
                    // Runs whether or not a listener was given, so confirm always closes the
                    // dialog after onConfirm returns.
                    dismiss();
                }
            });
        }
        return this;
    }

    public interface OnConfirmClickListener {
        /**
         * 当点击确认按钮时回调,并将输入框中的内容传递到外部
         *
         * @param input 输入框中的内容
         */
        void onConfirm(String input);
    }
}
