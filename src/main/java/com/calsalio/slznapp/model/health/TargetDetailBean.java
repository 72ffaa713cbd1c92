/*
 * Holds the full detail of one target: its names and pictures plus a list of StepListBean entries,
 * each of which groups StepDetailListBean items. Together they form a three-level tree from target
 * to step list to groups of steps.
 */
package com.calsalio.slznapp.model.health;

import java.util.List;

/**
 * Unlike TargetBean, this class is not Serializable. Every field, stepLists included, is stored
 * and returned by reference, with null as the unset value.
 */
public class TargetDetailBean {

    private int targetId;
    private String targetName;
    private String targetDescription;
    private String targetDetailPicture;
    private String targetHightPicture;
    private String targetGrayCover;
    /**
     * targetCover has no counterpart in TargetBean, which carries only the detail, highlighted and
     * gray pictures.
     */
    private String targetCover;
    /**
     * stepLists keeps the order it was given in; nothing here sorts it.
     */
    private List<StepListBean> stepLists;

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetDescription() {
        return targetDescription;
    }

    public void setTargetDescription(String targetDescription) {
        this.targetDescription = targetDescription;
    }

    public String getTargetDetailPicture() {
        return targetDetailPicture;
    }

    public void setTargetDetailPicture(String targetDetailPicture) {
        this.targetDetailPicture = targetDetailPicture;
    }

    public String getTargetHightPicture() {
        return targetHightPicture;
    }

    public void setTargetHightPicture(String targetHightPicture) {
        this.targetHightPicture = targetHightPicture;
    }

    public String getTargetGrayCover() {
        return targetGrayCover;
    }

    public void setTargetGrayCover(String targetGrayCover) {
        this.targetGrayCover = targetGrayCover;
    }

    public String getTargetCover() {
        return targetCover;
    }

    public void setTargetCover(String targetCover) {
        this.targetCover = targetCover;
    }

    public List<StepListBean> getStepLists() {
        return stepLists;
    }

    public void setStepLists(List<StepListBean> stepLists) {
        this.stepLists = stepLists;
    }


}
