/*
 * Adds a cover image over the video and a centred text button to the base player, and drives both
 * from the state hook. The button toggles between pause and resume. From any other state it
 * reports a start click and calls startVideo.
 */
package com.calsalio.appliances.pv;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The standard player: a cover picture (thumbImageView) until the video plays, and a start button
 * that starts, pauses and resumes it.
 */
public class JzvdStd extends Jzvd {

    public SimpleDraweeView thumbImageView;
    public TextView startButton;

    public JzvdStd(Context context) {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added after the VideoView, so it sits above the video and hides it until playback.
        thumbImageView = new SimpleDraweeView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new TextView(context);
        startButton.setText("\u25B6");
        startButton.setTextSize(32);
        startButton.setTextColor(Color.WHITE);
        startButton.setContentDescription("play");
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(v -> {
            if (mState == STATE_PLAYING) {
                pause();
            } else if (mState == STATE_PAUSE) {
                resume();
            } else {
                // Normal, preparing, complete and error all land here, so the button also restarts
                // after completion or error.
                event(JZUserAction.ON_CLICK_START_ICON);
                startVideo();
            }
        });
    }

    @Override
    protected void onStateChanged(int state) {
        thumbImageView.setVisibility(state == STATE_PLAYING || state == STATE_PAUSE ? View.GONE : View.VISIBLE);
        startButton.setText(state == STATE_PLAYING ? "\u2016" : "\u25B6");
    }
}
