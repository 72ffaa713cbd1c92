/*
 * Subclass of SnifferSmartLinker that stores a scan target and filter in inherited fields, starts
 * sniffing with the filter, and logs when sniffing stops. Call setScanFilter before startScan.
 */
package com.calsalio.hf.v3;

import android.content.Context;
import android.util.Log;

public class HanfengV3Module extends SnifferSmartLinker{

    public HanfengV3Module(Context context) {
        super(context);
    }

    public void setScanTarget(String target) {
        this.scanTarget = target;
    }

    public void setScanFilter(String filter) {
        this.scanFilter = filter;
    }

    public void startScan() throws Exception {
        // Passes whatever scanFilter holds at this moment, and lets any exception from
        // startSniffer reach the caller.
        startSniffer(scanFilter);
    }

    public void stopScan() {
        stopSniffer();
        Log.i(TAG, "停止扫描...");
    }
}
