/*
 * Holds one named value of a step detail (an id, a name, a display text and a count) as an element
 * of StepDetailListBean's valueList.
 */
package com.calsalio.slznapp.model.health;

public class StepDetailValueListBean {

    private int valueId;
    private String valueName;
    private String valueText;
    private int valueCount;

    public int getValueId() {
        return valueId;
    }

    public void setValueId(int valueId) {
        this.valueId = valueId;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    /**
     * valueCount is a primitive int, so an absent count reads as 0.
     */
    public int getValueCount() {
        return valueCount;
    }

    public void setValueCount(int valueCount) {
        this.valueCount = valueCount;
    }
}
