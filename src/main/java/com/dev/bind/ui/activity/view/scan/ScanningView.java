/*
 * Runs a looping dot sequence on four ImageViews. A worker thread started by start() reveals dot4,
 * dot3, dot2 and dot1 one at a time, leaving each shown, then hides all four and starts again,
 * sleeping interval ms between steps. Every view change is posted to the main thread, and stop()
 * ends the loop by interrupting the worker.
 */
package com.dev.bind.ui.activity.view.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dev.bind.ui.R;

public class ScanningView {

    private long interval = 500;//ms
    private Activity activity;
    private Thread thread;
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dot4;

    public ScanningView(Activity la) {
        activity = la;
        initViews();
    }

    private void initViews() {
        dot1 = (ImageView) activity.findViewById(R.id.scan_id_1);
        dot2 = (ImageView) activity.findViewById(R.id.scan_id_2);
        dot3 = (ImageView) activity.findViewById(R.id.scan_id_3);
        dot4 = (ImageView) activity.findViewById(R.id.scan_id_4);
    }

    public void start() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts down from 3: i = 3, 2, 1, 0 show dot4 to dot1, i = -1 hides them all, and
                // setting 4 before the decrement brings it back to 3, so a cycle is five steps,
                // 2.5 s at 500 ms.
                int i = 3;
                while (true) {
                    try {
                        if (i == 0) {
                            showDot1();
                        } else if (i == 1) {
                            showDot2();
                        } else if (i == 2) {
                            showDot3();
                        } else if (i == 3) {
                            showDot4();
                        } else {
                            hideDots();
                            i = 4;
                        }
                        // The only blocking point: an interrupt from stop() makes this sleep
                        // throw, which breaks the loop, and the dots keep whatever visibility the
                        // last posted runnable set.
                        Thread.sleep(interval);
                        i--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
        thread.start();
    }

    private void showDot1() {
        // A new main-looper Handler per call, so the visibility change runs on the UI thread
        // rather than on the worker.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                dot1.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showDot2() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                dot2.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showDot3() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                dot3.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showDot4() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                dot4.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Uses INVISIBLE rather than GONE, so the dots keep their space in the layout and the others
     * do not shift.
     */
    private void hideDots() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                dot1.setVisibility(View.INVISIBLE);
                dot2.setVisibility(View.INVISIBLE);
                dot3.setVisibility(View.INVISIBLE);
                dot4.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void stop() {
        if (thread != null) thread.interrupt();
    }
}
