/*
 * Holds one action record of a scene API response as a mutable, serializable bean whose getters
 * and setters store and return values with no checks or conversion, so numeric fields read 0 and
 * object fields read null until set. Nested detail sits in a list of ActionItem objects, and
 * printing this object calls each item's own toString. Nothing here relates one id to another or
 * checks codes such as actionsType or isDisplay; the values mean only what the code that fills
 * them intends. Java serialization writes the item list too, provided the list implementation is
 * serializable.
 */
package cn.tortanex.sdk.sceneapi.response;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class's members; adding,
 * removing or retyping a field changes it, and bytes written with the earlier members then fail to
 * deserialize.
 */
public class Action implements Serializable {

    /**
     * Each ActionItem also carries an actionsId; this class neither copies nor compares the two,
     * so keeping them equal is up to the code that builds the objects.
     */
    private long actionsId;
    private long ruleId;
    /**
     * Stored independently of nestedRule below; no method here derives one from the other.
     */
    private long nestedRuleId;
    private long deviceTypeId;
    private long productId;
    private long equivalentActionsId;
    private String deviceName;
    private long sceneId;
    /**
     * Stored as given with no unit conversion; the setter accepts any long, negative values
     * included.
     */
    private long delayTime;
    private long subSceneIndex;
    private long infraredDeviceTypeId;
    private long isDisplay;
    private long actionsType;
    private String actionsUrl;
    private long deviceType;
    /**
     * Kept as one String and never parsed here; no Condition objects are built from it in this
     * class.
     */
    private String conditionInstances;
    private String infraredDeviceTypeName;
    private long actProductId;
    private long creatorId;
    private long roleId;
    private long nestedRule;
    /**
     * A long here, while Condition declares matchResult as a String, so moving a value between the
     * two types needs an explicit conversion.
     */
    private long matchResult;
    /**
     * A long here but a String in Condition, so the same conversion applies.
     */
    private long devices;
    private String deviceTypeName;
    private String pictureUrl;
    /**
     * Null until set, because no initializer creates a list; callers iterating it must check for
     * null first.
     */
    private List<ActionItem> actionsItems;
    private List<String> urlKeyValueList;

    public long getActionsId() {
        return actionsId;
    }

    public void setActionsId(long actionsId) {
        this.actionsId = actionsId;
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }

    public long getNestedRuleId() {
        return nestedRuleId;
    }

    public void setNestedRuleId(long nestedRuleId) {
        this.nestedRuleId = nestedRuleId;
    }

    public long getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getEquivalentActionsId() {
        return equivalentActionsId;
    }

    public void setEquivalentActionsId(long equivalentActionsId) {
        this.equivalentActionsId = equivalentActionsId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public long getSubSceneIndex() {
        return subSceneIndex;
    }

    public void setSubSceneIndex(long subSceneIndex) {
        this.subSceneIndex = subSceneIndex;
    }

    public long getInfraredDeviceTypeId() {
        return infraredDeviceTypeId;
    }

    public void setInfraredDeviceTypeId(long infraredDeviceTypeId) {
        this.infraredDeviceTypeId = infraredDeviceTypeId;
    }

    public long getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(long isDisplay) {
        this.isDisplay = isDisplay;
    }

    public long getActionsType() {
        return actionsType;
    }

    public void setActionsType(long actionsType) {
        this.actionsType = actionsType;
    }

    public String getActionsUrl() {
        return actionsUrl;
    }

    public void setActionsUrl(String actionsUrl) {
        this.actionsUrl = actionsUrl;
    }

    public long getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(long deviceType) {
        this.deviceType = deviceType;
    }

    public String getConditionInstances() {
        return conditionInstances;
    }

    public void setConditionInstances(String conditionInstances) {
        this.conditionInstances = conditionInstances;
    }

    public String getInfraredDeviceTypeName() {
        return infraredDeviceTypeName;
    }

    public void setInfraredDeviceTypeName(String infraredDeviceTypeName) {
        this.infraredDeviceTypeName = infraredDeviceTypeName;
    }

    public long getActProductId() {
        return actProductId;
    }

    public void setActProductId(long actProductId) {
        this.actProductId = actProductId;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public long getNestedRule() {
        return nestedRule;
    }

    public void setNestedRule(long nestedRule) {
        this.nestedRule = nestedRule;
    }

    public long getMatchResult() {
        return matchResult;
    }

    public void setMatchResult(long matchResult) {
        this.matchResult = matchResult;
    }

    public long getDevices() {
        return devices;
    }

    public void setDevices(long devices) {
        this.devices = devices;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public List<ActionItem> getActionsItems() {
        return actionsItems;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list, or to the one
     * returned by getActionsItems, show through this object.
     */
    public void setActionsItems(List<ActionItem> actionsItems) {
        this.actionsItems = actionsItems;
    }

    public List<String> getUrlKeyValueList() {
        return urlKeyValueList;
    }

    /**
     * Same reference handling as setActionsItems: the list is kept, not copied.
     */
    public void setUrlKeyValueList(List<String> urlKeyValueList) {
        this.urlKeyValueList = urlKeyValueList;
    }

    @NonNull
    @Override
    public String toString() {
        // Builds a one-line debug string; String fields are wrapped in single quotes and show as
        // 'null' when unset, and actionsItems prints through ActionItem.toString for each element.
        // The output order follows this method, not the declarations: actionsItems comes after
        // deviceType and urlKeyValueList after roleId.
        return "Action{" +
                "actionsId=" + actionsId +
                ", ruleId=" + ruleId +
                ", nestedRuleId=" + nestedRuleId +
                ", deviceTypeId=" + deviceTypeId +
                ", productId=" + productId +
                ", equivalentActionsId=" + equivalentActionsId +
                ", deviceName='" + deviceName + '\'' +
                ", sceneId=" + sceneId +
                ", delayTime=" + delayTime +
                ", subSceneIndex=" + subSceneIndex +
                ", infraredDeviceTypeId=" + infraredDeviceTypeId +
                ", isDisplay=" + isDisplay +
                ", actionsType=" + actionsType +
                ", actionsUrl='" + actionsUrl + '\'' +
                ", deviceType=" + deviceType +
                ", actionsItems=" + actionsItems +
                ", conditionInstances='" + conditionInstances + '\'' +
                ", infraredDeviceTypeName='" + infraredDeviceTypeName + '\'' +
                ", actProductId=" + actProductId +
                ", creatorId=" + creatorId +
                ", roleId=" + roleId +
                ", urlKeyValueList=" + urlKeyValueList +
                ", nestedRule=" + nestedRule +
                ", matchResult=" + matchResult +
                ", devices=" + devices +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                '}';
    }
}
