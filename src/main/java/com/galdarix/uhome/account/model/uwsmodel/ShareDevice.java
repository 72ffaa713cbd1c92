/*
 * Describes one shared device by combining the other models. It holds a DeviceBriefInfo under
 * devInfo, the sharing user and the owners as UserBriefInfo, the family id, and a Permission
 * carrying AuthInfo flags. Values pass through the accessors unchanged.
 */
package com.galdarix.uhome.account.model.uwsmodel;

import com.galdarix.library.json.annotation.JsonField;

public class ShareDevice {

    @JsonField(name = "devInfo")
    private DeviceBriefInfo devInfo;

    /**
     * Stored apart from devInfo's deviceName, and nothing here keeps the two names in step.
     */
    @JsonField(name = "devName")
    private String devName;

    @JsonField(name = "devShareUser")
    private UserBriefInfo devShareUser;

    @JsonField(name = "devFamilyId")
    private String devFamilyId;

    /**
     * An array, so several owners can be listed. It may be null or empty.
     */
    @JsonField(name = "devOwner")
    private UserBriefInfo[] devOwner;

    @JsonField(name = "permission")
    private Permission permission;

    public DeviceBriefInfo getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(DeviceBriefInfo devInfo) {
        this.devInfo = devInfo;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public UserBriefInfo getDevShareUser() {
        return devShareUser;
    }

    public void setDevShareUser(UserBriefInfo devShareUser) {
        this.devShareUser = devShareUser;
    }

    public String getDevFamilyId() {
        return devFamilyId;
    }

    public void setDevFamilyId(String devFamilyId) {
        this.devFamilyId = devFamilyId;
    }

    /**
     * Returns the stored array itself, so writing to its elements changes this object.
     */
    public UserBriefInfo[] getDevOwner() {
        return devOwner;
    }

    public void setDevOwner(UserBriefInfo[] devOwner) {
        this.devOwner = devOwner;
    }

    public Permission getPermission() {
        return permission;
    }

    public void setPermission(Permission permission) {
        this.permission = permission;
    }
}
