package com.calsalio.library.setting;

import android.app.Activity;

import java.util.List;

/**
 * Opens the settings pages of a settings library. T is the app/share description shown on the
 * settings page, Q the device type of the device lists.
 */
public interface SettingInterface<T, Q> {

    /**
     * Opens the list of the user's devices.
     *
     * @param isDevice whether the list is opened from a device page
     */
    void openDeviceList(Activity activity, List<Q> list, boolean isDevice);

    void openDeviceListWithOption(Activity activity, List<Q> list, boolean isPerson, boolean isAppName);

    /**
     * Opens the settings page.
     *
     * @param isApp whether these are the app's settings (rather than a device's)
     */
    void openSetting(Activity activity, T shareBean, boolean isApp, List<Q> list);

    void openSettingWithOption(Activity activity, T shareBean, boolean isApp, List<Q> list, boolean isPerson);
}
