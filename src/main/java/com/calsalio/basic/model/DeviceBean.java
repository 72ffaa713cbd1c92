/*
 * Serializable record of one bound device, made of public fields with matching getters and setters
 * plus nested lists of child devices and function cards. Apart from toString it has no logic. The
 * numeric codes documented for onlineStatus, share and productFlag are not checked; any int is
 * stored as given.
 */
package com.calsalio.basic.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户绑定的设备（云端设备列表的一项）。onlineStatus 1 在线、2 离线；share 1 为分享来的设备、2 为自己的设备（见 DeviceDetailActivity 的解绑）；
 * productFlag 1 为新版物模型产品。
 */
public class DeviceBean implements Serializable {

    /**
     * Fields are public, so they can be written directly as well as through the setters. Both
     * routes touch the same storage, and the setters add no checks.
     */
    public int authType;
    public String authUserId;
    public String applyUserId;
    public String bindTime;
    public int bindType;
    /**
     * devId, deviceId and deviceCode are three independent String fields; nothing here derives one
     * from another, so each must be set on its own.
     */
    public String devId;
    public String deviceCode;
    public String deviceId;
    public String deviceName;
    public int deviceSubtypeId;
    public int deviceTypeId;
    public int houseId;
    public String macAddress;
    public int moduleId;
    public int moduleType;
    /**
     * An unset int stays 0, which matches neither documented status value 1 nor 2.
     */
    public int onlineStatus;
    public String physicalAddr;
    public String productCode;
    public int productFlag;
    public String productIcon;
    public int productId;
    public String productName;
    public String radiocastName;
    public int roomId;
    public String roomName;
    /** 设备所在位置的名称（由位置 SDK 的产品使用） */
    public String positionNameStr;
    /**
     * Defaults to 0 when never set, which is neither of the documented values 1 or 2.
     */
    public int share;
    public String userKey;
    /**
     * Both lists are null until set. Their getters return the stored list itself, so changes made
     * through a getter's result show in this bean. Serializing the bean also serializes these
     * lists, so the List implementation used must be Serializable.
     */
    public List<ChildDevice> childList;
    public List<FunctionCard> funcList;

    /** 子设备（网关下的设备） */
    public static class ChildDevice implements Serializable {
        private String phyAddress;
        private String childPId;

        public String getPhyAddress() {
            return phyAddress;
        }

        public void setPhyAddress(String phyAddress) {
            this.phyAddress = phyAddress;
        }

        public String getChildPId() {
            return childPId;
        }

        public void setChildPId(String childPId) {
            this.childPId = childPId;
        }
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getAuthUserId() {
        return authUserId;
    }

    public void setAuthUserId(String authUserId) {
        this.authUserId = authUserId;
    }

    public String getApplyUserId() {
        return applyUserId;
    }

    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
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

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getPhysicalAddr() {
        return physicalAddr;
    }

    public void setPhysicalAddr(String physicalAddr) {
        this.physicalAddr = physicalAddr;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getProductFlag() {
        return productFlag;
    }

    public void setProductFlag(int productFlag) {
        this.productFlag = productFlag;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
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

    public String getRadiocastName() {
        return radiocastName;
    }

    public void setRadiocastName(String radiocastName) {
        this.radiocastName = radiocastName;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getPositionNameStr() {
        return positionNameStr;
    }

    public void setPositionNameStr(String positionNameStr) {
        this.positionNameStr = positionNameStr;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public List<ChildDevice> getChildList() {
        return childList;
    }

    public void setChildList(List<ChildDevice> childList) {
        this.childList = childList;
    }

    public List<FunctionCard> getFuncList() {
        return funcList;
    }

    public void setFuncList(List<FunctionCard> funcList) {
        this.funcList = funcList;
    }

    @Override
    public String toString() {
        // Prints only six fields, so two beans can print alike while differing elsewhere.
        // DeviceBean does not override equals, so comparison stays by identity.
        return "DeviceBean{deviceId='" + deviceId + "', deviceName='" + deviceName + "', productId=" + productId
                + ", macAddress='" + macAddress + "', roomId=" + roomId + ", onlineStatus=" + onlineStatus + '}';
    }
}
