/*
 * Dialog with one edit field and a confirm button that passes the typed text to a ConfirmListener.
 * The constructor inflates the layout and binds both views, so setConfirmListener can be chained
 * right after construction.
 */
package com.dev.bind.ui.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CustomLoadingDialog;

public class ImeiEditDialog extends CustomLoadingDialog {
    private View contentView;

    private CommonEditText imeiEditText;
    private TextView confirmView;

    public ImeiEditDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
    }

    public ImeiEditDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.mac_imei_edit_dlg, null);
        imeiEditText = (CommonEditText) contentView.findViewById(R.id.common_dialog_edit_text);
        confirmView = (TextView) contentView.findViewById(R.id.tv_common_dialog_confirm);
        setContentView(contentView);
    }

    /**
     * The confirm view keeps a single click handler, so a second call replaces the first; until
     * this is called the button has no handler set by this class.
     */
    public ImeiEditDialog setConfirmListener(final ConfirmListener listener) {
        if (confirmView != null) {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && imeiEditText != null) {
                        // The text is passed exactly as typed, with no trimming or checks, and the
                        // dialog dismisses even when no listener was given.
                        String editMac = imeiEditText.getText().toString();
                        listener.onConfirm(editMac);
                    }
                    dismiss();
                }
            });
        }
        return this;
    }

    public interface ConfirmListener {
        void onConfirm(String editValue);
    }
}
