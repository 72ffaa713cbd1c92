/*
 * Wraps a family member together with that child's ability and habit labels, a single sleep label
 * and a selected flag. Each part is set separately, so any of the three objects may be null until
 * its setter runs, and selected starts false.
 */
package com.calsalio.slznapp.model.childroom;

import com.calsalio.slznapp.model.member.FamilyMemberNewBean;

public class ChildMemberWrapBean {

    /**
     * selected is kept beside the member data rather than inside FamilyMemberNewBean, so toggling
     * it leaves the member object unchanged.
     */
    private boolean selected;
    private FamilyMemberNewBean member;
    private ChildDispositionAbilityBean abilityInfo;
    private SleepLabelsBean sleepLabels;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public FamilyMemberNewBean getMember() {
        return member;
    }

    public void setMember(FamilyMemberNewBean member) {
        this.member = member;
    }

    public ChildDispositionAbilityBean getAbilityInfo() {
        return abilityInfo;
    }

    public void setAbilityInfo(ChildDispositionAbilityBean abilityInfo) {
        this.abilityInfo = abilityInfo;
    }

    public SleepLabelsBean getSleepLabels() {
        return sleepLabels;
    }

    public void setSleepLabels(SleepLabelsBean sleepLabels) {
        this.sleepLabels = sleepLabels;
    }
}
