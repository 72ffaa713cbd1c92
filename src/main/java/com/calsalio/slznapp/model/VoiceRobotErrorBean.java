/*
 * Serializable record of a device entry with its developer, product, type, naming and userKey
 * details, plus value-based equality. equals compares all ten fields and hashCode sums a hash of
 * each of those same fields, with null strings counting as 0, so two beans holding the same values
 * are equal, hash alike and match each other as keys in sets or maps. toString prints every field.
 */
package com.calsalio.slznapp.model;

import java.io.Serializable;

public class VoiceRobotErrorBean implements Serializable {
    /**
     * 开发者ID
     */
    private int developerId;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 设备型号
     */
    private int deviceSubTypeId;
    /**
     * 设备大类
     */
    private int deviceTypeId;
    /**
     * hotline has no description of its own, but it takes part in equals, hashCode and toString
     * like every other field.
     */
    private String hotline;
    /**
     * MAC地址
     */
    private String macAddress;
    /**
     * 产品ID
     */
    private int productId;
    /**
     * 是否重名
     */
    private boolean repeatName;
    /**
     * userKey
     */
    private String userKey;

    public int getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceSubTypeId() {
        return deviceSubTypeId;
    }

    public void setDeviceSubTypeId(int deviceSubTypeId) {
        this.deviceSubTypeId = deviceSubTypeId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public boolean isRepeatName() {
        return repeatName;
    }

    public void setRepeatName(boolean repeatName) {
        this.repeatName = repeatName;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    /**
     * String fields other than deviceId are wrapped in single quotes; a null string prints as the
     * text null.
     */
    @Override
    public String toString() {
        return "VoiceRobotErrorBean{" +
                "developerId=" + developerId +
                ", deviceId=" + deviceId +
                ", deviceName='" + deviceName + '\'' +
                ", deviceSubTypeId=" + deviceSubTypeId +
                ", deviceTypeId=" + deviceTypeId +
                ", hotline='" + hotline + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", productId=" + productId +
                ", repeatName=" + repeatName +
                ", userKey='" + userKey + '\'' +
                '}';
    }

    /**
     * Adds the hashes of all ten fields: an int hashes to its own value, a null string adds 0 and
     * repeatName adds 1 or -1. The sum may overflow, which simply wraps in int arithmetic.
     * Example: developerId 2, productId 5, the other ints 0, repeatName false and every string
     * null gives 2 + 5 - 1 = 6. Because equals checks the same fields, equal beans always get
     * equal hashes.
     */
    @Override
    public int hashCode() {
        return Integer.valueOf(developerId).hashCode()
                + getStringHashCode(deviceId)
                + getStringHashCode(deviceName)
                + Integer.valueOf(deviceSubTypeId).hashCode()
                + Integer.valueOf(deviceTypeId).hashCode()
                + getStringHashCode(hotline)
                + getStringHashCode(macAddress)
                + Integer.valueOf(productId).hashCode()
                + (repeatName ? Integer.valueOf(1).hashCode() : Integer.valueOf(-1).hashCode())
                + getStringHashCode(userKey);
    }

    /**
     * Null-tolerant string hash: null maps to 0, otherwise the value of String.hashCode.
     */
    private int getStringHashCode(String string) {
        return string == null ? 0 : string.hashCode();
    }

    /**
     * Rejects null and other types, then compares field by field and returns false at the first
     * difference; strings go through compareString, so two nulls count as equal. Instances of a
     * subclass also pass the instanceof check.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof VoiceRobotErrorBean)) {
            return false;
        }

        VoiceRobotErrorBean errorBean = (VoiceRobotErrorBean) obj;
        if (!compareString(errorBean.getDeviceId(), getDeviceId())) {
            return false;
        }
        if (!compareString(errorBean.getMacAddress(), getMacAddress())) {
            return false;
        }
        if (errorBean.getProductId() != getProductId()) {
            return false;
        }
        if (errorBean.getDeviceSubTypeId() != getDeviceSubTypeId()) {
            return false;
        }
        if (errorBean.getDeviceTypeId() != getDeviceTypeId()) {
            return false;
        }
        if (errorBean.getDeveloperId() != getDeveloperId()) {
            return false;
        }
        if (errorBean.isRepeatName() != isRepeatName()) {
            return false;
        }
        if (!compareString(errorBean.getDeviceName(), getDeviceName())) {
            return false;
        }
        if (!compareString(errorBean.getHotline(), getHotline())) {
            return false;
        }
        if (!compareString(errorBean.getUserKey(), getUserKey())) {
            return false;
        }
        return true;
    }

    /**
     * True when both are null, or when string1 is non-null and equals string2. Example: (null,
     * null) gives true, ("a", null) gives false and (null, "a") gives false because string1 is
     * null.
     */
    private boolean compareString(String string1, String string2) {
        return string1 == null && string2 == null ? true : (string1 != null && string1.equals(string2));
    }
}
