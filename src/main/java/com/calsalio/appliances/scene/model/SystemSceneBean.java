/*
 * Describes one system scene in a listing and can be serialized, sorted and compared. compareTo
 * orders scenes by sceneId from highest to lowest. equals compares seven fields: sceneId,
 * addedStatus, heatRate, sceneName, pictureUrl, animationUrl and attributeTagList. It ignores
 * updateTime, summary and needDevices, so two beans that differ only in those fields are equal.
 * Before comparing, equals turns null or empty strings into "" on both objects, so a call to
 * equals can change their state.
 */
package com.calsalio.appliances.scene.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class SystemSceneBean implements Serializable, Comparable<SystemSceneBean> {

    /**
     * sceneId : 1001
     * sceneName : 系统场景1
     * addedStatus : 1
     * updateTime : 1418518653000
     * summary : 描述摘要描述摘要描述摘要描述摘要
     * heatRate : 0
     * needDevices : CongyoungScene1,CongyoungScene2,CongyoungSceneN
     * attributeTagList : [{"attributeTagId":1001,"attributeTagName":"标签1"},{"attributeTagId":1002,"attributeTagName":"标签2"},{"attributeTagId":1003,"attributeTagName":"标签3"}]
     */

    private int sceneId;
    private String sceneName;
    private String pictureUrl;
    private int addedStatus;
    private long updateTime;
    private String summary;
    private String animationUrl;
    private int heatRate;
    private String needDevices;
    private List<AttributeTagBean> attributeTagList;

    /**
     * Boxes the primitive sceneId. The setter unboxes its argument, so passing null throws
     * NullPointerException.
     */
    public Integer getSceneId() {
        return sceneId;
    }

    public void setSceneId(Integer sceneId) {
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

    public int getAddedStatus() {
        return addedStatus;
    }

    public void setAddedStatus(int addedStatus) {
        this.addedStatus = addedStatus;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public int getHeatRate() {
        return heatRate;
    }

    public void setHeatRate(int heatRate) {
        this.heatRate = heatRate;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getNeedDevices() {
        return needDevices;
    }

    public void setNeedDevices(String needDevices) {
        this.needDevices = needDevices;
    }

    public List<AttributeTagBean> getAttributeTagList() {
        return attributeTagList;
    }

    public void setAttributeTagList(List<AttributeTagBean> attributeTagList) {
        this.attributeTagList = attributeTagList;
    }

    @Override
    public int compareTo(@NonNull SystemSceneBean o) {
        // Subtracts this id from the other's to sort in descending order. For ids 1001 and 1003,
        // 1001.compareTo(1003) returns 1003 - 1001 = 2, so 1003 sorts first.
        return o.sceneId - sceneId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance is never equal to a
        // SystemSceneBean.
        if (o == null || getClass() != o.getClass()) return false;
        SystemSceneBean that = (SystemSceneBean) o;
        if (sceneId != that.sceneId) return false;
        if (addedStatus != that.addedStatus) return false;
        if (heatRate != that.heatRate) return false;
        // Writes "" into a null or empty field on this object and on the other one. A null
        // sceneName on one side and "" on the other compare equal, and afterwards both hold "".
        if (TextUtils.isEmpty(sceneName)) sceneName="";
        if (TextUtils.isEmpty(that.sceneName)) that.sceneName="";
        if (!sceneName.equals(that.sceneName)) return false;
        if (TextUtils.isEmpty(pictureUrl)) pictureUrl="";
        if (TextUtils.isEmpty(that.pictureUrl)) that.pictureUrl="";
        if (!pictureUrl.equals(that.pictureUrl)) return false;
        if (TextUtils.isEmpty(animationUrl)) animationUrl="";
        if (TextUtils.isEmpty(that.animationUrl)) that.animationUrl="";
        if (!animationUrl.equals(that.animationUrl)) return false;
        // attributeTagList may be null. The lists match when they hold equal tags in the same
        // order.
        if (!Objects.equals(attributeTagList, that.attributeTagList)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same seven fields that equals compares, using Objects.hash.
        return Objects.hash(sceneId, addedStatus, heatRate, sceneName, pictureUrl, animationUrl, attributeTagList);
    }

    /**
     * A tag attached to a scene. The outer equals compares these tags element by element, using
     * the equals method below.
     */
    public static class AttributeTagBean implements Serializable{
        /**
         * attributeTagId : 1001
         * attributeTagName : 标签1
         */

        private int attributeTagId;
        /**
         * This class has no setter for attributeTagName; only the getter is shown.
         */
        private String attributeTagName;

        public int getAttributeTagId() {
            return attributeTagId;
        }

        public void setAttributeTagId(int attributeTagId) {
            this.attributeTagId = attributeTagId;
        }

        public String getAttributeTagName() {
            return attributeTagName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AttributeTagBean that = (AttributeTagBean) o;
            // Objects.equals treats two null names as equal, so tags with the same id and no names
            // match.
            return attributeTagId == that.attributeTagId
                    && Objects.equals(attributeTagName, that.attributeTagName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(attributeTagId, attributeTagName);
        }
    }
}
