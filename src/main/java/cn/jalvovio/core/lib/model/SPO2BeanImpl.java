/*
 * Holds one blood-oxygen reading: a profile id, device serial and number, measurement time, oxygen
 * value, heart rate and data source. These are exposed through the underscore-named accessors that
 * Spo2Bean declares. writeToParcel flattens the seven fields and the protected Parcel constructor
 * restores them. CREATOR is the entry point Android uses to rebuild objects from a parcel.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.Spo2Bean;

public class SPO2BeanImpl implements Spo2Bean {
    private int openProfileId;
    private String deviceSn;
    /**
     * measureTime is a long and travels as a long in the parcel; this class does not fix its unit.
     */
    private long measureTime;
    private int bloodOxygen;
    private int heartRate;
    private String deviceNo;
    private String dataSource;

    @Override
    public int getOpen_profile_id() {
        return openProfileId;
    }

    @Override
    public void setOpen_profile_id(int open_profile_id) {
        this.openProfileId = open_profile_id;
    }

    @Override
    public String getDevice_sn() {
        return deviceSn;
    }

    @Override
    public void setDevice_sn(String device_sn) {
        this.deviceSn = device_sn;
    }

    @Override
    public long getMeasure_time() {
        return measureTime;
    }

    @Override
    public void setMeasure_time(long measure_time) {
        this.measureTime = measure_time;
    }

    @Override
    public int getBlood_oxygen() {
        return bloodOxygen;
    }

    @Override
    public void setBlood_oxygen(int blood_oxygen) {
        this.bloodOxygen = blood_oxygen;
    }

    @Override
    public int getHeart_rate() {
        return heartRate;
    }

    @Override
    public void setHeart_rate(int heart_rate) {
        this.heartRate = heart_rate;
    }

    @Override
    public String getDevice_no() {
        return deviceNo;
    }

    @Override
    public void setDevice_no(String device_no) {
        this.deviceNo = device_no;
    }

    @Override
    public String getData_source() {
        return dataSource;
    }

    @Override
    public void setData_source(String data_source) {
        this.dataSource = data_source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The blood oxygen value is part of the parcel.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sequence is int, String, long, int, int, String, String. A parcel carries no field names, so
        // the Parcel constructor below must read the same seven values in this order.
        dest.writeInt(this.openProfileId);
        dest.writeString(this.deviceSn);
        dest.writeLong(this.measureTime);
        // heartRate goes into the parcel before bloodOxygen, which is the opposite of their
        // declaration and accessor order.
        dest.writeInt(this.heartRate);
        dest.writeInt(this.bloodOxygen);
        dest.writeString(this.deviceNo);
        dest.writeString(this.dataSource);
    }

    public SPO2BeanImpl() {
    }

    /**
     * Each read consumes the next slot. Because heartRate and bloodOxygen are both ints, restoring
     * bloodOxygen first here would silently swap the two values instead of failing.
     */
    protected SPO2BeanImpl(Parcel in) {
        this.openProfileId = in.readInt();
        this.deviceSn = in.readString();
        this.measureTime = in.readLong();
        this.heartRate = in.readInt();
        this.bloodOxygen = in.readInt();
        this.deviceNo = in.readString();
        this.dataSource = in.readString();
    }

    /**
     * Android finds this public static CREATOR by name when unmarshalling. newArray just allocates
     * an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<SPO2BeanImpl> CREATOR = new Parcelable.Creator<SPO2BeanImpl>() {
        @Override
        public SPO2BeanImpl createFromParcel(Parcel source) {
            return new SPO2BeanImpl(source);
        }

        @Override
        public SPO2BeanImpl[] newArray(int size) {
            return new SPO2BeanImpl[size];
        }
    };
}
