/*
 * Callback that receives each scan result matching the SSID filter.
 */
package com.calsalio.ap.sdk.help;

import android.net.wifi.ScanResult;

import java.io.Serializable;

public interface OnApScanListener extends Serializable {
    void onApFound(ScanResult scanResult);
}
