/*
 * Holds one member's label set: an enabled flag, a list of free text tags and the grouped business
 * labels. Each has a plain getter and setter; tags and businessData stay null until set, and
 * enabled starts false.
 */
package com.calsalio.slznapp.model.member;

import java.util.List;

import java.io.Serializable;

/** A member's labels for a room type (/whouse/user/getUserLable): free tags and the business data labels. */
public class FamilyMemberFlagBean implements Serializable {
    private boolean enabled;
    private List<String> tags;
    private BusinessDataBean businessData;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public BusinessDataBean getBusinessData() {
        return businessData;
    }

    public void setBusinessData(BusinessDataBean businessData) {
        this.businessData = businessData;
    }

}
