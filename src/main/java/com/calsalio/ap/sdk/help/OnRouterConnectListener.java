/*
 * Supplies the router check mode and confirms internet access for ApHelperImpl.
 */
package com.calsalio.ap.sdk.help;

import android.content.Context;

public interface OnRouterConnectListener {
    int getRouterCheckMode();

    boolean checkInternet(Context context, String apAddress, boolean force);

}
