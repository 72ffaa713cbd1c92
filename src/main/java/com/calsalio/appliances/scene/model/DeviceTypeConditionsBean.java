/*
 * Serializable entry for one device in a condition list: device id, condition ids string, option
 * name, icon URL, product id, an expanded flag and a list of UserConditionInstancesBean entries,
 * with getters and setters only.
 */
package com.calsalio.appliances.scene.model;

import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;

import java.io.Serializable;
import java.util.List;

public class DeviceTypeConditionsBean implements Serializable{
    private String conditionIds;

    private String conditionOptionName;
    private String deviceId;
    private String icoUrl;
    /**
     * Read through isExpand() and written through setExpand(), the boolean accessor form; false
     * until set.
     */
    private boolean isExpand;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int productId;


    public String getConditionIds() {
        return conditionIds;
    }

    public void setConditionIds(String conditionIds) {
        this.conditionIds = conditionIds;
    }

    public String getConditionOptionName() {
        return conditionOptionName;
    }

    public void setConditionOptionName(String conditionOptionName) {
        this.conditionOptionName = conditionOptionName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIcoUrl() {
        return icoUrl;
    }

    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * Declared among the accessors but an ordinary field; the setter stores the list by reference
     * and it is null until set.
     */
    private List<UserConditionInstancesBean> conditionList;

    public List<UserConditionInstancesBean> getConditionList() {
        return conditionList;
    }

    public void setConditionList(List<UserConditionInstancesBean> conditionList) {
        this.conditionList = conditionList;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
