/*
 * Serializable result of adapting a system scene for the user: the system scene id, the user's
 * scene id, a run status and a validity value, all ints with plain accessors.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;

/**
 * The user's copy of a system scene after adaptation.
 */
public class SceneAdaptationBean implements Serializable {
    private int sceneId;
    private int userSceneId;
    /**
     * runStatus and validity are raw ints; this class gives their values no meaning, and they read
     * 0 until set.
     */
    private int runStatus;
    private int validity;

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(int userSceneId) {
        this.userSceneId = userSceneId;
    }

    public int getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

}
