/*
 * Serializable holder of a needed device's picture address and type name. It is filled either
 * through setters or by copying a RecommendSceneDetailBean.SceneDeviceVOBean.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;

/**
 * A device a system scene needs, as the missing-device prompt lists it.
 */
public class SystemSceneDevicesBean implements Serializable {

    private String pictureUrl;
    private String deviceTypeName;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public SystemSceneDevicesBean() {
    }

    /**
     * Copies both strings from a recommended-scene device; a null device throws
     * NullPointerException.
     */
    public SystemSceneDevicesBean(RecommendSceneDetailBean.SceneDeviceVOBean device) {
        this.pictureUrl = device.getPictureUrl();
        this.deviceTypeName = device.getDeviceTypeName();
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }
}
