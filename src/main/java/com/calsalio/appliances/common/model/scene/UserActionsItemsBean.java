/*
 * Describes one action node of a smart linkage: the device or shortcut function, its parameter,
 * the value to apply, and display details such as a config field, a unit code and a colour. It is
 * both Serializable and Parcelable. Each nullable Integer id is parcelled behind a presence byte.
 * The Parcel constructor reads every field back in exactly the order that writeToParcel writes
 * them.
 */
package com.calsalio.appliances.common.model.scene;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * <p>描述：智能联动节点</p>
 */
public class UserActionsItemsBean implements Serializable,Parcelable {
    private String actionItemId;//	String	Y	场景联动行为Id，新增时不需要

    /**
     * Integer rather than int, so a missing id stays null instead of turning into 0; the parcel
     * code keeps that difference.
     */
    private Integer deviceFunctionId;//	int	Y	"设备或者快捷功能Id，如果FastFuncId为0，DeviceId && DeviceFuncId 必填"

    private String deviceFunctionName;//	String	Y	"设备或者快捷功能名称，如果FastFuncId为0，DeviceId && DeviceFuncId 必填"

    private Integer functionParamId;//	int	Y

    private String functionParamName;//	String	Y

    private String actionParamValue;//	String	Y

    private String configDataField;//	String	Y

    private String unitCode;//	String	Y

    private String colorRGB;//	String	Y

    public String getActionItemId() {
        return actionItemId;
    }

    public String getActionParamValue() {
        return actionParamValue;
    }

    public String getColorRGB() {
        return colorRGB;
    }

    public String getConfigDataField() {
        return configDataField;
    }

    public Integer getDeviceFunctionId() {
        return deviceFunctionId;
    }

    public String getDeviceFunctionName() {
        return deviceFunctionName;
    }

    public Integer getFunctionParamId() {
        return functionParamId;
    }

    public String getFunctionParamName() {
        return functionParamName;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setActionItemId(String actionItemId) {
        this.actionItemId = actionItemId;
    }

    public void setActionParamValue(String actionParamValue) {
        this.actionParamValue = actionParamValue;
    }

    public void setColorRGB(String colorRGB) {
        this.colorRGB = colorRGB;
    }

    public void setConfigDataField(String configDataField) {
        this.configDataField = configDataField;
    }

    public void setDeviceFunctionId(Integer deviceFunctionId) {
        this.deviceFunctionId = deviceFunctionId;
    }

    public void setDeviceFunctionName(String deviceFunctionName) {
        this.deviceFunctionName = deviceFunctionName;
    }

    public void setFunctionParamId(Integer functionParamId) {
        this.functionParamId = functionParamId;
    }

    public void setFunctionParamName(String functionParamName) {
        this.functionParamName = functionParamName;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }


    /**
     * No file descriptors are written, so 0 is returned.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no null int, so a marker byte comes first: 0 means null with nothing after
        // it, and 1 means the int follows. For example, id 5 is written as byte 1 and then int 5.
        if (this.deviceFunctionId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.deviceFunctionId);
        }
        // Strings are written directly, since writeString accepts null and readString returns it
        // as null.
        dest.writeString(this.deviceFunctionName);
        dest.writeString(this.functionParamName);
        dest.writeString(this.actionParamValue);
        dest.writeString(this.configDataField);
        dest.writeString(this.unitCode);
        dest.writeString(this.colorRGB);
        // functionParamId is written after the six strings rather than next to deviceFunctionId,
        // and the reader must keep it at that same position.
        if (this.functionParamId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.functionParamId);
        }
        // actionItemId goes last even though it is declared first. Any new field must therefore be
        // added to both the write and the read at matching positions.
        dest.writeString(this.actionItemId);
    }

    /**
     * Leaves every field null; values come only through the setters.
     */
    public UserActionsItemsBean() {
    }

    protected UserActionsItemsBean(Parcel in) {
        // A 0 marker restores null without reading an int; any other byte means an int follows.
        if (in.readByte() == 0) {
            this.deviceFunctionId = null;
        } else {
            this.deviceFunctionId = in.readInt();
        }
        this.deviceFunctionName = in.readString();
        this.functionParamName = in.readString();
        this.actionParamValue = in.readString();
        this.configDataField = in.readString();
        this.unitCode = in.readString();
        this.colorRGB = in.readString();
        // Second presence marker, which sits at the same point as in writeToParcel, after
        // colorRGB.
        if (in.readByte() == 0) {
            this.functionParamId = null;
        } else {
            this.functionParamId = in.readInt();
        }
        this.actionItemId = in.readString();
    }

    /**
     * UserActionsesBean passes this CREATOR to createTypedArrayList to rebuild its list of items
     * from a Parcel.
     */
    public static final Parcelable.Creator<UserActionsItemsBean> CREATOR = new Parcelable.Creator<UserActionsItemsBean>() {
        @Override
        public UserActionsItemsBean createFromParcel(Parcel source) {
            return new UserActionsItemsBean(source);
        }

        @Override
        public UserActionsItemsBean[] newArray(int size) {
            return new UserActionsItemsBean[size];
        }
    };
}
