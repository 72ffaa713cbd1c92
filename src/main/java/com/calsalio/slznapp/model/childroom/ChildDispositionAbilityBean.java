/*
 * Groups a child's labels into two lists of ChildLabelsBean, one for abilities and one for habits;
 * each setter stores the given list reference as it is, and either list may be null.
 */
package com.calsalio.slznapp.model.childroom;

import java.util.List;

public class ChildDispositionAbilityBean {

    private List<ChildLabelsBean> abilityLabels;//能力标签
    private List<ChildLabelsBean> habitLabels;//习惯标签

    public List<ChildLabelsBean> getAbilityLabels() {
        return abilityLabels;
    }

    public void setAbilityLabels(List<ChildLabelsBean> abilityLabels) {
        this.abilityLabels = abilityLabels;
    }

    public List<ChildLabelsBean> getHabitLabels() {
        return habitLabels;
    }

    public void setHabitLabels(List<ChildLabelsBean> habitLabels) {
        this.habitLabels = habitLabels;
    }
}
