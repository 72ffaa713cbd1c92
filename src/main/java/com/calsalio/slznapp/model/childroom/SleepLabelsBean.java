/*
 * Describes one sleep label with an int id and type, a name, a description and an active flag. It
 * is the type of the sleepLabels field in ChildMemberWrapBean, which holds a single instance
 * rather than a list.
 */
package com.calsalio.slznapp.model.childroom;

public class SleepLabelsBean {

    private int sleepLabelId;
    private int sleepLabelType;
    private String sleepLabelName;
    private String sleepLabelDesc;
    /**
     * active starts false, so a label counts as inactive until setActive(true) is called.
     */
    private boolean active;

    public int getSleepLabelId() {
        return sleepLabelId;
    }

    public void setSleepLabelId(int sleepLabelId) {
        this.sleepLabelId = sleepLabelId;
    }

    public int getSleepLabelType() {
        return sleepLabelType;
    }

    public void setSleepLabelType(int sleepLabelType) {
        this.sleepLabelType = sleepLabelType;
    }

    public String getSleepLabelName() {
        return sleepLabelName;
    }

    public void setSleepLabelName(String sleepLabelName) {
        this.sleepLabelName = sleepLabelName;
    }

    public String getSleepLabelDesc() {
        return sleepLabelDesc;
    }

    public void setSleepLabelDesc(String sleepLabelDesc) {
        this.sleepLabelDesc = sleepLabelDesc;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
