/*
 * Declares the single entry point for starting smart Wi-Fi provisioning from an Activity with an
 * SSID and password.
 */
package com.calsalio.ikecin.callback;

import android.app.Activity;

/**
 * esp适配器约定
 */
public interface IIkecinConfigClinkFactory {
    void startSmartConfig(Activity activity, String ssid, String pwd);
}
