/*
 * Holds one simulator scene row as a serializable bean with id, name and picture field. Its
 * getters and setters only store and return values, with no checks or defaults.
 */
package com.calsalio.appliances.scene.model.simulator;

import java.io.Serializable;

/**
 * A simulator scene; pictureUrl is the index of its built-in icon.
 */
public class SimulatorSceneItemBean implements Serializable {
    /**
     * Key under which SceneSimulationActivity caches the scene's first rule and by which it asks
     * for the scene's details.
     */
    private int sceneId;
    private String sceneName;
    private String pictureUrl;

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

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

}
