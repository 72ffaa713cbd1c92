/*
 * Holds one weekday entry with a label, a value string, an int form and a selection flag. It
 * checks nothing, so nothing keeps the three forms consistent with each other.
 */
package com.calsalio.appliances.scene.model;

public class SceneTimingBean {
    private String weekday;
    private String weekdayValue;
    private int weekInt;
    private boolean isSelected;


    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public int getWeekInt() {
        return weekInt;
    }

    public void setWeekInt(int weekInt) {
        this.weekInt = weekInt;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The bean property is named "selected", but the setter writes the field isSelected, which
     * isSelected() reads back.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getWeekdayValue() {
        return weekdayValue;
    }

    public void setWeekdayValue(String weekdayValue) {
        this.weekdayValue = weekdayValue;
    }
}
