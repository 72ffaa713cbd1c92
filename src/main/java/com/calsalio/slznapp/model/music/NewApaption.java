package com.calsalio.slznapp.model.music;

import java.io.Serializable;

/**
 * Answer of the scene adaptation: the user scene made from a scene for the given devices.
 */
public class NewApaption implements Serializable {
    private int userSceneId;

    public int getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(int userSceneId) {
        this.userSceneId = userSceneId;
    }

}
