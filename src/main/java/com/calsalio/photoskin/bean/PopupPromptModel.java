/*
 * Serializable holder for a popup prompt made of an int icon id, a name and a description. Each
 * setter returns the same model, so one can be built in a single chained expression.
 */
package com.calsalio.photoskin.bean;

import java.io.Serializable;

public class PopupPromptModel implements Serializable {

    /**
     * Stays 0 until setIconId is called, since there is no constructor that sets it.
     */
    private int iconId;
    private String name;
    private String desc;

    public int getIconId() {
        return iconId;
    }

    public PopupPromptModel setIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }

    public String getName() {
        return name;
    }

    public PopupPromptModel setName(String name) {
        this.name = name;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public PopupPromptModel setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    @Override
    public String toString() {
        return "PopupPromptModel{" +
                "iconId=" + iconId +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
