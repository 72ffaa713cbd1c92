package com.linktop.bleutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linktop.bleutil.intf.OnScanTemperatureCallback;

/**
 * Stand-in for the Linktop thermometer SDK's (com.linktop.bleutil, a vendor aar no registry serves) API, which reads
 * broadcast temperatures by scanning. No thermometer is present here: a scan hears no broadcast and ends after its
 * scan window, reporting the end through the callback as the SDK does; a stop before that ends it silently.
 */
public class LtThermometerApi {

    static final long SCAN_WINDOW_MS = 10000;

    private static LtThermometerApi instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable scanEnd;

    public static synchronized LtThermometerApi getInstance(Context context) {
        if (instance == null) {
            instance = new LtThermometerApi();
        }
        return instance;
    }

    public void scanTemperature(String mac, final OnScanTemperatureCallback callback) {
        stopScanTemperature();
        scanEnd = new Runnable() {
            @Override
            public void run() {
                scanEnd = null;
                callback.a();
            }
        };
        handler.postDelayed(scanEnd, SCAN_WINDOW_MS);
    }

    public void stopScanTemperature() {
        if (scanEnd != null) {
            handler.removeCallbacks(scanEnd);
            scanEnd = null;
        }
    }

    public void stopScanLeDevice() {
        stopScanTemperature();
    }
}
