package com.calsalio.device.logic.bean;

import java.io.Serializable;

/**
 * The account found to share a device with; share 1 when the device is already shared with it.
 */
public class DeviceShareUserBean implements Serializable {
    private String userId;
    private String userName;
    private String avatar;
    private int share;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getShare() {
        return share;
    }
}
