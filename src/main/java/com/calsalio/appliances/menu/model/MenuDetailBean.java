/*
 * Serializable recipe detail: plain scalar fields for name, cover, intro, counters, cooking time
 * and tips, plus lists of steps, ingredients and devices, each set and read through accessors with
 * no checks.
 */
package com.calsalio.appliances.menu.model;

import com.calsalio.appliances.common.model.menu.MenuStuffBean;
import com.calsalio.basic.model.DeviceBean;
import java.io.Serializable;
import java.util.List;

/**
 * A recipe with its steps, ingredients and the devices it cooks on.
 */
public class MenuDetailBean implements Serializable {
    private int menuId;
    private String name;
    private String cover;
    private String intro;
    /**
     * The counters are plain ints that only the setters change; 0 when absent.
     */
    private int collect;
    private int views;
    /**
     * Cooking time is held as text, so this class does no arithmetic on it.
     */
    private String cookingTime;
    private String tips;
    /**
     * The three lists stay null until set, and each setter stores the list it is given, so later
     * changes the caller makes to that list show through the getters.
     */
    private List<MenuStepBean> stepList;
    private List<MenuStuffBean> stuffList;
    private List<DeviceBean> deviceList;

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getCookingTime() {
        return cookingTime;
    }

    public void setCookingTime(String cookingTime) {
        this.cookingTime = cookingTime;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<MenuStepBean> getStepList() {
        return stepList;
    }

    public void setStepList(List<MenuStepBean> stepList) {
        this.stepList = stepList;
    }

    public List<MenuStuffBean> getStuffList() {
        return stuffList;
    }

    public void setStuffList(List<MenuStuffBean> stuffList) {
        this.stuffList = stuffList;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceBean> deviceList) {
        this.deviceList = deviceList;
    }

}
