/*
 * Serializable description of a product that can be simulated: numeric product and device-subtype
 * ids, name, icon, code and brand. It also holds the list of SimulatorConditionsBean it offers. It
 * sits in SimulatorDeviceBean's productRel list and holds its conditions in turn, giving a device,
 * product, condition nesting.
 */
package com.calsalio.appliances.scene.model.simulator;

import java.io.Serializable;
import java.util.List;

/**
 * A product that can be simulated, with its conditions.
 */
public class SimulatorProductBean implements Serializable {
    private int productId;
    /**
     * An int id of the device subtype, separate from productId; both read 0 until set.
     */
    private int deviceSubtypeId;
    private String productName;
    private String productIcon;
    private String productCode;
    private String brandName;
    /**
     * Getter and setter pass the list object through unchanged, so edits to the returned list
     * change this bean.
     */
    private List<SimulatorConditionsBean> conditions;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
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

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public List<SimulatorConditionsBean> getConditions() {
        return conditions;
    }

    public void setConditions(List<SimulatorConditionsBean> conditions) {
        this.conditions = conditions;
    }

}
