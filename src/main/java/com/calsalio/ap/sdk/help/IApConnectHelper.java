/*
 * Contract for connecting to a given Wi-Fi SSID with its password.
 */
package com.calsalio.ap.sdk.help;

import android.content.Context;

public interface IApConnectHelper {
    boolean connectTo(Context context, String ssid,String password);
}
