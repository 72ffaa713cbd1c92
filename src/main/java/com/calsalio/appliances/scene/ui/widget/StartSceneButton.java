/*
 * Draws a rounded button with a centred label and a hidden 24 dp spinner stacked in one frame. A
 * tap while enabled and idle swaps the label for the spinner and calls the listener once. Later
 * taps are ignored until dismissAnim swaps them back, and isAnimating reports which is showing.
 * Each setEnabled call redraws the background in the enabled or grey colour.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.appliances.scene.R;

/**
 * The "start scene" button of a recommended scene: a tap shows a spinner in place of the label and
 * tells the listener; dismissAnim brings the label back. Disabled, it is greyed and ignores taps.
 */
public class StartSceneButton extends FrameLayout {

    public interface OnStartSceneListener {
        void onStartScene();
    }

    private final TextView mLabel;
    private final ProgressBar mProgress;
    private OnStartSceneListener mListener;

    public StartSceneButton(Context context) {
        this(context, null);
    }

    public StartSceneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabel = new TextView(context);
        mLabel.setText(R.string.open_scene);
        mLabel.setTextColor(Color.WHITE);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mLabel.setGravity(Gravity.CENTER);
        // The label fills the frame, so the whole button area stays the same size whatever the
        // text.
        addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(View.GONE);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        // The spinner is drawn over the label's centre and hidden until a tap.
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
        // The view is enabled after construction, so the first background uses the enabled colour.
        updateBackground();
        setOnClickListener(v -> {
            // A visible spinner doubles as the busy flag: the listener is called at most once per
            // spin, and the caller must call dismissAnim before another tap counts.
            if (!isEnabled() || mProgress.getVisibility() == View.VISIBLE) {
                return;
            }
            // INVISIBLE rather than GONE keeps the label's space, so the frame does not shrink
            // while spinning.
            mLabel.setVisibility(View.INVISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            if (mListener != null) {
                // A null listener still shows the spinner, which then stays until dismissAnim.
                mListener.onStartScene();
            }
        });
    }

    public void setOnStartSceneListener(OnStartSceneListener listener) {
        mListener = listener;
    }

    /** Ends the spinner and shows the label again. */
    public void dismissAnim() {
        mProgress.setVisibility(View.GONE);
        mLabel.setVisibility(View.VISIBLE);
    }

    public boolean isAnimating() {
        return mProgress.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the colour in step with the state on every change, not only at construction.
        updateBackground();
    }

    private void updateBackground() {
        GradientDrawable bg = new GradientDrawable();
        // A fresh drawable each time, with corners of 22 dp.
        bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));
        bg.setColor(isEnabled() ? Color.parseColor("#2E7DF6") : Color.parseColor("#B5B9C0"));
        setBackground(bg);
    }
}
