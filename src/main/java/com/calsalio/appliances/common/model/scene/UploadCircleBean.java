/*
 * Describes a circular fence to upload: a user-defined id and value, a centre point, the current
 * point and a radius. Both points are Baidu map LatLng objects. It is Parcelable: writeToParcel
 * writes the five fields in a fixed order, and the Parcel constructor reached through CREATOR
 * reads them back in that same order. Each LatLng is handled as a nested Parcelable.
 */
package com.calsalio.appliances.common.model.scene;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * <p>描述：围栏信息的bean</p>
 */

public class UploadCircleBean implements Parcelable {

    /**
     * 用户自己定义的Id
     */
    private String circleId;
    /**
     * 用户自己定义的value
     */
    private String value;
    /**
     * 中心点
     */
    private LatLng centerLatLng;
    /**
     * 当前点
     */
    private LatLng currentLatLng;
    /**
     * 半径
     */
    private int radius;

    public UploadCircleBean(String circleId, String value, LatLng centerLatLng, LatLng currentLatLng, int radius) {
        this.circleId = circleId;
        this.value = value;
        this.centerLatLng = centerLatLng;
        this.currentLatLng = currentLatLng;
        this.radius = radius;
    }

    public LatLng getCenterLatLng() {
        return centerLatLng;
    }

    public String getCircleId() {
        return circleId;
    }

    public LatLng getCurrentLatLng() {
        return currentLatLng;
    }

    public int getRadius() {
        return radius;
    }

    public String getValue() {
        return value;
    }

    public void setCenterLatLng(LatLng centerLatLng) {
        this.centerLatLng = centerLatLng;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setCurrentLatLng(LatLng currentLatLng) {
        this.currentLatLng = currentLatLng;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Only the id and the value are printed; the two points and the radius are left out of the
     * text.
     */
    @Override
    public String toString() {
        return "UploadCircleBean{" +
                "circleId='" + circleId + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.circleId);
        dest.writeString(this.value);
        // Each LatLng is written as a nested Parcelable. A null point is written as a null marker
        // and comes back as null from readParcelable.
        dest.writeParcelable(this.centerLatLng, flags);
        dest.writeParcelable(this.currentLatLng, flags);
        dest.writeInt(this.radius);
    }

    /**
     * The two-argument constructor leaves both points null and the radius 0, so parcelling such an
     * object writes null points and a zero radius.
     */
    public UploadCircleBean(String circleId, String value) {
        this.circleId = circleId;
        this.value = value;
    }

    protected UploadCircleBean(Parcel in) {
        this.circleId = in.readString();
        this.value = in.readString();
        // LatLng's own class loader is passed so that the nested Parcelable class can be found
        // when reading. The five reads mirror the writes in writeToParcel one for one.
        this.centerLatLng = in.readParcelable(LatLng.class.getClassLoader());
        this.currentLatLng = in.readParcelable(LatLng.class.getClassLoader());
        this.radius = in.readInt();
    }

    /**
     * newArray only allocates an array of the given size; createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<UploadCircleBean> CREATOR = new Parcelable.Creator<UploadCircleBean>() {
        @Override
        public UploadCircleBean createFromParcel(Parcel source) {
            return new UploadCircleBean(source);
        }

        @Override
        public UploadCircleBean[] newArray(int size) {
            return new UploadCircleBean[size];
        }
    };
}
