/*
 * Describes one recommended scene: its ids, its name, a source type, banner and icon images, and a
 * list of label names. equals and hashCode let instances be compared by value, for example to drop
 * duplicates from a list or to serve as keys in a hash set. Both methods use the same seven
 * fields, so equal objects always produce the same hash. sourceType and findIcon take no part in
 * either, so two scenes that differ only in those count as equal.
 */
package com.calsalio.appliances.common.model.scene;

import java.util.List;

public class RecommendSceneBean {

    /**
     * banner : banner图片
     * findIcon : 发现图标
     * homeIcon : 首页图标
     * sceneIcon : 场景图标
     * sourceType : 来源类型
     * sceneName : 学生都在上课随处看看
     * sceneId : 3
     * manageId : 2
     * labelName : [粉红,大连]
     */

    private int sourceType;
    private String sceneName;
    private int sceneId;
    private int manageId;
    private String banner;
    private String findIcon;
    private String homeIcon;
    private String sceneIcon;
    /**
     * Compared with List.equals, so the same labels in a different order make two scenes unequal.
     */
    private List<String> labelName;


    public String getBanner() {
        return banner;
    }

    public String getFindIcon() {
        return findIcon;
    }

    public String getHomeIcon() {
        return homeIcon;
    }

    public String getSceneIcon() {
        return sceneIcon;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSceneName() {
        return sceneName;
    }

    public int getSceneId() {
        return sceneId;
    }

    public int getManageId() {
        return manageId;
    }


    public List<String> getLabelName() {
        return labelName;
    }


    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setFindIcon(String findIcon) {
        this.findIcon = findIcon;
    }

    public void setHomeIcon(String homeIcon) {
        this.homeIcon = homeIcon;
    }

    public void setSceneIcon(String sceneIcon) {
        this.sceneIcon = sceneIcon;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setManageId(int manageId) {
        this.manageId = manageId;
    }

    public void setLabelName(List<String> labelName) {
        this.labelName = labelName;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain RecommendSceneBean, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        RecommendSceneBean that = (RecommendSceneBean) o;

        // The int ids are checked first because they are cheap to compare and reject most
        // mismatches before any string comparison.
        if (manageId != that.manageId) return false;
        if (sceneId != that.sceneId) return false;
        // Each object field is compared null-safely: two nulls match, while a null and a non-null
        // do not.
        if (sceneName != null ? !sceneName.equals(that.sceneName) : that.sceneName != null)
            return false;
        if (homeIcon != null ? !homeIcon.equals(that.homeIcon) : that.homeIcon != null)
            return false;
        if (banner != null ? !banner.equals(that.banner) : that.banner != null)
            return false;
        if (labelName != null ? !labelName.equals(that.labelName) : that.labelName != null)
            return false;
        return sceneIcon != null ? sceneIcon.equals(that.sceneIcon) : that.sceneIcon == null;

    }

    @Override
    public int hashCode() {
        // Starts from manageId and folds in each field by multiplying the running result by 31 and
        // adding that field's hash, with null counting as 0. With the sample values, manageId 2
        // and sceneId 3 give 2*31+3 = 65 before the string fields are added.
        int result = manageId;
        result = 31 * result + sceneId;
        result = 31 * result + (sceneName != null ? sceneName.hashCode() : 0);
        result = 31 * result + (homeIcon != null ? homeIcon.hashCode() : 0);
        result = 31 * result + (banner != null ? banner.hashCode() : 0);
        result = 31 * result + (labelName != null ? labelName.hashCode() : 0);
        result = 31 * result + (sceneIcon != null ? sceneIcon.hashCode() : 0);
        return result;
    }
}
