/*
 * A shared user as a read-only value: its fields have getters and no setters, so app code can't
 * change them, and authTime is kept as text rather than parsed.
 */
package com.calsalio.device.logic.bean;

import java.io.Serializable;

/**
 * A user a device is shared with, and since when.
 */
public class DeviceAuthUserBean implements Serializable {
    private String userId;
    private String userName;
    private String avatar;
    private String authTime;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthTime() {
        return authTime;
    }
}
