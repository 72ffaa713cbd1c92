package com.calsalio.appliances.common.model.common;

import java.io.Serializable;

/**
 * A house of the user: invite 0 = own house, 1 = invited; permission lists the authority types granted.
 */
public class HouseBean implements Serializable {
    private int houseId;
    private int invite;
    private String permission;

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public int getInvite() {
        return invite;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

}
