/*
 * Serializable room record with ID, name, creator ID and a selection flag, exposed through plain
 * getters and setters.
 */
package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;

public class RoomsEntity implements Serializable {

    private int roomId;
    private String roomName;
    private String createUserId;
    /**
     * Selection state kept on the bean itself. Its accessors are named isChooseRoom and
     * setChooseRoom, without the is prefix on the setter.
     */
    private boolean isChooseRoom;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public boolean isChooseRoom() {
        return isChooseRoom;
    }

    public void setChooseRoom(boolean chooseRoom) {
        isChooseRoom = chooseRoom;
    }

    @Override
    public String toString() {
        // Lists all four fields, quoting the two strings, which appear as null when unset.
        return "RoomsEntity{" +
                "roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", isChooseRoom=" + isChooseRoom +
                '}';
    }
}
