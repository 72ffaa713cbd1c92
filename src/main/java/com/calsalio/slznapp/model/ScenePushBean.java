/*
 * Pairs a scene id with an on/off flag; sceneId is a boxed Integer so it can be null, while
 * enabled defaults to false.
 */
package com.calsalio.slznapp.model;

public class ScenePushBean {
    private Integer sceneId;
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getSceneId() {
        return sceneId;
    }

    public void setSceneId(Integer sceneId) {
        this.sceneId = sceneId;
    }
}
