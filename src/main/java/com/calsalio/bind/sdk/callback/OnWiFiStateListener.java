/*
 * Callback that receives a WiFiBean each time the reported Wi-Fi state changes.
 */
package com.calsalio.bind.sdk.callback;

import com.calsalio.module.bean.WiFiBean;

public interface OnWiFiStateListener {
    void onWiFiStateChanged(WiFiBean bean);
}
