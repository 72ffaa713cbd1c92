/*
 * Serializable room record carrying ids, the name, the room type, edit and order state, and the
 * devices in the room. The four constructors cover four cases: name only, name with position, id
 * with name and device list, and an empty one. Any field a constructor skips keeps its default
 * value. toString prints every field except roomPostion.
 */
package com.calsalio.slznapp.model;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;
import java.util.List;

public class RoomInfoBean  implements Serializable {
    private int roomId;
    private String roomName;
    private int houseId;
    /**
     * Every constructor except the name-and-position one leaves this at 9999. For example, new
     * RoomInfoBean("Kitchen") reports 9999 until setRoomPostion is called.
     */
    private int roomPostion = 9999;
    /**
     * No constructor sets isEdit or order, so they start as false and 0.
     */
    private boolean isEdit;
    private int order;
    private int roomTypeId;
    private String roomTypeName;

    /**
     * Stored by reference; it is null unless set by the three-argument constructor or the setter.
     */
    private List<DeviceBean> deviceInfoList;

    public int getRoomPostion() {
        return roomPostion;
    }

    public void setRoomPostion(int roomPostion) {
        this.roomPostion = roomPostion;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public List<DeviceBean> getDeviceInfoList() {
        return deviceInfoList;
    }

    public void setDeviceInfoList(List<DeviceBean> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public RoomInfoBean(String roomName) {
        this.roomName = roomName;
    }

    public RoomInfoBean(String roomName, int roomPostion) {
        this.roomName = roomName;
        this.roomPostion = roomPostion;
    }

    /**
     * The house id, type id and type name are not set here and stay 0 or null.
     */
    public RoomInfoBean(int roomId, String roomName, List<DeviceBean> deviceInfoList) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.deviceInfoList = deviceInfoList;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public RoomInfoBean() {
    }

    public int getRoomTypeId() {
        return roomTypeId;
    }

    public void setRoomTypeId(int roomTypeId) {
        this.roomTypeId = roomTypeId;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    @Override
    public String toString() {
        return "RoomInfoBean{" +
                "roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", houseId=" + houseId +
                ", isEdit=" + isEdit +
                ", order=" + order +
                ", roomTypeId=" + roomTypeId +
                ", roomTypeName='" + roomTypeName + '\'' +
                ", deviceInfoList=" + deviceInfoList +
                '}';
    }
}
