/*
 * A non-cancelable dialog that shows a message beside an image spun by an endless rotation
 * animation, without dimming what lies behind it. Set the message and spin duration before the
 * first show. setMessage stores the text until onCreate inflates the binding, and onCreate builds
 * the animation once from whatever duration is set at that moment. positionNear places the window
 * horizontally centred just above or below an anchor view.
 */
package com.meltezo.yaokansdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltezo.yaokansdk.databinding.YkLoadingDialogBinding;
import com.meltezo.yaokansdk.utils.LogUtils;

public class LoadingDialog extends Dialog {

    private long duration = 2000L;
    private YkLoadingDialogBinding binding;
    private String message;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        setup();
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setup();
    }

    public LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setup();
    }

    private void setup() {
        // Runs after the super constructor, so even the constructor that takes a cancelable flag
        // ends up non-cancelable.
        setCancelable(false);
    }

    public void positionNear(@NonNull View anchor, int gap, int gravity) {
        Rect rect = new Rect();
        //获取锚点view在屏幕的位置
        anchor.getGlobalVisibleRect(rect);
        Rect displayFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(displayFrame);
        Window dialogWindow = getWindow();
        // With TOP, y is the offset from the top: anchor bottom 300 and gap 20 give 320, just
        // under the anchor. Otherwise y is measured from the bottom of the visible frame to the
        // anchor's top: frame bottom 1920, anchor top 800 and gap 20 give 1140, which puts the
        // dialog above the anchor when gravity is BOTTOM.
        float y = Gravity.TOP ==
                gravity ? rect.bottom : displayFrame.bottom - rect.top;
        y += gap;
        LogUtils.logInfo("rect=" + rect + ", outer rect=" + displayFrame + ", offset=" + y + ", margin=" + gap);
        /* 获取对话框当前的参数 */
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL | gravity;
        lp.y = (int) y;
        dialogWindow.setAttributes(lp);
    }

    public void setMessage(String message) {
        // binding stays null until onCreate, so text set earlier is kept in message and applied
        // there.
        if (binding != null) {
            binding.message.setText(message);
        } else {
            this.message = message;
        }
    }

    public void setDuration(long duration) {
        // Takes effect only if called before onCreate builds the animation; later calls do not
        // change a spin already running.
        this.duration = duration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        binding = YkLoadingDialogBinding.inflate(LayoutInflater.from(getContext()));
        if (message != null) {
            binding.message.setText(message);
        }
        setContentView(binding.getRoot());
        // Pivots at the image's centre and makes one linear turn every duration ms, repeated forever.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());//不停顿
        binding.loadingImage.startAnimation(rotateAnimation);
    }

    @Override
    public void show() {
        super.show();
    }
}
