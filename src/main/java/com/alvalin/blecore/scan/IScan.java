package com.alvalin.blecore.scan;

public interface IScan {
    void startScan();

    void release();

    void stopScan();
}
