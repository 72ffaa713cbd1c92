/*
 * Animates six ImageViews as a rotating pattern of six point drawables. start() launches a worker
 * thread that, every interval ms, reads the shared step counter, posts the matching frame to the
 * main thread, sleeps and then advances the counter. stop() interrupts that thread and sets the
 * counter back to 0. Each frame moves every drawable one view further along, from point1 toward
 * point6 and back around. The constructor must run after the activity's layout is set, because it
 * looks the six views up by id.
 */
package com.dev.bind.ui.activity.view.bind;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dev.bind.ui.R;

public class BinddingView {

    private long interval = 500;//ms
    private Activity activity;
    private Thread thread;
    /**
     * Bound to the main looper so the posted frame runnables change the views on the UI thread, as
     * Android requires; the worker thread itself never touches a view.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Frame counter. The worker thread advances and wraps it after each sleep, and stop() resets
     * it.
     */
    private volatile int step = 0;
    private ImageView point1;
    private ImageView point2;
    private ImageView point3;
    private ImageView point4;
    private ImageView point5;
    private ImageView point6;

    public BinddingView(Activity la) {
        this.activity = la;
        this.step = 0;
        point1 = activity.findViewById(R.id.b_p_1);
        point2 = activity.findViewById(R.id.b_p_2);
        point3 = activity.findViewById(R.id.b_p_3);
        point4 = activity.findViewById(R.id.b_p_4);
        point5 = activity.findViewById(R.id.b_p_5);
        point6 = activity.findViewById(R.id.b_p_6);
    }

    /**
     * Only interrupts the worker; runnables it already posted still run on the main thread, so one
     * last frame may be drawn after this returns, and the next start() begins again from frame 0.
     */
    public void stop() {
        if (thread != null) thread.interrupt();
        step = 0;
    }

    public void start() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Snapshot of the counter, used both by the posted runnable and to compute
                        // the next step, so the frame drawn and the value advanced from are the
                        // same even though the UI runnable runs later.
                        final int frame = step;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Steps 0 to 5 pick a frame. Any higher step calls resetPoints and
                                // the worker sends the counter back to 0.
                                if (frame == 0) {
                                    showFrame0();
                                } else if (frame == 1) {
                                    showFrame1();
                                } else if (frame == 2) {
                                    showFrame2();
                                } else if (frame == 3) {
                                    showFrame3();
                                } else if (frame == 4) {
                                    showFrame4();
                                } else if (frame == 5) {
                                    showFrame5();
                                } else {
                                    resetPoints();
                                }
                            }
                        });
                        // An interrupt from stop() makes this sleep throw, even when it arrived
                        // before the sleep began, so the step update below is skipped and stop's
                        // reset to 0 is not overwritten.
                        Thread.sleep(interval);
                        // Frame 5 advances to 6, which the posted runnable hands to resetPoints,
                        // and the pass after that wraps to 0, so one full cycle takes seven
                        // sleeps, 3.5 s at the default 500 ms.
                        step = frame > 5 ? 0 : frame + 1;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Frame n puts drawable ((k - n - 2) mod 6) + 1 on point k; here drawable 1 sits on point2,
     * and in each later frame it moves one view further, reaching point1 in frame 5.
     */
    private void showFrame0() {
        point1.setImageResource(R.drawable.bind_point_6);
        point2.setImageResource(R.drawable.bind_point_1);
        point3.setImageResource(R.drawable.bind_point_2);
        point4.setImageResource(R.drawable.bind_point_3);
        point5.setImageResource(R.drawable.bind_point_4);
        point6.setImageResource(R.drawable.bind_point_5);
    }

    private void showFrame1() {
        point1.setImageResource(R.drawable.bind_point_5);
        point2.setImageResource(R.drawable.bind_point_6);
        point3.setImageResource(R.drawable.bind_point_1);
        point4.setImageResource(R.drawable.bind_point_2);
        point5.setImageResource(R.drawable.bind_point_3);
        point6.setImageResource(R.drawable.bind_point_4);
    }

    private void showFrame2() {
        point1.setImageResource(R.drawable.bind_point_4);
        point2.setImageResource(R.drawable.bind_point_5);
        point3.setImageResource(R.drawable.bind_point_6);
        point4.setImageResource(R.drawable.bind_point_1);
        point5.setImageResource(R.drawable.bind_point_2);
        point6.setImageResource(R.drawable.bind_point_3);
    }

    private void showFrame3() {
        point1.setImageResource(R.drawable.bind_point_3);
        point2.setImageResource(R.drawable.bind_point_4);
        point3.setImageResource(R.drawable.bind_point_5);
        point4.setImageResource(R.drawable.bind_point_6);
        point5.setImageResource(R.drawable.bind_point_1);
        point6.setImageResource(R.drawable.bind_point_2);
    }

    private void showFrame4() {
        point1.setImageResource(R.drawable.bind_point_2);
        point2.setImageResource(R.drawable.bind_point_3);
        point3.setImageResource(R.drawable.bind_point_4);
        point4.setImageResource(R.drawable.bind_point_5);
        point5.setImageResource(R.drawable.bind_point_6);
        point6.setImageResource(R.drawable.bind_point_1);
    }

    /**
     * Identity arrangement: each point k shows drawable k.
     */
    private void showFrame5() {
        point1.setImageResource(R.drawable.bind_point_1);
        point2.setImageResource(R.drawable.bind_point_2);
        point3.setImageResource(R.drawable.bind_point_3);
        point4.setImageResource(R.drawable.bind_point_4);
        point5.setImageResource(R.drawable.bind_point_5);
        point6.setImageResource(R.drawable.bind_point_6);
    }

    /**
     * Changes no image, so when the counter reaches 6 the views keep frame 5's drawables for one
     * more interval.
     */
    private void resetPoints() {
    }
}
