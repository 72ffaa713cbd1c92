/*
 * Groups one sub-scene: its index, a logical expression string, the list of condition beans, the
 * list of action beans and an enable time. It is Parcelable only. writeToParcel nests each list
 * element through that element's own writeToParcel, and the Parcel constructor rebuilds the lists
 * through the element classes' CREATOR fields. The order of the five fields in the stream is fixed
 * by the write/read pair.
 */
package com.calsalio.appliances.common.model.scene;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserCustomSceneBean implements Parcelable {
    /**
     * Keeps the given list references as they are, without copying them, so later changes to those
     * lists by the caller show through the getters.
     */
    public UserCustomSceneBean(Integer subSceneIndex, String logicalExpression, List<UserConditionInstancesBean> userConditionInstances, List<UserActionsesBean> userActionses, String enableTime) {
        this.subSceneIndex = subSceneIndex;
        this.logicalExpression = logicalExpression;
        this.userConditionInstances = userConditionInstances;
        this.userActionses = userActionses;
        this.enableTime = enableTime;
    }

    private Integer subSceneIndex;
    private String logicalExpression;
    private List<UserConditionInstancesBean> userConditionInstances;
    private List<UserActionsesBean> userActionses;
    private String enableTime;

    public String getEnableTime() {
        return enableTime;
    }

    public String getLogicalExpression() {
        return logicalExpression;
    }

    public Integer getSubSceneIndex() {
        return subSceneIndex;
    }

    public List<UserActionsesBean> getUserActionses() {
        return userActionses;
    }

    public List<UserConditionInstancesBean> getUserConditionInstances() {
        return userConditionInstances;
    }

    public void setEnableTime(String enableTime) {
        this.enableTime = enableTime;
    }

    public void setLogicalExpression(String logicalExpression) {
        this.logicalExpression = logicalExpression;
    }

    public void setSubSceneIndex(Integer subSceneIndex) {
        this.subSceneIndex = subSceneIndex;
    }

    public void setUserActionses(List<UserActionsesBean> userActionses) {
        this.userActionses = userActionses;
    }

    public void setUserConditionInstances(List<UserConditionInstancesBean> userConditionInstances) {
        this.userConditionInstances = userConditionInstances;
    }


    public static final Parcelable.Creator<UserCustomSceneBean> CREATOR = new Parcelable.Creator<UserCustomSceneBean>() {
        @Override
        public UserCustomSceneBean createFromParcel(Parcel in) {
            return new UserCustomSceneBean(in);
        }

        @Override
        public UserCustomSceneBean[] newArray(int size) {
            return new UserCustomSceneBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // subSceneIndex uses the same 0/1 presence byte as the Integer fields of
        // UserConditionInstancesBean, and it is checked first on read.
        if (subSceneIndex == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(subSceneIndex);
        }
        dest.writeString(logicalExpression);
        // writeTypedList writes a length and then each element through its own writeToParcel. A
        // null list is written as a marker instead, so the element writers must stay in step with
        // their CREATORs for the stream to remain aligned.
        dest.writeTypedList(userConditionInstances);
        dest.writeTypedList(userActionses);
        dest.writeString(enableTime);
    }

    protected UserCustomSceneBean(Parcel in) {
        if (in.readByte() == 0) {
            subSceneIndex = null;
        } else {
            subSceneIndex = in.readInt();
        }
        logicalExpression = in.readString();
        // createTypedArrayList returns a new ArrayList built through each CREATOR, or null if a
        // null list was written, so the rebuilt lists are never the caller's original instances.
        userConditionInstances = in.createTypedArrayList(UserConditionInstancesBean.CREATOR);
        userActionses = in.createTypedArrayList(UserActionsesBean.CREATOR);
        enableTime = in.readString();
    }
}
