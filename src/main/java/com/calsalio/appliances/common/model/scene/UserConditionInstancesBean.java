/*
 * Holds one condition of a user-defined scene as a mutable bean: numeric ids, the value to compare
 * with its operator, display names, a time point and repetition, a map circle (centre, radius, id,
 * address), device type and product data, and a city. Instances are filled through the setters and
 * can travel either through Java serialization or through an Android Parcel. For the Parcel route,
 * writeToParcel and the protected Parcel constructor form a pair that must write and read the same
 * fields in the same order with the same types. Nullable Integer fields carry a one-byte presence
 * flag in that stream.
 */
package com.calsalio.appliances.common.model.scene;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * The two transport paths are separate: Java serialization stores every non-transient field on its
 * own, while the Parcel path stores only what writeToParcel writes, which here is every declared
 * field.
 */
public class UserConditionInstancesBean implements Serializable, Parcelable {

    /**
     * userConditionInstanceId, conditionId, operatorId, queryParamId and conditionTypeId are the
     * only boxed Integer fields, so they alone can be null and they alone get a presence byte in
     * the parcel code.
     */
    private Integer userConditionInstanceId;
    private Integer conditionId;
    private Integer operatorId;
    private String conditionValue;
    private Integer queryParamId;
    private String runDataField;
    private String deviceId;
    private String conditionTypeKey;
    private String conditionTypeName;
    private String conditionOptionName;
    private String conditionName;
    private String operatorName;
    private String conditionValueName;
    private String unitCode;
    private String icoUrl;
    private String timePoint;
    private String repetition;
    /**
     * Read from the parcel by readParcelable, so it may be null both before and after a round
     * trip.
     */
    private LatLng centerPos;
    /**
     * Primitive fields such as radius, iconResId and the device ids default to 0 when never set,
     * and 0 is parcelled like any other value, so a reader cannot tell "unset" from an explicit
     * zero.
     */
    private int radius;
    private String circleId;
    private String address;
    private int iconResId;
    private Integer conditionTypeId;
    private int productId;
    private int deviceSubTypeId;
    private String deviceSubTypeName;
    private int deviceTypeId;
    private String deviceTypeName;
    /**
     * The only long field; it is written with writeLong and read with readLong, and reading it as
     * an int would shift every later read by four bytes.
     */
    private long cityCode;
    private String cityName;

    public String getAddress() {
        return address;
    }

    public LatLng getCenterPos() {
        return centerPos;
    }

    public String getCircleId() {
        return circleId;
    }

    public long getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public Integer getConditionId() {
        return conditionId;
    }

    public String getConditionName() {
        return conditionName;
    }

    public String getConditionOptionName() {
        return conditionOptionName;
    }

    public Integer getConditionTypeId() {
        return conditionTypeId;
    }

    public String getConditionTypeKey() {
        return conditionTypeKey;
    }

