/*
 * Carries one circular area between Android components as a Parcelable. writeToParcel writes the
 * eight fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. The two sides must stay in step: adding, removing or reordering a field
 * on only one side shifts every later read onto the wrong bytes. Setters and getters store and
 * return values without checks.
 */
package com.calsalio.appliances.common.model.scene;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A geofence circle of a scene's location condition: centre, radius in metres, and moveValue, the
 * condition value (arrive or leave) the fence reports. Passed to MapCircleService in an Intent.
 */
public class MapCircleDetailBean implements Parcelable {

    private String circleId;
    private int userConditionInstanceId;
    private String circleName;
    private double latitude;
    private double longitude;
    private int radius;
    private int state;
    private String moveValue;

    public MapCircleDetailBean() {
    }

    /**
     * Stores the arguments as given. The radius is not checked against zero or negative values,
     * and latitude and longitude are not range-checked.
     */
    public MapCircleDetailBean(String circleId, int userConditionInstanceId, String circleName, double latitude,
                               double longitude, int radius, int state, String moveValue) {
        this.circleId = circleId;
        this.userConditionInstanceId = userConditionInstanceId;
        this.circleName = circleName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.state = state;
        this.moveValue = moveValue;
    }

    /**
     * Reads in write order: string circleId, int userConditionInstanceId, string circleName,
     * double latitude, double longitude, int radius, int state, string moveValue. A null string
     * written out comes back null.
     */
    protected MapCircleDetailBean(Parcel in) {
        circleId = in.readString();
        userConditionInstanceId = in.readInt();
        circleName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readInt();
        state = in.readInt();
        moveValue = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when rebuilding the bean from a
     * Parcel, so it must keep that name.
     */
    public static final Creator<MapCircleDetailBean> CREATOR = new Creator<MapCircleDetailBean>() {
        @Override
        public MapCircleDetailBean createFromParcel(Parcel in) {
            return new MapCircleDetailBean(in);
        }

        @Override
        public MapCircleDetailBean[] newArray(int size) {
            return new MapCircleDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors, which is true here since every
        // field is a string or a number.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(circleId);
        dest.writeInt(userConditionInstanceId);
        dest.writeString(circleName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(radius);
        dest.writeInt(state);
        dest.writeString(moveValue);
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public int getUserConditionInstanceId() {
        return userConditionInstanceId;
    }

    public void setUserConditionInstanceId(int userConditionInstanceId) {
        this.userConditionInstanceId = userConditionInstanceId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMoveValue() {
        return moveValue;
    }

    public void setMoveValue(String moveValue) {
        this.moveValue = moveValue;
    }
}
