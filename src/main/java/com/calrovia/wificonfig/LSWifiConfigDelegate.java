/*
 * Receives the outcome of a configuration run; config may be null.
 */
package com.calrovia.wificonfig;

public interface LSWifiConfigDelegate {
    void onResult(LSWifiConfig config, LSWifiConfigCode code);
}
