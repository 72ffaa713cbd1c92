/*
 * Serializable scene entry built from a SceneAdaptationBean, keeping scene ids, status flags, name
 * and icons.
 */
package com.calsalio.slznapp.model.livingroom;

import com.calsalio.appliances.scene.model.SceneAdaptationBean;

import java.io.Serializable;

public class LivingAtmosphereBean implements Serializable {

    /**
     * 用户场景ID
     */
    public String userSceneId;
    /**
     * 场景编号
     */
    public int sceneId;

    public String sceneName;
    /**
     * 场景开启状态
     */
    public int runStatus;
    /**
     * 场景是否可用
     */
    public int validity;

    public String atmosphereIcon;
    //场景图标
    public String sceneIcon;


    public int addedStatus;

    /**
     * Copies only scene id, run status, validity and user scene id; sceneName, both icons and
     * addedStatus stay null or 0 until assigned. As the sole constructor, it makes every instance
     * need a source item, and a null item throws NullPointerException.
     */
    public LivingAtmosphereBean(SceneAdaptationBean item) {
        this.sceneId = item.getSceneId();
        this.runStatus = item.getRunStatus();
        this.validity = item.getValidity();
        this.userSceneId = String.valueOf(item.getUserSceneId());
    }
}
