/*
 * Holds a scene's device needs as a three-level tree: a kind, its products and each product's
 * devices. Nothing is computed here. Every getter returns the stored field or list as it stands,
 * so a list that was never set stays null and callers must check it before iterating.
 */
package com.calsalio.slznapp.model.music;

import java.io.Serializable;
import java.util.List;

/**
 * Devices a scene can use (/v1/app/.../requiredDevices), grouped by kind (sceneName, e.g. "睡眠监测器") and product.
 * The timing dialog also lists its countdown choices as UserDeviceListBean rows (sortOrder 0) beside the
 * monitors (sortOrder 1); online marks the chosen row.
 */
public class SceneRequireDeviceModel implements Serializable {
    private String sceneName;
    /**
     * The getter returns this same list object, so changes made through it change this model.
     */
    private List<ProductsBean> products;

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    /**
     * One product inside the kind, carrying its id, its name and its own device list.
     */
    public static class ProductsBean implements Serializable {
        private int productId;
        private String productName;
        private List<UserDeviceListBean> devices;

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

        public List<UserDeviceListBean> getDevices() {
            return devices;
        }

        public void setDevices(List<UserDeviceListBean> devices) {
            this.devices = devices;
        }

        /**
         * One selectable row. Fields left unset keep Java defaults: null strings, 0 for subType
         * and sortOrder, and false for online.
         */
        public static class UserDeviceListBean implements Serializable {
            private String deviceId;
            private String mac;
            private String deviceName;
            private String serialNo;
            private String remark;
            private int subType;
            /**
             * Under the type's convention, 0 marks a countdown row and 1 a monitor. An unset value
             * is also 0, so a row built without it reads as a countdown row.
             */
            private int sortOrder;
            private boolean online;

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getMac() {
                return mac;
            }

            public void setMac(String mac) {
                this.mac = mac;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getSerialNo() {
                return serialNo;
            }

            public void setSerialNo(String serialNo) {
                this.serialNo = serialNo;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getSubType() {
                return subType;
            }

            public void setSubType(int subType) {
                this.subType = subType;
            }

            public int getSortOrder() {
                return sortOrder;
            }

            public void setSortOrder(int sortOrder) {
                this.sortOrder = sortOrder;
            }

            public boolean getOnline() {
                return online;
            }

            public void setOnline(boolean online) {
                this.online = online;
            }
        }
    }
}
