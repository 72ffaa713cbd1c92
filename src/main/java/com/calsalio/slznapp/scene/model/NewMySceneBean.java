/*
 * Holds one scene row as parsed from the list returned by
 * SceneApi.getUserSceneListByRoomAndScenePackage, with each field behind a plain getter and
 * setter. The sample in the existing comment includes keys such as abortTime, alarmSwitch,
 * conditionCount and suspendTime. No field here holds them, so those values are not kept.
 */
package com.calsalio.slznapp.scene.model;

public class NewMySceneBean {
    /**
     * "abortTime": 1529124355000,
     * "alarmSwitch": 0,
     * "conditionCount": 1,
     * "hasLbs": 0,
     * "runStatus": 0,
     * "sceneId": 20180616,
     * "startTime": 1528857600000,
     * "stopTime": 1529042395000,
     * "suspendTime": 0，
     * "summary": "当天用电量总和阀值大于0",
     * "type": 2,
     * "userSceneIcon": "",
     * "userSceneId": 88,
     * "userSceneName": "嘻嘻其若其",
     * "validity": 63,
     * "isNew": true
     */
    private int hasLbs;
    /**
     * runStatus, type and validity are stored as the raw ints the server sends; nothing here maps
     * them to meanings.
     */
    private int runStatus;
    private int sceneId;
    private String summary;
    private int type;
    private String userSceneIcon;
    /**
     * An int here, while SceneLogBean stores its userSceneId as a long. SceneApi's start, stop and
     * delete take this int form.
     */
    private int userSceneId;
    private String userSceneName;
    private int validity;
    /**
     * long because the sampled times exceed the int range: 1528857600000 is far above 2147483647.
     */
    private long startTime;
    private long stopTime;
    /**
     * Accessed as isNew() and setNew(), not as getIsNew or setIsNew.
     */
    private boolean isNew;

    public int getHasLbs() {
        return hasLbs;
    }

    public int getRunStatus() {
        return runStatus;
    }

    public int getSceneId() {
        return sceneId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public String getSummary() {
        return summary;
    }

    public int getType() {
        return type;
    }

    public String getUserSceneIcon() {
        return userSceneIcon;
    }

    public int getUserSceneId() {
        return userSceneId;
    }

    public String getUserSceneName() {
        return userSceneName;
    }

    public int getValidity() {
        return validity;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setHasLbs(int hasLbs) {
        this.hasLbs = hasLbs;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserSceneIcon(String userSceneIcon) {
        this.userSceneIcon = userSceneIcon;
    }

    public void setUserSceneId(int userSceneId) {
        this.userSceneId = userSceneId;
    }

    public void setUserSceneName(String userSceneName) {
        this.userSceneName = userSceneName;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }
}
