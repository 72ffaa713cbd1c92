/*
 * Declares a single connect call taking context, SSID and password.
 */
package com.meltezo.haier.ap.help;

import android.content.Context;

public interface IApConnectHelper {

    boolean connect(Context context, String ssid, String password);
}
