package cn.jalvovio.lib.listeners;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Devices found by a BLE scan (name and mac of each), and the scan state.
 */
public interface MiaoScanBleListener {
    void onBleStatusChange(int status, String statusDescription);

    void onScanbleResponse(ArrayList<HashMap<String, String>> datas);

    void onError(int code, String msg);
}
