package cn.jalvovio.lib.listeners;

/**
 * Serial number of a Wi-Fi device found in AP mode.
 */
public interface ScanDeviceNoListener {
    void onScanDeviceNo(String deviceNo);

    void onError(int code, String msg);
}
