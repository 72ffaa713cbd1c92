package com.meltezo.ble.base.model;

import java.io.Serializable;

/**
 * A BLE product the Clink layer drives itself (asset ClinkBleLocalProduct.json): the advertised
 * name it is found by, its GATT service and characteristics, and the model protocol (JSON) its
 * control page shows.
 */
public class ClinkBleLocalBean implements Serializable {
    private int productId;
    private String productName;
    /** Advertised name (prefix) of the device. */
    private String deviceName;
    private String serviceUuid;
    private String notifyUuid;
    private String writeUuid;
    private String configProtocol;

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public String getNotifyUuid() {
        return notifyUuid;
    }

    public String getWriteUuid() {
        return writeUuid;
    }

    public String getConfigProtocol() {
        return configProtocol;
    }
}
