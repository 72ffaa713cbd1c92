/*
 * Forwards each command unchanged to the matching TWJ_ method of the wrapped xyz instance.
 */
package com.meltezo.iccur.impl;

import com.meltezo.iccur.callback.ICcurSendCmd;
import com.eltetix.activity.xyz;

public class ICcurSendCmdImpl implements ICcurSendCmd {
    private xyz bleManager;

    /**
     * The manager passes in its own controller, so commands and connection handling share one
     * instance.
     */
    public ICcurSendCmdImpl(xyz bleManager) {
        this.bleManager = bleManager;
    }
    @Override
    public void getDate() {
        bleManager.TWJ_getDate();
    }

    @Override
    public void getTemper() {
        bleManager.TWJ_getTemper();
    }

    @Override
    public void getHistoryTemperatures(String count) {
        bleManager.TWJ_getHistoryTemperatures(count);
    }
}
