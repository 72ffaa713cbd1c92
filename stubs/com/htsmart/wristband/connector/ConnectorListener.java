package com.htsmart.wristband.connector;

import com.htsmart.wristband.bean.WristbandConfig;

/**
 * Stand-in for the HTSmart wristband SDK (com.htsmart.wristband / cn.imengya.bluetoothle, a vendor jar no registry serves): a(config) connected and logged in, a(errorCode) connection failed, a(connected, reconnecting) state change.
 */
public interface ConnectorListener {

    void a(WristbandConfig wristbandConfig);

    void a(int errorCode);

    void a(boolean connected, boolean reconnecting);
}
