/*
 * Serializable wrapper for one int userSceneId, which reads 0 until set.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;

/**
 * Id of a saved scene.
 */
public class SceneIDBean implements Serializable {
    private int userSceneId;

    public int getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(int userSceneId) {
        this.userSceneId = userSceneId;
    }

}
