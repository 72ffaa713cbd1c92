/*
 * Summarises one target with an id, name, description and three picture strings, held as
 * Serializable mutable fields that accessors read and write directly.
 */
package com.calsalio.slznapp.model.health;

import java.io.Serializable;

/**
 * Shares these six fields with TargetDetailBean but lacks targetCover and stepLists, and no method
 * here converts between the two.
 */
public class TargetBean implements Serializable{


    /**
     * targetHightPicture : 高亮图
     * targetGrayCover : 灰色图
     */

    private int targetId;
    private String targetName;
    private String targetDetailPicture;
    private String targetDescription;
    /**
     * The highlighted and gray picture fields are independent strings; choosing between them is
     * left to callers.
     */
    private String targetHightPicture;
    private String targetGrayCover;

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

    public String getTargetDetailPicture() {
        return targetDetailPicture;
    }

    public void setTargetDetailPicture(String targetDetailPicture) {
        this.targetDetailPicture = targetDetailPicture;
    }

    public String getTargetDescription() {
        return targetDescription;
    }

    public void setTargetDescription(String targetDescription) {
        this.targetDescription = targetDescription;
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
}
