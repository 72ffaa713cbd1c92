/*
 * Holds one scene record as plain fields with getters and setters, plus nested types for the
 * scene's rules, each rule's conditions and actions, and its device listings. Only three things
 * here go beyond reading or writing one field: the two type checks on userSceneType and the text
 * built by toString. Setters store the references they are given without checks or copying, so a
 * caller and this bean share any list passed in. Every type here implements Serializable, so a
 * SceneBean can be written with Java serialization as long as the list implementations it holds
 * are serializable too.
 */
package cn.tortanex.sdk.sceneapi.response;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so instances come from the implicit no-argument constructor and are
 * filled through setters. Every field starts at its Java default (0, or null for references)
 * except userSceneType.
 */
public class SceneBean implements Serializable {

    private long userSceneId;
    private long sceneId;
    private String sceneName;
    private String pictureUrl;
    private long runStatus;
    private long addedStatus;
    private long validity;
    private String summary;
    private long runDuration;
    /**
     * Elements are the package's UserSceneDevice type, whose own toString supplies their text when
     * this list is printed.
     */
    private List<UserSceneDevice> userSceneDevices;
    private String animationUrl;
    private List<UserRule> userRules;
    /**
     * Starts at -1, so a new bean is neither smart (0) nor manual (1). isSmartScene and
     * isManualScene both return false until setUserSceneType stores 0 or 1.
     */
    private int userSceneType = -1;
    private int heatRate;
    private int vigorIndex;
    private List<SceneDeviceVOListItem> sceneDeviceVOList;
    /**
     * Kept as a String, not a number, so callers that need a count must parse it themselves.
     */
    private String adaptCount;

    /**
     * Separate from runStatus and addedStatus, and reached only through getSceneStatus and
     * setSceneStatus.
     */
    private int sceneStatus;




    public String getAdaptCount() {
        return adaptCount;
    }

    public void setAdaptCount(String adaptCount) {
        this.adaptCount = adaptCount;
    }

