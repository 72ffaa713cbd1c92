/*
 * Holds one temperature reading with its status code and the user, device, time and source fields
 * behind the TemperatureBean interface. Accessors store and return values without checks. Seven
 * fields travel through a Parcel in a fixed order, written by writeToParcel and read back by the
 * protected constructor that CREATOR calls.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.TemperatureBean;

public class TemperatureBeanImpl implements TemperatureBean {
    private int openProfileId;//用户id
    private String deviceSn;//厂家标识
    private long measureTime;//检测时间
    /**
     * Stored as a plain int with no range check; this class attaches no meaning to its values.
     */
    private int status;//温度状态

    /**
     * Kept as a float, so it has float precision only, and it is parcelled with writeFloat and
     * readFloat to keep that type.
     */
    private float temperature;//温度检测值

    private String deviceNo;//设备标识
    private String dataSource;//监测方式

    public int getOpen_profile_id() {
        return openProfileId;
    }

    public void setOpen_profile_id(int openProfileId) {
        this.openProfileId = openProfileId;
    }

    public String getDevice_sn() {
        return deviceSn;
    }

    public void setDevice_sn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public long getMeasure_time() {
        return measureTime;
    }

    public void setMeasure_time(long measureTime) {
        this.measureTime = measureTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public float getTemperature() {
        return temperature;
    }

    @Override
    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public String getDevice_no() {
        return deviceNo;
    }

    public void setDevice_no(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getData_source() {
        return dataSource;
    }

    public void setData_source(String dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is int, string, long, int, float, string, string; the constructor below must match it
     * type for type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.openProfileId);
        dest.writeString(this.deviceSn);
        dest.writeLong(this.measureTime);
        dest.writeInt(this.status);
        dest.writeFloat(this.temperature);
        dest.writeString(this.deviceNo);
        dest.writeString(this.dataSource);
    }

    public TemperatureBeanImpl() {
    }

    /**
     * Mirrors writeToParcel; reading any type out of order would misalign every field after it.
     */
    protected TemperatureBeanImpl(Parcel in) {
        this.openProfileId = in.readInt();
        this.deviceSn = in.readString();
        this.measureTime = in.readLong();
        this.status = in.readInt();
        this.temperature = in.readFloat();
        this.deviceNo = in.readString();
        this.dataSource = in.readString();
    }

    /**
     * Required by Android to rebuild instances from a Parcel; newArray only allocates the array.
     */
    public static final Parcelable.Creator<TemperatureBeanImpl> CREATOR = new Parcelable.Creator<TemperatureBeanImpl>() {
        @Override
        public TemperatureBeanImpl createFromParcel(Parcel source) {
            return new TemperatureBeanImpl(source);
        }

        @Override
        public TemperatureBeanImpl[] newArray(int size) {
            return new TemperatureBeanImpl[size];
        }
    };
}
