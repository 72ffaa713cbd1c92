/*
 * Plays two loaded translate animations on a left and a right view, swapping which view gets which
 * on every tick so the pair keeps alternating, and can replace the scanning label with a binding
 * message. start() plays the first pairing and schedules animTick on a main-thread handler, which
 * reschedules itself until stop() removes it.
 */
package com.dev.bind.ui.activity.view.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dev.bind.ui.R;

public class ProBarView {

    private Activity activity;
    private Animation animA;
    private Animation animB;
    private View leftView;
    private View rightView;
    private TextView scanText;
    private TextView bindText;

    public ProBarView(Activity act) {
        activity = act;
        initViews();
    }

    private void initViews() {
        animA = AnimationUtils.loadAnimation(activity, R.anim.trans_anim_1);
        animB = AnimationUtils.loadAnimation(activity, R.anim.trans_anim_2);
        leftView = activity.findViewById(R.id.animation_top_left);
        rightView = activity.findViewById(R.id.animation_top_right);
        scanText = (TextView) activity.findViewById(R.id.scan_text);
        bindText = (TextView) activity.findViewById(R.id.bind_text);
    }

    /**
     * Tick counter: even ticks give the right view animB, odd ticks animA, the reverse of the
     * pairing start() already played.
     */
    int frame = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable animTick = new Runnable() {
        @Override
        public void run() {
            if (frame % 2 == 0) {
                rightView.startAnimation(animB);
                leftView.startAnimation(animA);
            } else {
                rightView.startAnimation(animA);
                leftView.startAnimation(animB);
            }
            frame++;

            // Later ticks wait one animB duration, while start() waits one animA duration before
            // the first tick.
            handler.postDelayed(animTick, animB.getDuration());
        }
    };

    public void start() {
        rightView.startAnimation(animA);
        leftView.startAnimation(animB);
        handler.postDelayed(animTick, animA.getDuration());
    }

    public void showBindText(String msg) {
        scanText.setVisibility(View.GONE);
        bindText.setVisibility(View.VISIBLE);
        bindText.setText(msg);
    }

    public void stop() {
        // Removes only the pending tick; an animation already started on a view is not cancelled
        // here.
        handler.removeCallbacks(animTick);
    }
}