    public long getAddedStatus() {
        return addedStatus;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public int getHeatRate() {
        return heatRate;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public long getRunDuration() {
        return runDuration;
    }

    public long getRunStatus() {
        return runStatus;
    }

    public List<SceneDeviceVOListItem> getSceneDeviceVOList() {
        return sceneDeviceVOList;
    }

    public long getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSummary() {
        return summary;
    }

    public List<UserRule> getUserRules() {
        return userRules;
    }

    public List<UserSceneDevice> getUserSceneDevices() {
        return userSceneDevices;
    }

    public long getUserSceneId() {
        return userSceneId;
    }

    public int getUserSceneType() {
        return userSceneType;
    }


    public int getVigorIndex() {
        return vigorIndex;
    }

    public void setAddedStatus(long addedStatus) {
        this.addedStatus = addedStatus;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public void setHeatRate(int heatRate) {
        this.heatRate = heatRate;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setRunDuration(long runDuration) {
        this.runDuration = runDuration;
    }

    public void setRunStatus(long runStatus) {
        this.runStatus = runStatus;
    }

    public void setSceneDeviceVOList(List<SceneDeviceVOListItem> sceneDeviceVOList) {
        this.sceneDeviceVOList = sceneDeviceVOList;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUserRules(List<UserRule> userRules) {
        this.userRules = userRules;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through getUserSceneDevices. The same holds for the other list setters in this class.
     */
    public void setUserSceneDevices(List<UserSceneDevice> userSceneDevices) {
        this.userSceneDevices = userSceneDevices;
    }

    public void setUserSceneId(long userSceneId) {
        this.userSceneId = userSceneId;
    }

    public void setUserSceneType(int userSceneType) {
        this.userSceneType = userSceneType;
    }

    public void setVigorIndex(int vigorIndex) {
        this.vigorIndex = vigorIndex;
    }

    public long getValidity() {
        return validity;
    }

    public void setValidity(long validity) {
        this.validity = validity;
    }

    /**
     * Exact comparison with 0. After setUserSceneType(0) this returns true and isManualScene
     * returns false. Any other value, including the default -1, gives false.
     */
    public boolean isSmartScene() {
        return (userSceneType == 0);
    }

    /**
     * True only for 1. A value such as 2 or -1 makes this and isSmartScene both false, so a false
     * result here does not mean the scene is smart.
     */
    public boolean isManualScene() {
        return (userSceneType == 1);
    }


    /**
     * One rule of the scene: an id and a name together with the condition instances and actions
     * that belong to it. Both lists stay null until set.
     */
    public static class UserRule implements Serializable {

        private long userRuleId;
        private String userRuleName;
        private List<UserConditionInstance> userConditionInstances;
        private List<UserAction> userActions;

        public List<UserAction> getUserActions() {
            return userActions;
        }

        public List<UserConditionInstance> getUserConditionInstances() {
            return userConditionInstances;
        }

        public long getUserRuleId() {
            return userRuleId;
        }

        public String getUserRuleName() {
            return userRuleName;
        }

        public void setUserActions(List<UserAction> userActions) {
            this.userActions = userActions;
        }

        public void setUserConditionInstances(List<UserConditionInstance> userConditionInstances) {
            this.userConditionInstances = userConditionInstances;
        }

        public void setUserRuleId(long userRuleId) {
            this.userRuleId = userRuleId;
        }

        public void setUserRuleName(String userRuleName) {
            this.userRuleName = userRuleName;
        }

    }

    /**
     * A single condition tied to one device through deviceId and deviceName. conditionTypeId is an
     * int, so it reads 0 until set.
     */
    public static class UserConditionInstance implements Serializable {

        private String conditionName;
        private int conditionTypeId;
        private String conditionTypeName;
        private String deviceId;
        private String deviceName;
        private String pictureUrl;

        public String getConditionName() {
            return conditionName;
        }

        public int getConditionTypeId() {
            return conditionTypeId;
        }

        public String getConditionTypeName() {
            return conditionTypeName;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setConditionName(String conditionName) {
            this.conditionName = conditionName;
        }

        public void setConditionTypeId(int conditionTypeId) {
            this.conditionTypeId = conditionTypeId;
        }

        public void setConditionTypeName(String conditionTypeName) {
            this.conditionTypeName = conditionTypeName;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }

    /**
     * Unlike SceneLog.UserAction, which has the same simple name, this type stores userActionsType
     * as an int and has no result status or item list. The two are not interchangeable.
     */
    public static class UserAction implements Serializable {

        private String deviceId;
        private String deviceName;
        private String pictureUrl;
        private int userActionsType;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public int getUserActionsType() {
            return userActionsType;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public void setUserActionsType(int userActionsType) {
            this.userActionsType = userActionsType;
        }
    }

    /**
     * Here deviceTypeId is a long and deviceSubTypeId is a String, while UserSceneDevice keeps its
     * subtype id as an int. Converting between the two needs an explicit parse or format step.
     */
    public static class SceneDeviceVOListItem implements Serializable {

        private long deviceTypeId;
        private String deviceSubTypeId;
        private String deviceTypeName;
        private String pictureUrl;
        private String productName;
        private long productId;

        public String getDeviceSubTypeId() {
            return deviceSubTypeId;
        }

        public long getDeviceTypeId() {
            return deviceTypeId;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public long getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setDeviceSubTypeId(String deviceSubTypeId) {
            this.deviceSubTypeId = deviceSubTypeId;
        }

        public void setDeviceTypeId(long deviceTypeId) {
            this.deviceTypeId = deviceTypeId;
        }

        public void setDeviceTypeName(String deviceTypeName) {
            this.deviceTypeName = deviceTypeName;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        @NonNull
        @Override
        public String toString() {
            // String fields are wrapped in single quotes and numeric fields are not. A null string
            // prints as 'null' inside the quotes, and the numeric fields print 0 when unset.
            return "SceneDeviceVOList{" + "deviceTypeId=" + deviceTypeId + ", deviceSubTypeId='"
                    + deviceSubTypeId + '\'' + ", deviceTypeName='" + deviceTypeName + '\''
                    + ", pictureUrl='" + pictureUrl + '\'' + ", productName='" + productName + '\''
                    + ", productId=" + productId + '}';
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Each list prints through the list's own toString, which calls each element's toString.
        // For example, sceneDeviceVOList appears as [SceneDeviceVOList{...}, ...], and a null list
        // prints as null. userRules, adaptCount and sceneStatus do not appear in the output.
        return "SceneBean{" +
                "userSceneId=" + userSceneId +
                ", sceneId=" + sceneId +
                ", sceneName='" + sceneName + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", runStatus=" + runStatus +
                ", addedStatus=" + addedStatus +
                ", validity=" + validity +
                ", summary='" + summary + '\'' +
                ", runDuration=" + runDuration +
                ", userSceneDevices=" + userSceneDevices +
                ", animationUrl='" + animationUrl + '\'' +
                ", userSceneType=" + userSceneType +
                ", heatRate=" + heatRate +
                ", vigorIndex=" + vigorIndex +
                ", sceneDeviceVOList=" + sceneDeviceVOList +
                '}';
    }

    /**
     * The accessors for sceneStatus come after toString in this file, but they behave like the
     * other plain getters and setters.
     */
    public int getSceneStatus() {
        return sceneStatus;
    }

    public void setSceneStatus(int sceneStatus) {
        this.sceneStatus = sceneStatus;
    }
}
