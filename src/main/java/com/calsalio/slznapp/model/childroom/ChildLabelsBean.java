/*
 * One label with an int id, an int type and a name, used as the element type of both lists in
 * ChildDispositionAbilityBean. No checks are made, so the numbers default to 0 and the name to
 * null.
 */
package com.calsalio.slznapp.model.childroom;

public class ChildLabelsBean {
    private int labelId;
    private int labelType;
    private String labelName;

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
