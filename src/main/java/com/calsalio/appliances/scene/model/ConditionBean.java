/*
 * Groups a condition type name and key with a list of ConditionsBean entries, and orders groups by
 * that key. compareTo maps each key to a fixed priority through priorityOf and puts higher
 * priorities first, so a sorted list holds DEVICE_DATA groups ahead of LOCATION_ATTR, then
 * TIMMING, then any other key. Each ConditionsBean entry carries a condition id, a name, an option
 * name, a device id, an icon URL, an icon resource id, a product id and an attached
 * UserConditionInstancesBean.
 */
package com.calsalio.appliances.scene.model;

import androidx.annotation.NonNull;

import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;

import java.io.Serializable;
import java.util.List;

public class ConditionBean implements Serializable,Comparable<ConditionBean> {

    private String conditionTypeName;
    private String conditionTypeKey;

    private List<ConditionsBean> conditions;

    public String getConditionTypeName() {
        return conditionTypeName;
    }

    public void setConditionTypeName(String conditionTypeName) {
        this.conditionTypeName = conditionTypeName;
    }

    public String getConditionTypeKey() {
        return conditionTypeKey;
    }

    public void setConditionTypeKey(String conditionTypeKey) {
        this.conditionTypeKey = conditionTypeKey;
    }

    public List<ConditionsBean> getConditions() {
        return conditions;
    }

    public void setConditions(List<ConditionsBean> conditions) {
        this.conditions = conditions;
    }

    /**
     * Subtracts this priority from the other's, giving descending order: this TIMMING (1) against
     * o DEVICE_DATA (3) returns 3 - 1 = 2, so this sorts after o. Equal priorities, including two
     * unknown keys, compare as 0 and keep their relative order under a stable sort such as
     * Collections.sort.
     */
    @Override
    public int compareTo(@NonNull ConditionBean o) {
        int n0=priorityOf(o.getConditionTypeKey());
        return priorityOf(o.getConditionTypeKey())-priorityOf(this.getConditionTypeKey());
    }

    /**
     * Keys match exactly and case-sensitively; any key not listed gets 0, the lowest. A switch on
     * a null String throws NullPointerException, so both compared objects need a non-null
     * conditionTypeKey.
     */
    private int priorityOf(String key){
        switch (key) {
            case "TIMMING":
                return 1;
            case "LOCATION_ATTR":
                return 2;
            case "DEVICE_DATA":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Static and Serializable so entries travel with the outer object when it is serialized; a
     * UserConditionInstancesBean set on an entry must then be serializable too.
     */
    public static class ConditionsBean implements Serializable {

        private String conditionName;
        private String conditionOptionName;
        private String deviceId;
        private int conditionId;
        private String icoUrl;
        private int productId;

        /**
         * Primitive int, so it reads 0 until set.
         */
        private int iconResId;

        public int getConditionId() {
            return conditionId;
        }

        public void setConditionId(int conditionId) {
            this.conditionId = conditionId;
        }

        public String getConditionName() {
            return conditionName;
        }

        public void setConditionName(String conditionName) {
            this.conditionName = conditionName;
        }

        public String getConditionOptionName() {
            return conditionOptionName;
        }

        public void setConditionOptionName(String conditionOptionName) {
            this.conditionOptionName = conditionOptionName;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getIcoUrl() {
            return icoUrl;
        }

        public void setIcoUrl(String icoUrl) {
            this.icoUrl = icoUrl;
        }

        public int getIconResId() {
            return iconResId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        /**
         * Declared among the accessors rather than with the other fields, but it is an ordinary
         * instance field and null until set.
         */
        private UserConditionInstancesBean userConditionInstancesBean;

        public UserConditionInstancesBean getUserConditionInstancesBean() {
            return userConditionInstancesBean;
        }

        public void setUserConditionInstancesBean(UserConditionInstancesBean userConditionInstancesBean) {
            this.userConditionInstancesBean = userConditionInstancesBean;
        }


        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }
    }
}
