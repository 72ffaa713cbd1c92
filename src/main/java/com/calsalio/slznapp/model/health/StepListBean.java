/*
 * Groups step details under a title, where groups is a list of lists and each inner list forms one
 * group of StepDetailListBean items; both levels are stored and returned as given and are null
 * when unset.
 */
package com.calsalio.slznapp.model.health;

import java.util.List;

public class StepListBean {

    private int stepListId;
    private String title;
    private List<List<StepDetailListBean>> groups;

    public int getStepListId() {
        return stepListId;
    }

    public void setStepListId(int stepListId) {
        this.stepListId = stepListId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<List<StepDetailListBean>> getGroups() {
        return groups;
    }

    public void setGroups(List<List<StepDetailListBean>> groups) {
        this.groups = groups;
    }
}
