package com.wms.ble.callback;

import com.wms.ble.bean.ScanResult;

/**
 * Stand-in for the Proton ECG card SDK (com.proton.ecgcard / com.wms.ble, a vendor aar no registry serves): scan callback; a(result) per device found, a() and b() when the scan starts and stops.
 */
public interface OnScanListener {

    void a(ScanResult scanResult);

    void a();

    void b();
}
