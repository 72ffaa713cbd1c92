package com.meltezo.common.wifi.bean;

import java.io.Serializable;

/**
 * One Wi-Fi product of the Clink table (asset ClinkWifiConfigProduct.json).
 */
public class ClinkWifiConfigBean implements Serializable {
    private int productId;
    private String productName;
    /** Config kit: 0 and 1 Hi-Flying SmartLink. */
    private int configModule;
    /** 0 no QR code step, 1 the QR code is scanned first. */
    private int scanType;
    /** 1 bind by MAC, 2 by IMEI, 3 by SN. */
    private int bindType;
    /** 1 when the QR code must carry the device MAC. */
    private int needMac;

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getConfigModule() {
        return configModule;
    }

    public int getScanType() {
        return scanType;
    }

    public int getBindType() {
        return bindType;
    }

    public int getNeedMac() {
        return needMac;
    }
}
