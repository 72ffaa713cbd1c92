package com.calsalio.slznapp.model.myhome;

import java.io.Serializable;

/** A member offered for a room (/whouse/family/member/roomSelect): position is the member id sent back on relate; avatar holds the name and phone the picture address, as the cloud fills them. */
public class SelectMemberBean implements Serializable {
    private String position;
    private String avatar;
    private String phone;
    private boolean selected;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
