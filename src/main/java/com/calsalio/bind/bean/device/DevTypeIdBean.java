/*
 * Holds one device type of the add-device catalogue as a Serializable bean: its id, name, icon and
 * show type, plus the products listed under that type, each field read and written only through
 * its getter and setter.
 */
package com.calsalio.bind.bean.device;

import java.util.List;

import java.io.Serializable;

/**
 * One device type of the add-device catalogue with its products.
 */
public class DevTypeIdBean implements Serializable {
    private int deviceTypeId;
    private String deviceTypeName;
    private String deviceTypeIcon;
    private int showType;
    /**
     * setProduct keeps the given list itself, so later changes to that list show through
     * getProduct; the field is null until it is set.
     */
    private List<DevProductBean> product;

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getDeviceTypeIcon() {
        return deviceTypeIcon;
    }

    public void setDeviceTypeIcon(String deviceTypeIcon) {
        this.deviceTypeIcon = deviceTypeIcon;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public List<DevProductBean> getProduct() {
        return product;
    }

    public void setProduct(List<DevProductBean> product) {
        this.product = product;
    }


}
