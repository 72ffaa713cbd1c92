/*
 * Runs a looping scan animation on two corner views and can swap the scanning text for a binding
 * message. startAnimation starts one pass and schedules animRunnable on the main looper.
 * animRunnable then keeps starting the next pass and rescheduling itself until stopAnimation
 * removes it. The constructor loads both animations and looks up every view from the activity, so
 * the activity's layout must be set first.
 */
package com.dev.bind.ui.activity.scan2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dev.bind.ui.R;

public class ScanAnimController {

    private View topLeftView;

    private View topRightView;

    private TextView scanTextView;

    private TextView bindTextView;

    /**
     * Reset by start, so the first posted step always swaps the pair that startAnimation began.
     */
    int animStep = 0;

    /**
     * Bound to the main looper, so each step starts its animations on the UI thread whatever
     * thread called startAnimation.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Animation trans1Anim;

    private Animation trans2Anim;
    private Activity activity;

    public ScanAnimController(Activity mActivity) {
        activity = mActivity;
        initViews();
    }

    private void initViews() {
        trans1Anim = AnimationUtils.loadAnimation(activity, R.anim.trans_anim_1);
        trans2Anim = AnimationUtils.loadAnimation(activity, R.anim.trans_anim_2);

        topLeftView = activity.findViewById(R.id.animation_top_left);
        topRightView = activity.findViewById(R.id.animation_top_right);

        scanTextView = activity.findViewById(R.id.scan_text);
        bindTextView = activity.findViewById(R.id.bind_text);
    }

    // Alternates the two animations between the left and right views on every step
    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            if (animStep % 2 == 0) {
                topRightView.startAnimation(trans2Anim);
                topLeftView.startAnimation(trans1Anim);
            } else {
                topRightView.startAnimation(trans1Anim);
                topLeftView.startAnimation(trans2Anim);
            }
            // Each step waits one trans2Anim duration, while the first wait after startAnimation
            // uses trans1Anim's duration, so the two durations together set the rhythm.
            handler.postDelayed(this, trans2Anim.getDuration());
            animStep++;
        }
    };

    public void showBindText(String text) {
        // GONE rather than INVISIBLE, so the scan text gives up its space to the bind text.
        scanTextView.setVisibility(View.GONE);
        bindTextView.setVisibility(View.VISIBLE);
        bindTextView.setText(text);
    }

    public void startAnimation() {
        animStep = 0;
        topRightView.startAnimation(trans1Anim);
        topLeftView.startAnimation(trans2Anim);
        handler.postDelayed(animRunnable, trans1Anim.getDuration());
    }

    public void stopAnimation() {
        // Only future steps are cancelled; animations already started on the views run to their
        // end.
        handler.removeCallbacks(animRunnable);
    }

}
