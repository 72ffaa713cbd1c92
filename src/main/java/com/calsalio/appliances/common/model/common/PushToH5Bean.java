package com.calsalio.appliances.common.model.common;

import java.io.Serializable;

/**
 * Device state pushed to an H5 panel: online flags and whether the phone has a network (1 yes, 2 no).
 */
public class PushToH5Bean implements Serializable {
    private int online;
    private int onlineStatus;
    private int networkavailable;

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getNetworkavailable() {
        return networkavailable;
    }

    public void setNetworkavailable(int networkavailable) {
        this.networkavailable = networkavailable;
    }

}
