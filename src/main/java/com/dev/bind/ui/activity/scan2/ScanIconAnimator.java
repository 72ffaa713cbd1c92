/*
 * Blinks four scan icons in a cycle from a background thread that sleeps between steps, while
 * every visibility change is posted to the main looper. startBlinking creates and starts that
 * thread. stopBlinking interrupts it, which ends the loop through the InterruptedException thrown
 * by sleep.
 */
package com.dev.bind.ui.activity.scan2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dev.bind.ui.R;

public class ScanIconAnimator {


    /**
     * Looked up once in the constructor, so the activity's layout must be set before this object
     * is created.
     */
    private ImageView icon1, icon2, icon3, icon4;
    private Thread thread;
    private Activity activity;
    /**
     * Each step lasts this long, so a full cycle of four shows and one hide takes 2500 ms.
     */
    private long delayMillis = 500;


    public ScanIconAnimator(Activity mActivity) {
        activity = mActivity;
        initViews();
    }

    private void hideAllIcons() {
        // Each helper builds its own main-looper Handler, so the background thread never touches
        // the views directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                icon1.setVisibility(View.INVISIBLE);
                icon2.setVisibility(View.INVISIBLE);
                icon3.setVisibility(View.INVISIBLE);
                icon4.setVisibility(View.INVISIBLE);
            }
        });
    }


    private void initViews() {
        icon1 = activity.findViewById(R.id.scan_id_1);
        icon2 = activity.findViewById(R.id.scan_id_2);
        icon3 = activity.findViewById(R.id.scan_id_3);
        icon4 = activity.findViewById(R.id.scan_id_4);
    }


    private void showIcon1() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                icon1.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showIcon2() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                icon2.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showIcon3() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                icon3.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showIcon4() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                icon4.setVisibility(View.VISIBLE);
            }
        });
    }


    public void startBlinking() {

        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Trace: step 3 shows icon4, then steps 2, 1 and 0 show icons 3, 2 and 1. Step
                    // -1 then hides all and sets 4, which the decrement turns back into 3.
                    int step = 3;

                    // Shows icons 4 down to 1, then hides all and starts over until interrupted
                    while (true) {
                        if (step == 0) {
                            showIcon1();
                        } else if (step == 1) {
                            showIcon2();
                        } else if (step == 2) {
                            showIcon3();
                        } else if (step == 3) {
                            // Icons are only shown one at a time and never hidden singly, so they
                            // stack up until hideAllIcons clears them together.
                            showIcon4();
                        } else {
                            hideAllIcons();
                            step = 4;
                        }
                        Thread.sleep(delayMillis);
                        step--;
                    }
                } catch (InterruptedException e) {
                    // Interruption is the only way out of the loop: the stack trace is printed,
                    // the thread ends, and the icons stay as the last post left them.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public void stopBlinking() {
        // Interrupts the thread from the most recent startBlinking call. An interrupt that lands
        // between sleeps still takes effect, since the next sleep then throws at once.
        if (thread != null) {
            thread.interrupt();
        }
    }
}
