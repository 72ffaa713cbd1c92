/*
 * Plain Serializable holder that the device detail call fills: fields with a getter and setter
 * each, and no checks or logic.
 */
package com.calsalio.message.sdk.bean;

import java.io.Serializable;
import java.util.List;

/** The product of a shared device (device/product/getBydeviceId): its id, name and icon. */
public class DeviceDetailBean implements Serializable {

    private String deviceId;
    /**
     * productId is a primitive int, so a field missing from the answer reads as 0, while the
     * String fields stay null.
     */
    private int productId;
    private String productName;
    private String productIcon;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

}
