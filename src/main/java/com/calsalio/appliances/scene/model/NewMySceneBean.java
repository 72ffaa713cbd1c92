/*
 * Holds one user scene's summary data: name, icon, summary text, validity, start and stop times,
 * type, a hasLbs value, run status, user scene id and scene id, plus an isNew flag. It does not
 * implement Serializable. Every field is primitive or String, so the numbers read 0 and isNew
 * reads false until set.
 */
package com.calsalio.appliances.scene.model;

public class NewMySceneBean {
    private String userSceneName;
    private String userSceneIcon;
    private String summary;
    private int validity;
    /**
     * Start and stop times are longs; this class fixes no unit and does not check that stopTime
     * comes after startTime.
     */
    private long startTime;
    private long stopTime;
    private int type;
    /**
     * hasLbs and runStatus are ints rather than booleans, so any int value can be stored.
     */
    private int hasLbs;
    private int runStatus;
    private int userSceneId;
    private int sceneId;


    /**
     * Exposed as isNew() and setNew(), the boolean accessor form.
     */
    private boolean isNew;

    public int getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(int userSceneId) {
        this.userSceneId = userSceneId;
    }

    public String getUserSceneName() {
        return userSceneName;
    }

    public void setUserSceneName(String userSceneName) {
        this.userSceneName = userSceneName;
    }

    public String getUserSceneIcon() {
        return userSceneIcon;
    }

    public void setUserSceneIcon(String userSceneIcon) {
        this.userSceneIcon = userSceneIcon;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHasLbs() {
        return hasLbs;
    }

    public void setHasLbs(int hasLbs) {
        this.hasLbs = hasLbs;
    }

    public int getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }


    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }
}
