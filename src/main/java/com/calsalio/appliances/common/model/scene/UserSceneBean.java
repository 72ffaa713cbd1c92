/*
 * Mutable bean summarizing one user scene: scene and rule ids and names, a summary, status and
 * duration values, a top sign, validity, media URLs, a house id and an owner, plus the two flags
 * isNew and isEdit. It supports only Java serialization, with no Parcel code, so it has to be
 * passed between Android components as a Serializable extra. Every field is read and written only
 * through the plain getters and setters below.
 */
package com.calsalio.appliances.common.model.scene;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding,
 * removing or retyping fields changes it, and forms serialized before such a change will not read
 * back.
 */
public class UserSceneBean implements Serializable {

    /**
     * The Integer fields can be null, which keeps "absent" apart from 0. houseId and owner are
     * primitive ints and read 0 until set.
     */
    private Integer addedStatus;
    private Integer runDuration;
    private Integer runStatus;
    private Integer sceneId;
    private String sceneName;
    private String summary;
    private Integer topSign;
    private String userRuleIco;
    private Integer userRuleId;
    private String userRuleName;
    private Integer userSceneId;
    private Integer validity;
    /**
     * Both flags start false. Their accessors drop the "is" prefix in the usual bean style, giving
     * isNew/setNew and isEdit/setEdit, which matters to any tool that maps properties by accessor
     * name.
     */
    private boolean isNew;
    private boolean isEdit;
    private String animationUrl;
    private String pictureUrl;
    private int houseId;
    private int owner;

    public Integer getAddedStatus() {
        return addedStatus;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public int getHouseId() {
        return houseId;
    }

    public int getOwner() {
        return owner;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public Integer getRunDuration() {
        return runDuration;
    }

    public Integer getRunStatus() {
        return runStatus;
    }

    public Integer getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSummary() {
        return summary;
    }

    public Integer getTopSign() {
        return topSign;
    }

    public String getUserRuleIco() {
        return userRuleIco;
    }

    public Integer getUserRuleId() {
        return userRuleId;
    }

    public String getUserRuleName() {
        return userRuleName;
    }

    public Integer getUserSceneId() {
        return userSceneId;
    }

    public Integer getValidity() {
        return validity;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setAddedStatus(Integer addedStatus) {
        this.addedStatus = addedStatus;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    /**
     * The parameter is named aNew because "new" is a reserved word in Java.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setRunDuration(Integer runDuration) {
        this.runDuration = runDuration;
    }

    public void setRunStatus(Integer runStatus) {
        this.runStatus = runStatus;
    }

    public void setSceneId(Integer sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTopSign(Integer topSign) {
        this.topSign = topSign;
    }

    public void setUserRuleIco(String userRuleIco) {
        this.userRuleIco = userRuleIco;
    }

    public void setUserRuleId(Integer userRuleId) {
        this.userRuleId = userRuleId;
    }

    public void setUserRuleName(String userRuleName) {
        this.userRuleName = userRuleName;
    }

    public void setUserSceneId(Integer userSceneId) {
        this.userSceneId = userSceneId;
    }

    public void setValidity(Integer validity) {
        this.validity = validity;
    }
}
