/*
 * Carries one family member's profile as the cloud sends it, together with state the app adds
 * afterwards: a selection flag and the sleep and physiological readings attached once loaded.
 * Every field has a getter and setter except sex, which has only a getter and so is filled only by
 * deserialization. The birth date is kept as text and not parsed here.
 */
package com.calsalio.slznapp.model.member;

import com.calsalio.slznapp.model.elderlyroom.HealthItemBean;

import java.io.Serializable;
import java.util.ArrayList;

/** A family member as the cloud lists them (/whouse/family/member/*). */
public class FamilyMemberNewBean implements Serializable {
    private String familyMemberId;
    private String userId;
    private String nickName;
    private String headPictureUrl;
    /**
     * This is a boxed Integer, so it stays null when unset, and unboxing it to an int then throws
     * NullPointerException. The int fields read 0 instead.
     */
    private Integer ageLevel;
    private int roomHolder;
    private String birthDate;
    private boolean hasDevices;
    private boolean selected;
    /** The member's last night of sleep and physiological data, as the elderly room loads them. */
    private SleepDataBean sleepDataBean;
    /**
     * This is null until setHealthItemBeans is called.
     */
    private ArrayList<HealthItemBean> healthItemBeans;
    /** 1 = male (the bathroom card's background goes by it). */
    private int sex;

    public String getFamilyMemberId() {
        return familyMemberId;
    }

    public void setFamilyMemberId(String familyMemberId) {
        this.familyMemberId = familyMemberId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPictureUrl() {
        return headPictureUrl;
    }

    public void setHeadPictureUrl(String headPictureUrl) {
        this.headPictureUrl = headPictureUrl;
    }

    public Integer getAgeLevel() {
        return ageLevel;
    }

    public void setAgeLevel(Integer ageLevel) {
        this.ageLevel = ageLevel;
    }

    public int getRoomHolder() {
        return roomHolder;
    }

    public void setRoomHolder(int roomHolder) {
        this.roomHolder = roomHolder;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public boolean isHasDevices() {
        return hasDevices;
    }

    public void setHasDevices(boolean hasDevices) {
        this.hasDevices = hasDevices;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Returns the stored object itself, so changes a caller makes to it show in this member.
     */
    public SleepDataBean getSleepDataBean() {
        return sleepDataBean;
    }

    public void setSleepDataBean(SleepDataBean sleepDataBean) {
        this.sleepDataBean = sleepDataBean;
    }

    /**
     * Returns the stored list itself, not a copy; adding or removing items changes this member's
     * data.
     */
    public ArrayList<HealthItemBean> getHealthItemBeans() {
        return healthItemBeans;
    }

    public void setHealthItemBeans(ArrayList<HealthItemBean> healthItemBeans) {
        this.healthItemBeans = healthItemBeans;
    }
    /**
     * An unset sex reads 0, which is not male.
     */
    public int getSex() {
        return sex;
    }

}
