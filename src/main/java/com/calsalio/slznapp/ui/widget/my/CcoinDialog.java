/*
 * Shows a coin dialog that can't be cancelled, whose only way out is the OK button, which simply
 * dismisses it.
 */
package com.calsalio.slznapp.ui.widget.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.BaseDialog;

public class CcoinDialog extends BaseDialog {

    public CcoinDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        setUpView(context);
    }

    private void setUpView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_coin, null);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(view -> onOkClick(view));
        setContentView(rootView);
        // Back key and outside touches are ignored, so the user must press OK.
        this.setCancelable(false);
    }

    private void onOkClick(View view) {
        this.dismiss();
    }
}
