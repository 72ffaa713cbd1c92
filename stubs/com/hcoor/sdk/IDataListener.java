package com.hcoor.sdk;

/**
 * Stand-in for the Hcoor body-scale SDK (com.hcoor.sdk, a vendor aar no registry serves): data the scale reports.
 */
public interface IDataListener {

    void onReadHardwareID(String id);

    void onSetHardwareId(int result);

    void onResetHardwareId(int result);

    void onReadHardwareSoftVar(int value);

    void onScaleUser(int user);

    void onNotificationWeight(int state, float weight);

    void onNotificationBodyInfo(BodyInfo info);
}
