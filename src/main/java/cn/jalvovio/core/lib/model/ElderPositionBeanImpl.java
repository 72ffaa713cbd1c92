/*
 * Holds one location fix for a device behind the ElderPositionBean interface: device identifiers,
 * a create time, latitude and longitude as doubles, and text for position, city and data source.
 * writeToParcel and the Parcel constructor share one field order that differs from the declaration
 * order. ElderPositionsListBeanImpl uses CREATOR to rebuild each entry of its list.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderPositionBean;

/**
 * 老人定位bean
 */
public class ElderPositionBeanImpl implements ElderPositionBean {

    private String device_sn;

    private String device_no;

    /**
     * Kept as a long and parcelled last, after all the string and double fields.
     */
    private long create_time;

    private double latitude;

    private double longitude;

    private String position;

    private String city;

    private String data_source;

    @Override
    public String getDevice_sn() {
        return device_sn;
    }

    @Override
    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    @Override
    public String getDevice_no() {
        return device_no;
    }

    @Override
    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    @Override
    public long getCreate_time() {
        return create_time;
    }

    @Override
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getPosition() {
        return position;
    }

    @Override
    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String getData_source() {
        return data_source;
    }

    @Override
    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes device_sn, device_no, city, latitude, longitude, position, data_source, then
     * create_time, an order that matches neither the field declarations nor the getters. Any new
     * field must be added at the same spot in the Parcel constructor. Otherwise city would, for
     * example, be read where latitude was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.device_sn);
        dest.writeString(this.device_no);
        dest.writeString(this.city);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.position);
        dest.writeString(this.data_source);
        dest.writeLong(this.create_time);
    }

    /**
     * Leaves the coordinates at 0.0, create_time at 0 and the strings null until the setters run.
     */
    public ElderPositionBeanImpl() {
    }

    // Reads fields in the same order writeToParcel writes them
    protected ElderPositionBeanImpl(Parcel in) {
        this.device_sn = in.readString();
        this.device_no = in.readString();
        this.city = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.position = in.readString();
        this.data_source = in.readString();
        this.create_time = in.readLong();
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, and newArray returns an
     * array of nulls.
     */
    public static final Parcelable.Creator<ElderPositionBeanImpl> CREATOR = new Parcelable.Creator<ElderPositionBeanImpl>() {
        @Override
        public ElderPositionBeanImpl createFromParcel(Parcel source) {
            return new ElderPositionBeanImpl(source);
        }

        @Override
        public ElderPositionBeanImpl[] newArray(int size) {
            return new ElderPositionBeanImpl[size];
        }
    };
}
