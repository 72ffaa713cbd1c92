/*
 * Shows a modal, non-cancelable loading dialog: an animated image above a message line, centred in
 * the window. initView inflates the layout and takes the image's drawable as an AnimationDrawable.
 * show starts that animation before the dialog appears and dismiss stops it. The showMessage
 * family sets the text, using a default loading string when the message is empty, and then calls
 * show.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 进度框
 */
public class CommonProgressDialog extends BaseDialog {

    /**
     * 加载图标
     */
    private ImageView loadingImage;
    /**
     * 用来显示加载提示信息
     */
    private TextView messageView;
    /**
     * 加载图标动画
     */
    private AnimationDrawable animation;

    private Context context;

    private View contentView;

    public CommonProgressDialog(Context context) {
        // Defaults to the fade-in dialog style.
        this(context, R.style.HetUi_DialogFadeIn);
    }

    public CommonProgressDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View loadingView = LayoutInflater.from(this.context).inflate(R.layout.commonprogress_loading_view, null);
        contentView = loadingView.findViewById(R.id.contentView);
        loadingImage = (ImageView) loadingView.findViewById(R.id.loading_animation);
        // The cast requires the layout's loading image to carry an AnimationDrawable.
        animation = (AnimationDrawable) loadingImage.getDrawable();
        messageView = (TextView) loadingView.findViewById(R.id.process_loading_view_text);

        FrameLayout.LayoutParams mContainerLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mContainerLayout.gravity = Gravity.CENTER;
        setContentView(loadingView, mContainerLayout);
        // Back-press and outside taps do not close it; only dismiss does.
        setCancelable(false);
    }

    @Override
    public void show() {
        // Starts the animation before the window is shown and centres the window.
        startAnimation();
        Window w = getWindow();
        if (w != null) {
            w.setGravity(Gravity.CENTER);
        }
        super.show();
    }

    public void showMessage(String myMessage) {
        // Null or empty text falls back to the cb_loading string resource.
        messageView.setText(TextUtils.isEmpty(myMessage) ? context.getResources().getString(R.string.cb_loading) : myMessage);
        show();
    }

    public void showDialog(String message) {
        showMessage(message);
    }

    public void show(String message) {
        showMessage(message);
    }

    public void showMessageWithImage(String message, int resId) {
        messageView.setText(TextUtils.isEmpty(message) ? context.getResources().getString(R.string.cb_loading) : message);
        // Swaps the loading image; the cast is retried so start and stop act on the new drawable's
        // animation.
        loadingImage.setImageResource(resId);
        try {
            // If the new drawable is not an AnimationDrawable, the exception is printed and the
            // field keeps its earlier value.
            animation = (AnimationDrawable) loadingImage.getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }

        show();
    }


    @Override
    public void dismiss() {
        // Stops the animation before the window goes away so it does not keep running while
        // hidden.
        stopAnimation();
        super.dismiss();
    }

    /**
     * 设置对话框轮廓背景
     *
     * @param resId 背景Id
     */
    public void setContentBackground(int resId) {
        contentView.setBackgroundResource(resId);
    }

    /**
     * 设置对话框的文字颜色
     *
     * @param color 文字颜色
     */
    public void setMessageColor(int color) {
        messageView.setTextColor(color);
    }


    private void startAnimation() {
        // Guards on null and running state, so repeated show or dismiss calls do not restart or
        // re-stop it.
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }

    private void stopAnimation() {
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

}
