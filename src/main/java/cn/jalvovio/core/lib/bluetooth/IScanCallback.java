/*
 * Receives scan events as raw HashMaps: a found device, and scan completion.
 */
package cn.jalvovio.core.lib.bluetooth;

import java.util.HashMap;

public interface IScanCallback {

    void onDeviceFound(HashMap device);

    void onScanComplete(HashMap device);
}
