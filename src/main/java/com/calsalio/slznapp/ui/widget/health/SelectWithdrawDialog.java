/*
 * Shows a dialog anchored to the bottom of the screen that inflates dialog_select_withdraw, spans
 * the full width, wraps its content height, uses the bottom animation style and closes on an
 * outside tap. All of this is set up in the constructor, so the dialog is ready to show once
 * built.
 */
package com.calsalio.slznapp.ui.widget.health;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.BaseDialog;

public class SelectWithdrawDialog extends BaseDialog {

    private Context context;

    public SelectWithdrawDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the size set on the window below decides the dialog's
        // size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_withdraw, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setWindowAnimations(R.style.HetUi_AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

}
