package com.linktop.bleutil.intf;

/**
 * Stand-in for the Linktop thermometer SDK's (com.linktop.bleutil, a vendor aar no registry serves) scan callback:
 * a(mac, temperature, rssi) per broadcast reading, a() when the scan ends.
 */
public interface OnScanTemperatureCallback {

    void a(String mac, double temperature, int rssi);

    void a();
}
