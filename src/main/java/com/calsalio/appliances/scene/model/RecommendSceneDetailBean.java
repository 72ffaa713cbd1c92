/*
 * Serializable model of a recommended scene's detail, with plain getters and setters for every
 * field. It holds the scene's identity, name, icon, banner, description, label names, a run flag,
 * the user's scene id and the devices the scene needs. The device list uses the nested
 * SceneDeviceVOBean, which SystemSceneDevicesBean copies from. The nested UserExplanationBean
 * holds a title, a text and an icon.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;
import java.util.List;

/**
 * A recommended (system) scene: banner, labels, description, the devices it needs and the user's notes; isRun 1 when the user's copy runs.
 */
public class RecommendSceneDetailBean implements Serializable {
    private int sceneId;
    private String sceneName;
    private String sceneIcon;
    private String banner;
    private String sceneDesc;
    /**
     * Null, not empty, until set.
     */
    private List<String> labelName;
    /**
     * Kept as an int rather than a boolean, so any value can arrive; 0 until set.
     */
    private int isRun;
    /**
     * A string here, while SceneAdaptationBean and SceneIDBean hold the user scene id as an int.
     */
    private String userSceneId;
    /**
     * Entries are SceneDeviceVOBean, the type that SystemSceneDevicesBean's copy constructor
     * takes.
     */
    private List<SceneDeviceVOBean> sceneDeviceVO;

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

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getSceneDesc() {
        return sceneDesc;
    }

    public void setSceneDesc(String sceneDesc) {
        this.sceneDesc = sceneDesc;
    }

    public List<String> getLabelName() {
        return labelName;
    }

    public void setLabelName(List<String> labelName) {
        this.labelName = labelName;
    }

    public int getIsRun() {
        return isRun;
    }

    public void setIsRun(int isRun) {
        this.isRun = isRun;
    }

    public String getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(String userSceneId) {
        this.userSceneId = userSceneId;
    }

    public List<SceneDeviceVOBean> getSceneDeviceVO() {
        return sceneDeviceVO;
    }

    public void setSceneDeviceVO(List<SceneDeviceVOBean> sceneDeviceVO) {
        this.sceneDeviceVO = sceneDeviceVO;
    }

    /**
     * One needed device: its picture address and type name, both null until set.
     */
    public static class SceneDeviceVOBean implements Serializable {
        private String pictureUrl;
        private String deviceTypeName;

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public void setDeviceTypeName(String deviceTypeName) {
            this.deviceTypeName = deviceTypeName;
        }

    }

    /**
     * A title, description and icon triple; all three strings are null until set.
     */
    public static class UserExplanationBean implements Serializable {
        private String title;
        private String desc;
        private String icon;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

    }

}
