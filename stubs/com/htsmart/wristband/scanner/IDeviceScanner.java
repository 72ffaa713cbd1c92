package com.htsmart.wristband.scanner;

import cn.imengya.bluetoothle.scanner.ScannerListener;

/**
 * Stand-in for the HTSmart wristband SDK (com.htsmart.wristband / cn.imengya.bluetoothle, a vendor jar no registry serves): the band scanner.
 */
public interface IDeviceScanner {

    void setScanPeriods(long periodMs);

    void addScannerListener(ScannerListener listener);

    void removeScannerListener(ScannerListener listener);

    void start();

    void stop();
}
