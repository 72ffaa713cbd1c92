package com.calsalio.smartlink;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Runs EasyLink v3: hands the router's SSID and password to EasyLinkCore_v3, which broadcasts them as packet
 * lengths until stop().
 */
public class EasyLinkManager {
    private String ssid = "";
    private String password = "";

    public EasyLinkManager(Context context) {
    }

    public void setSsid(String ssid) {
        this.ssid = ssid == null ? "" : ssid;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    /**
     * The frame carries no extra key.
     */
    public void start() {
        EasyLinkCore_v3.getInstance().start5(password.getBytes(StandardCharsets.UTF_8),
                ssid.getBytes(StandardCharsets.UTF_8), new byte[0]);
    }

    public void stop() {
        EasyLinkCore_v3.getInstance().stop();
    }
}
