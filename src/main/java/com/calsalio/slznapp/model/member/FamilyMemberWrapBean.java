/*
 * Pairs a member with its labels and a checked flag for one card. flagInfo stays null until
 * setFlagInfo is called, so a card can exist before its labels arrive. checked starts false.
 */
package com.calsalio.slznapp.model.member;

import java.io.Serializable;

/** A member card: the member and, once loaded, its labels. */
public class FamilyMemberWrapBean implements Serializable {
    private FamilyMemberNewBean memberInfo;
    private FamilyMemberFlagBean flagInfo;
    private boolean checked;

    public FamilyMemberNewBean getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(FamilyMemberNewBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    public FamilyMemberFlagBean getFlagInfo() {
        return flagInfo;
    }

    public void setFlagInfo(FamilyMemberFlagBean flagInfo) {
        this.flagInfo = flagInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
