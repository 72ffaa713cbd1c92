/*
 * One entry of RoomBean's houses list. A family's room list is read as RoomBean, then houses, then
 * each house's rooms.
 */
package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A house and its rooms.
 */
public class HousesEntity implements Serializable {
    private String houseId;
    private String houseName;
    private List<RoomsEntity> rooms;

    public String getHouseId() {
        return houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public List<RoomsEntity> getRooms() {
        return rooms;
    }
}
