/*
 * Mutable holder of a catalogue product's identity and the bind state gathered for one device,
 * read and written through plain getters and setters with no checks. Int fields start at 0 and
 * object fields at null until set. getDevGuideUrl reads bindType and productId from it. clone
 * gives a shallow copy whose scalar and String fields can be changed without affecting the
 * original.
 */
package com.calsalio.bind.bean.device;

import com.calsalio.module.bean.WiFiBean;

import java.io.Serializable;

/**
 * A product of the add-device catalogue, and the device being added as the bind screens fill it in:
 * how it is configured (module id, bind type, broadcast name, QR code) and what was found or typed (MAC, IMEI, Wi-Fi).
 */
public class DevProductBean<T> implements Serializable, Cloneable {
    /**
     * 0 until set; getDevGuideUrl puts it into the guide page query as it is.
     */
    private int productId;
    private String productName;
    private String productIcon;
    private String productCode;
    private int moduleId;
    /**
     * Left at 0, it reaches getDevGuideUrl as bind type 1, since only 1 and 2 pass through there.
     */
    private int bindType;
    private int brandId;
    private int deviceTypeId;
    private int deviceSubtypeId;
    private int protocolVersion;
    private String radioCastName;
    private String qrCode;
    private String bindCode;
    private String deviceId;
    private String deviceMacAddr;
    private String imei;
    /**
     * This class keeps no link between this flag and bindTime; setBind leaves bindTime as it was.
     */
    private boolean bind;
    private long bindTime;
    private int mergeComm;
    /**
     * When the bean is serialized, this field, data and object must each hold a serializable value
     * or null, or Java serialization throws NotSerializableException.
     */
    private WiFiBean wiFiBean;
    /**
     * The type parameter is unchecked at runtime; a raw DevProductBean stores any object here.
     */
    private T data;
    private Object object;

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

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getRadioCastName() {
        return radioCastName;
    }

    public void setRadioCastName(String radioCastName) {
        this.radioCastName = radioCastName;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getBindCode() {
        return bindCode;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceMacAddr() {
        return deviceMacAddr;
    }

    public void setDeviceMacAddr(String deviceMacAddr) {
        this.deviceMacAddr = deviceMacAddr;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public int getMergeComm() {
        return mergeComm;
    }

    public void setMergeComm(int mergeComm) {
        this.mergeComm = mergeComm;
    }

    public WiFiBean getWiFiBean() {
        return wiFiBean;
    }

    public void setWiFiBean(WiFiBean wiFiBean) {
        this.wiFiBean = wiFiBean;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public String toString() {
        // Prints only five fields; the Wi-Fi, codes, IMEI and payloads stay out of the text.
        return "DevProductBean{productId=" + productId + ", productName='" + productName + "', moduleId=" + moduleId
                + ", bindType=" + bindType + ", deviceMacAddr='" + deviceMacAddr + "'}";
    }


    /**
     * A copy of this bean (its Wi-Fi, data and object shared with the original).
     */
    @Override
    @SuppressWarnings("unchecked")
    public DevProductBean<T> clone() {
        try {
            // The class implements Cloneable, so Object.clone does not throw here; the catch only
            // satisfies the checked exception.
            return (DevProductBean<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
