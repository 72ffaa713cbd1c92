/*
 * Runs a six-dot loading animation in an Activity by rotating drawables across six ImageViews. The
 * constructor looks the views up in the Activity, so it must be created after the Activity's
 * content view is set. start2 starts a background thread that posts a frame update to the
 * main-thread Handler every frameIntervalMs. stop interrupts that thread and resets frameIndex,
 * which is shared between the posted updates and stop.
 */
package com.dev.bind.ui.activity.dialog.loading;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dev.bind.ui.R;

public class LoadingIndicator {
    private Activity activity;
    private ImageView dot1, dot2, dot3, dot4, dot5, dot6;
    private Thread animationThread;
    /**
     * Delay between frames; six frames at 500 ms make one full rotation every 3 seconds.
     */
    private long frameIntervalMs = 500;
    /**
     * Next frame to draw, 0 to 5; it reaches 6 after the last frame, and the update then wraps it
     * back.
     */
    private int frameIndex = 0;

    /**
     * Bound to the main looper so the ImageView changes run on the UI thread, even though the
     * posting happens on the worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public LoadingIndicator(Activity activity) {
        this.activity = activity;
        this.frameIndex = 0;
        dot1 = (ImageView) activity.findViewById(R.id.b_p_1);
        dot2 = (ImageView) activity.findViewById(R.id.b_p_2);
        dot3 = (ImageView) activity.findViewById(R.id.b_p_3);
        dot4 = (ImageView) activity.findViewById(R.id.b_p_4);
        dot5 = (ImageView) activity.findViewById(R.id.b_p_5);
        dot6 = (ImageView) activity.findViewById(R.id.b_p_6);
    }

    private void onCycleEnd() {

    }

    /**
     * Each frame moves every drawable one dot to the right and wraps the last one to dot1. Here
     * dot1 shows point_6 and dot2 point_1; in showFrame1 dot1 shows point_5 and dot2 point_6;
     * showFrame5 has the unshifted order.
     */
    private void showFrame0() {
        dot1.setImageResource(R.drawable.bind_point_6);
        dot2.setImageResource(R.drawable.bind_point_1);
        dot3.setImageResource(R.drawable.bind_point_2);
        dot4.setImageResource(R.drawable.bind_point_3);
        dot5.setImageResource(R.drawable.bind_point_4);
        dot6.setImageResource(R.drawable.bind_point_5);
    }

    private void showFrame1() {
        dot1.setImageResource(R.drawable.bind_point_5);
        dot2.setImageResource(R.drawable.bind_point_6);
        dot3.setImageResource(R.drawable.bind_point_1);
        dot4.setImageResource(R.drawable.bind_point_2);
        dot5.setImageResource(R.drawable.bind_point_3);
        dot6.setImageResource(R.drawable.bind_point_4);
    }

    private void showFrame2() {
        dot1.setImageResource(R.drawable.bind_point_4);
        dot2.setImageResource(R.drawable.bind_point_5);
        dot3.setImageResource(R.drawable.bind_point_6);
        dot4.setImageResource(R.drawable.bind_point_1);
        dot5.setImageResource(R.drawable.bind_point_2);
        dot6.setImageResource(R.drawable.bind_point_3);
    }

    private void showFrame3() {
        dot1.setImageResource(R.drawable.bind_point_3);
        dot2.setImageResource(R.drawable.bind_point_4);
        dot3.setImageResource(R.drawable.bind_point_5);
        dot4.setImageResource(R.drawable.bind_point_6);
        dot5.setImageResource(R.drawable.bind_point_1);
        dot6.setImageResource(R.drawable.bind_point_2);
    }

    private void showFrame4() {
        dot1.setImageResource(R.drawable.bind_point_2);
        dot2.setImageResource(R.drawable.bind_point_3);
        dot3.setImageResource(R.drawable.bind_point_4);
        dot4.setImageResource(R.drawable.bind_point_5);
        dot5.setImageResource(R.drawable.bind_point_6);
        dot6.setImageResource(R.drawable.bind_point_1);
    }

    private void showFrame5() {
        dot1.setImageResource(R.drawable.bind_point_1);
        dot2.setImageResource(R.drawable.bind_point_2);
        dot3.setImageResource(R.drawable.bind_point_3);
        dot4.setImageResource(R.drawable.bind_point_4);
        dot5.setImageResource(R.drawable.bind_point_5);
        dot6.setImageResource(R.drawable.bind_point_6);
    }

    public void start2() {
        animationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Rotates the dot images on the main thread until interrupted
                    while (true) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Trace: index 5 draws showFrame5 and becomes 6. The next post
                                // takes the else branch, resets to 0, draws showFrame0 and leaves
                                // the index at 1, so the cycle repeats 0 to 5 with no gap.
                                if (frameIndex == 0) {
                                    showFrame0();
                                } else if (frameIndex == 1) {
                                    showFrame1();
                                } else if (frameIndex == 2) {
                                    showFrame2();
                                } else if (frameIndex == 3) {
                                    showFrame3();
                                } else if (frameIndex == 4) {
                                    showFrame4();
                                } else if (frameIndex == 5) {
                                    showFrame5();
                                } else {
                                    onCycleEnd();
                                    frameIndex = 0;
                                    showFrame0();
                                }
                                frameIndex++;
                            }
                        });
                        // The post is queued before the sleep, so the first frame appears at once
                        // and the next one 500 ms later.
                        Thread.sleep(frameIntervalMs);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        animationThread.start();
    }

    public void stop() {
        // If start2 was never called there is no thread to interrupt, but frameIndex is still
        // reset.
        if (animationThread != null) {
            animationThread.interrupt();
        }
        frameIndex = 0;
    }
}
