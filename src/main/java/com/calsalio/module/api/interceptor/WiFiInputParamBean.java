package com.calsalio.module.api.interceptor;

import android.app.Activity;

/**
 * The Wi-Fi the user entered for a device, handed to the interceptor of its module before configuration.
 */
public class WiFiInputParamBean {
    private final int moduleId;
    private final Activity activity;
    private final String ssid;
    private final String password;

    public WiFiInputParamBean(int moduleId, Activity activity, String ssid, String password) {
        this.moduleId = moduleId;
        this.activity = activity;
        this.ssid = ssid;
        this.password = password;
    }

    public int getModuleId() {
        return moduleId;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }
}
