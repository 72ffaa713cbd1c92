package com.yolanda.health.qnblesdk.listener;

import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleStoreData;

import java.util.List;

/**
 * Stand-in for the Yolanda QN scale SDK (com.yolanda.health.qnblesdk, a vendor aar no registry serves; obfuscated names as the callers use them): unsteady weight, final measurement, stored measurements, scale state.
 */
public interface QNDataListener {

    void a(QNBleDevice device, double weight);

    void a(QNBleDevice device, QNScaleData data);

    void a(QNBleDevice device, List<QNScaleStoreData> storeDatas);

    void a(QNBleDevice device, int state);
}
