package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The room list of a family: its houses, each with its rooms.
 */
public class RoomBean implements Serializable {
    private String familyId;
    private List<HousesEntity> houses;

    public String getFamilyId() {
        return familyId;
    }

    public List<HousesEntity> getHouses() {
        return houses;
    }
}
