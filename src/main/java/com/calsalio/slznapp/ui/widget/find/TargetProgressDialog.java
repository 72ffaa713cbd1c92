/*
 * A dialog that the user can't cancel, showing a looping Lottie animation and a tip while a target
 * is added or removed. showAdding and showDeleting start the same loop with different text and
 * then show the dialog. playCompleteAnimation arranges for the loop to hand over to a one-shot
 * completion animation. When that animation ends, the dialog closes itself and notifies the
 * OnCompleteListener.
 */
package com.calsalio.slznapp.ui.widget.find;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.BaseDialog;

/**
 * 目标进度 dialog
 */
public class TargetProgressDialog extends BaseDialog {
    private Context context;

    private LottieAnimationView animationView;
    private TextView tipView;
    private OnCompleteListener listener;

    public TargetProgressDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);

        this.context = context;
        initContent(context);
    }

    private void initContent(Context context) {
        // Back presses can't close the dialog; only an explicit dismiss, such as the one in
        // onAnimationEnd, closes it.
        setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_target_progress, null);
        setContentView(view);

        animationView = (LottieAnimationView) view.findViewById(R.id.animation_view);
        tipView = (TextView) view.findViewById(R.id.tv_tip);
    }

    @Override
    public void show() {
        super.show();
    }

    public void showAdding() {
        animationView.setAnimation("adding_target.json");
        animationView.playAnimation();
        // A looping animation never ends by itself, so onAnimationEnd fires only after
        // playCompleteAnimation has swapped in the one-shot file.
        animationView.loop(true);
        tipView.setText(R.string.target_adding);

        show();
    }

    public void showDeleting() {
        animationView.setAnimation("adding_target.json");
        animationView.playAnimation();
        animationView.loop(true);
        tipView.setText(R.string.target_deleting);

        show();
    }

    public void playCompleteAnimation() {
        // Each call adds another listener, and nothing here removes them.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // dismiss runs before the callback, so the dialog is already closed when
                // onComplete runs.
                dismiss();
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            // The switch waits until the current loop cycle finishes, then plays the done file
            // once with repeat count 0. When that play ends, onAnimationEnd runs.
            @Override
            public void onAnimationRepeat(Animator animation) {
                tipView.setText(R.string.complete);
                animationView.setAnimation("add_target_done.json");
                animationView.setRepeatCount(0);
                animationView.playAnimation();
            }
        });
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }


    public interface OnCompleteListener {
        void onComplete();
    }
}
