package com.calsalio.ap.sdk.help;

import android.content.Context;

import java.io.Serializable;

/**
 * Serializable, so implementations and anything they capture must serialize too. States: 5–7 for
 * the hotspot, 8–11 for the router, 21 from connectAp.
 */
public interface OnApConnectListener extends Serializable {
    void onApConnected(String apIp);

    /**
     * @param context
     * @param de      ap ssid
     * @param code    ap password
     * @return false to stop reconnecting the ap, true to keep reconnecting
     */
    boolean onApConnectFailed(Context context, String de, String code);

    /**
     * Number of roughly one-second checks before onApConnectFailed is first called.
     */
    int getApConnectCount();

    /**
     * ap connect step state
     *
     * @param step
     * @param message
     */
    void onApConnState(int step, String message);
}
