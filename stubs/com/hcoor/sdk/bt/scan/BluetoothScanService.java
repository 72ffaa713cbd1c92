package com.hcoor.sdk.bt.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hcoor.sdk.bt.InnerScanListener;

/**
 * Stand-in for the Hcoor body-scale SDK (com.hcoor.sdk, a vendor aar no registry serves): the scale scanner. No scale is present here: a scan starts, hears no scale and finishes after its scan window
 * with no device (scanFinished(null)); stopScan ends it early without a report.
 */
public class BluetoothScanService {

    static final long SCAN_WINDOW_MS = 10000;

    private static BluetoothScanService instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InnerScanListener listener;
    private Runnable finish;

    public static synchronized BluetoothScanService getInstance() {
        if (instance == null) {
            instance = new BluetoothScanService();
        }
        return instance;
    }

    public void init(Context context, int rssiLimit, String nameFilter, InnerScanListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        stopScan();
        if (listener == null) {
            return;
        }
        final InnerScanListener l = listener;
        l.scanStart();
        finish = new Runnable() {
            @Override
            public void run() {
                finish = null;
                l.scanFinished(null);
            }
        };
        handler.postDelayed(finish, SCAN_WINDOW_MS);
    }

    public void stopScan() {
        if (finish != null) {
            handler.removeCallbacks(finish);
            finish = null;
        }
    }
}
