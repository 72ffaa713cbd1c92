/*
 * One device entry of a devices-type message, stored in its own table and linked back to its
 * VoiceRobotContentBean through a foreign-key column. VoiceRobotContentBean.getDeviceInfo loads
 * all entries that share one content Id.
 */
package com.calsalio.slznapp.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-arg one is what the library and callers use.
 */
@Table(name = "VoiceRobotDeviceInfoBean")
public class VoiceRobotDeviceInfoBean extends Model implements Serializable {

    @Column(onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private int _id;
    @Column
    private int deviceInfoId;
    @Column
    private String deviceId;
    @Column
    private String deviceName;
    @Column
    private String action;
    @Column
    private String deviceIcon;
    @Column
    private String roomName;
    /**
     * bindTime is kept as text and never parsed here.
     */
    @Column
    private String bindTime;
    @Column
    private int voiceRobotContentId;
    /**
     * Stored as the content row's Id under the name voiceRobotContentBean, the key getDeviceInfo
     * queries. saveModel sets it just before saving, so the content must already have an Id.
     */
    @Column(name = "voiceRobotContentBean")
    public VoiceRobotContentBean voiceRobotContentBean;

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

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public VoiceRobotContentBean getVoiceRobotContentBean() {
        return voiceRobotContentBean;
    }

    /**
     * Only changes the field; a save is needed for the link to reach the database.
     */
    public void setVoiceRobotContentBean(VoiceRobotContentBean voiceRobotContentBean) {
        this.voiceRobotContentBean = voiceRobotContentBean;
    }


    @Override
    public String toString() {
        return "VoiceRobotDeviceInfoBean{" +
                "_id=" + _id +
                ", deviceInfoId=" + deviceInfoId +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", action='" + action + '\'' +
                ", deviceIcon='" + deviceIcon + '\'' +
                ", roomName='" + roomName + '\'' +
                ", bindTime='" + bindTime + '\'' +
                ", voiceRobotContentBean=" + voiceRobotContentBean +
                '}';
    }
}
