package com.calsalio.device.logic.bean;

import java.io.Serializable;

/**
 * A product's control settings: which data the device reports and how, and whether firmware upgrade is
 * hidden (romupdate 1).
 */
public class DeviceConfigBean implements Serializable {
    private int romupdate;
    private DevicedataBean devicedata;

    public int getRomupdate() {
        return romupdate;
    }

    public DevicedataBean getDevicedata() {
        return devicedata;
    }

    /**
     * 0 where the data kind is queried from the server; datatype 1 means no LAN (UDP) data.
     */
    public static class DevicedataBean implements Serializable {
        private int configdata;
        private int rundata;
        private int errordata;
        private int datatype;

        public int getConfigdata() {
            return configdata;
        }

        public int getRundata() {
            return rundata;
        }

        public int getErrordata() {
            return errordata;
        }

        public int getDatatype() {
            return datatype;
        }
    }
}