    public String getConditionTypeName() {
        return conditionTypeName;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public String getConditionValueName() {
        return conditionValueName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceSubTypeId() {
        return deviceSubTypeId;
    }

    public String getDeviceSubTypeName() {
        return deviceSubTypeName;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getIcoUrl() {
        return icoUrl;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Integer getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public int getProductId() {
        return productId;
    }

    public Integer getQueryParamId() {
        return queryParamId;
    }

    public int getRadius() {
        return radius;
    }

    public String getRepetition() {
        return repetition;
    }

    public String getRunDataField() {
        return runDataField;
    }

    public String getTimePoint() {
        return timePoint;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public Integer getUserConditionInstanceId() {
        return userConditionInstanceId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCenterPos(LatLng centerPos) {
        this.centerPos = centerPos;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setCityCode(long cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setConditionId(Integer conditionId) {
        this.conditionId = conditionId;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public void setConditionOptionName(String conditionOptionName) {
        this.conditionOptionName = conditionOptionName;
    }

    public void setConditionTypeId(Integer conditionTypeId) {
        this.conditionTypeId = conditionTypeId;
    }

    public void setConditionTypeKey(String conditionTypeKey) {
        this.conditionTypeKey = conditionTypeKey;
    }

    public void setConditionTypeName(String conditionTypeName) {
        this.conditionTypeName = conditionTypeName;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    public void setConditionValueName(String conditionValueName) {
        this.conditionValueName = conditionValueName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSubTypeId(int deviceSubTypeId) {
        this.deviceSubTypeId = deviceSubTypeId;
    }

    public void setDeviceSubTypeName(String deviceSubTypeName) {
        this.deviceSubTypeName = deviceSubTypeName;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setOperatorId(Integer operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setQueryParamId(Integer queryParamId) {
        this.queryParamId = queryParamId;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setRepetition(String repetition) {
        this.repetition = repetition;
    }

    public void setRunDataField(String runDataField) {
        this.runDataField = runDataField;
    }

    public void setTimePoint(String timePoint) {
        this.timePoint = timePoint;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public void setUserConditionInstanceId(Integer userConditionInstanceId) {
        this.userConditionInstanceId = userConditionInstanceId;
    }

    /**
     * Leaves every reference field null and every int and long at 0, for callers that build the
     * condition step by step through the setters.
     */
    public UserConditionInstancesBean() {
    }


    /**
     * Android finds this static field by name when it rebuilds the object, for example when
     * UserCustomSceneBean calls createTypedArrayList with it. Each call delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<UserConditionInstancesBean> CREATOR = new Creator<UserConditionInstancesBean>() {
        @Override
        public UserConditionInstancesBean createFromParcel(Parcel in) {
            return new UserConditionInstancesBean(in);
        }

        @Override
        public UserConditionInstancesBean[] newArray(int size) {
            return new UserConditionInstancesBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel written below holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence-flag pattern: a null Integer is written as a single byte 0, and a non-null one
        // as byte 1 followed by its int. For example, conditionId = 7 writes 1 then 7, while null
        // writes only 0. The reader checks the byte before deciding whether to call readInt.
        if (userConditionInstanceId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(userConditionInstanceId);
        }
        if (conditionId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(conditionId);
        }
        if (operatorId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(operatorId);
        }
        // writeString accepts null and readString returns it as null, so String fields need no
        // separate flag.
        dest.writeString(conditionValue);
        if (queryParamId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(queryParamId);
        }
        dest.writeString(runDataField);
        dest.writeString(deviceId);
        dest.writeString(conditionTypeKey);
        dest.writeString(conditionTypeName);
        dest.writeString(conditionOptionName);
        dest.writeString(conditionName);
        dest.writeString(operatorName);
        dest.writeString(conditionValueName);
        dest.writeString(unitCode);
        dest.writeString(icoUrl);
        dest.writeString(timePoint);
        dest.writeString(repetition);
        // writeParcelable writes the object's class name and contents, or a null marker, and
        // passes flags on to the LatLng's own writer.
        dest.writeParcelable(centerPos, flags);
        dest.writeInt(radius);
        dest.writeString(circleId);
        dest.writeString(address);
        dest.writeInt(iconResId);
        // conditionTypeId is written here, after iconResId, rather than in declaration order. The
        // constructor reads it at the same position, and both sides must keep that position.
        if (conditionTypeId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(conditionTypeId);
        }
        dest.writeInt(productId);
        dest.writeInt(deviceSubTypeId);
        dest.writeString(deviceSubTypeName);
        dest.writeInt(deviceTypeId);
        dest.writeString(deviceTypeName);
        dest.writeLong(cityCode);
        dest.writeString(cityName);
    }

    /**
     * Mirror of writeToParcel: each read must match the type and position of the corresponding
     * write. A mismatch shifts every later read. For example, skipping the flag read for
     * conditionId would take that flag byte as part of an int and misread every field after it.
     */
    protected UserConditionInstancesBean(Parcel in) {
        if (in.readByte() == 0) {
            userConditionInstanceId = null;
        } else {
            userConditionInstanceId = in.readInt();
        }
        if (in.readByte() == 0) {
            conditionId = null;
        } else {
            conditionId = in.readInt();
        }
        if (in.readByte() == 0) {
            operatorId = null;
        } else {
            operatorId = in.readInt();
        }
        conditionValue = in.readString();
        if (in.readByte() == 0) {
            queryParamId = null;
        } else {
            queryParamId = in.readInt();
        }
        runDataField = in.readString();
        deviceId = in.readString();
        conditionTypeKey = in.readString();
        conditionTypeName = in.readString();
        conditionOptionName = in.readString();
        conditionName = in.readString();
        operatorName = in.readString();
        conditionValueName = in.readString();
        unitCode = in.readString();
        icoUrl = in.readString();
        timePoint = in.readString();
        repetition = in.readString();
        // Passing LatLng's class loader lets the class name stored in the parcel be resolved when
        // the object is rebuilt.
        centerPos = in.readParcelable(LatLng.class.getClassLoader());
        radius = in.readInt();
        circleId = in.readString();
        address = in.readString();
        iconResId = in.readInt();
        if (in.readByte() == 0) {
            conditionTypeId = null;
        } else {
            conditionTypeId = in.readInt();
        }
        productId = in.readInt();
        deviceSubTypeId = in.readInt();
        deviceSubTypeName = in.readString();
        deviceTypeId = in.readInt();
        deviceTypeName = in.readString();
        cityCode = in.readLong();
        cityName = in.readString();
    }
}
