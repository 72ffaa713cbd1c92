/*
 * Dialog shown after a challenge check-in. The constructor loads two format strings first, because
 * setupContent formats the remaining and completed counts with them. setupContent inflates the
 * layout and fills in the name and message text. It wires the done button to dismiss, then sizes
 * the window to full width at wrapped height, centred, with the bottom animation style.
 */
package com.calsalio.slznapp.ui.widget.health;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.BaseDialog;

/**
 * 挑战场景，签到后弹窗
 */
public class ChallengeCheckInSuccessDialog extends BaseDialog {

    private Context context;
    private String surplusNumberFormat;
    private String clockNumberFormat;

    public ChallengeCheckInSuccessDialog(Context context, String name, String writing,
                                         int checkinNum, int checkinLack) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        clockNumberFormat = this.context.getString(R.string.clock_number);
        surplusNumberFormat = this.context.getString(R.string.surplus_number_success);
        setupContent(name, writing, checkinNum, checkinLack);
    }


    private void setupContent(String name, String writing,
                              int checkinNum, int checkinLack) {
        // Inflated with no parent, so size comes from the window layout set below rather than from
        // the layout's root parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_challenge_checkin_success, null);
        TextView tvWriting = view.findViewById(R.id.tv_writing);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvCheckinLeft = view.findViewById(R.id.tv_checkin_lack);
        TextView tvCheckInNum = view.findViewById(R.id.tv_checkin_num);
        tvWriting.setText(writing);
        tvName.setText(name);
        // Each format resource must accept one integer argument.
        tvCheckinLeft.setText(String.format(surplusNumberFormat, checkinLack));
        tvCheckInNum.setText(String.format(clockNumberFormat, checkinNum));
        view.findViewById(R.id.btn_done).setOnClickListener(this::onDoneClick);


        setContentView(view);
        // Touching outside the dialog dismisses it, as the done button does.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.HetUi_AnimBottom);
        window.setGravity(Gravity.CENTER);
        // Set after setContentView: full screen width and height wrapped to the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    private void onDoneClick(View view) {
        dismiss();
    }

}
