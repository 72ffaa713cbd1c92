/*
 * Describes one device in a user scene: its id, name, picture URL, subtype id and name, and online
 * status. The class offers field accessors and a toString.
 */
package cn.tortanex.sdk.sceneapi.response;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class UserSceneDevice implements Serializable {

    private String deviceId;
    private String deviceName;
    private String pictureUrl;
    /**
     * Starts at -987 rather than the int default 0, so getDeviceSubTypeId returns -987 until a
     * setter runs. A check for a value that was never set must compare with -987, not 0.
     */
    private int deviceSubTypeId = -987;
    private String deviceSubTypeName;
    /**
     * Like deviceSubTypeId, it starts at -987, and getOnlineStatus returns that until
     * setOnlineStatus runs.
     */
    private int onlineStatus = -987;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceSubTypeId() {
        return deviceSubTypeId;
    }

    public String getDeviceSubTypeName() {
        return deviceSubTypeName;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSubTypeId(int deviceSubTypeId) {
        this.deviceSubTypeId = deviceSubTypeId;
    }

    public void setDeviceSubTypeName(String deviceSubTypeName) {
        this.deviceSubTypeName = deviceSubTypeName;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    @NonNull
    @Override
    public String toString() {
        // String fields are quoted and the two int fields are left bare. SceneBean.toString embeds
        // this text once for each device in its userSceneDevices list.
        return "UserSceneDevice{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", deviceSubTypeId=" + deviceSubTypeId +
                ", deviceSubTypeName='" + deviceSubTypeName + '\'' +
                ", onlineStatus=" + onlineStatus +
                '}';
    }
}
