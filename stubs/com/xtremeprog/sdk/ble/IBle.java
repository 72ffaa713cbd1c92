package com.xtremeprog.sdk.ble;

import java.util.List;

/**
 * Stand-in for the xtremeprog BLE SDK with the body-scale codec (com.xtremeprog.sdk.ble, a vendor jar no registry serves): the BLE operations of the SDK's service; results come back as broadcasts (BleService actions).
 */
public interface IBle {

    boolean adapterEnabled();

    void startScan();

    void stopScan();

    boolean requestConnect(String address);

    void disconnect(String address);

    List<BleGattService> getServices(String address);

    boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic);

    boolean requestReadCharacteristic(String address, BleGattCharacteristic characteristic);

    boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark);
}
