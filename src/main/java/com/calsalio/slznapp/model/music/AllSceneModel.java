package com.calsalio.slznapp.model.music;

import java.io.Serializable;

/**
 * A sleep scene offered with the music (the smart-music scene among them); userSceneId is set once the user has his own copy of it, runStatus says whether that copy runs (Key.MusicConstant).
 */
public class AllSceneModel implements Serializable {
    private int sceneId;
    private String sceneName;
    private String userSceneId;
    private int runStatus;

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(String userSceneId) {
        this.userSceneId = userSceneId;
    }

    public int getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }

}
