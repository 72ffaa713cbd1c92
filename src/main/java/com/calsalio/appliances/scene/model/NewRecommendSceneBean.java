/*
 * Serializable data holder for one recommended scene in a list: an int id, name, icon and the
 * satisfy flag, with plain getters and setters.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;

/**
 * A recommended scene; satisfy tells whether the user owns its devices.
 */
public class NewRecommendSceneBean implements Serializable {
    private int sceneId;
    private String sceneName;
    private String sceneIcon;
    /**
     * False until set, the default for a boolean field.
     */
    private boolean satisfy;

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

    public String getSceneIcon() {
        return sceneIcon;
    }

    public void setSceneIcon(String sceneIcon) {
        this.sceneIcon = sceneIcon;
    }

    public boolean isSatisfy() {
        return satisfy;
    }

    public void setSatisfy(boolean satisfy) {
        this.satisfy = satisfy;
    }

}
