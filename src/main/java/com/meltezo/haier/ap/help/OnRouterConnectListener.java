package com.meltezo.haier.ap.help;

import android.content.Context;

public interface OnRouterConnectListener {
    /**
     * Returning true ends router setup and releases the helper; checkUpgrade is always true here.
     */
    boolean onInternetChecked(Context context, String ip, boolean checkUpgrade);

    /***
     *
     * @return -1:skip the router step 0:any wifi with an ip 1:only the router wifi with an ip
     */
    int getRetryCount();
}
