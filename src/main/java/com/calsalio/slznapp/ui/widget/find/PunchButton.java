/*
 * A tap locks the button, shows a focused background and a spinning progress image, and notifies
 * an OnPunchListener. The button stays locked until reset is called. reset restores the normal
 * background, stops and hides the spinner, and enables clicks again.
 */
package com.calsalio.slznapp.ui.widget.find;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.slznapp.R;

public class PunchButton extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private TextView titleView;
    private ImageView progressView;

    private OnPunchListener listener;

    public PunchButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_punch_button, this);

        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        progressView = (ImageView) contentView.findViewById(R.id.iv_progress);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are disabled first so that repeated taps can't fire the listener twice; only
        // reset enables them again.
        setClickable(false);

        titleView.setBackgroundResource(R.drawable.btn_punch_clock_foucs);

        // With no listener, the button still locks and changes its background but shows no
        // spinner, and it stays that way until reset.
        if (listener == null) {
            return;
        }

        startProgress();

        listener.onClick();
    }

    public void setOnPunchListener(OnPunchListener listener) {
        this.listener = listener;
    }

    public void reset() {
        titleView.setBackgroundResource(R.drawable.btn_punch_clock);
        // clearAnimation stops the rotation started in startProgress before the image is hidden.
        progressView.clearAnimation();
        progressView.setVisibility(GONE);
        setClickable(true);
    }

    private void startProgress() {
        progressView.setVisibility(VISIBLE);
        progressView.setImageResource(R.mipmap.ic_add_target_progress);

        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        progressView.startAnimation(rotateAnim);
    }

    public interface OnPunchListener {
        void onClick();
    }
}
