package com.htsmart.wristband.bean;

/**
 * Stand-in for the HTSmart wristband SDK (com.htsmart.wristband / cn.imengya.bluetoothle, a vendor jar no registry serves): the band's configuration read at login.
 */
public class WristbandConfig {

    public String version;
}
