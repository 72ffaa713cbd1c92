/*
 * Holds one sport reading (steps, calories, distance) together with the user, device, time and
 * source fields it belongs to, exposed through the SportBean accessors. Setters and getters only
 * store and return fields, with no checks or conversions. writeToParcel and the Parcel constructor
 * move the same nine values in the same order, and CREATOR lets Android rebuild instances, or
 * arrays of them, from a Parcel.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.SportBean;

public class SportBeanImpl implements SportBean{
    private int openProfileId;//用户id
    private String deviceSn;//厂家标识
    private String deviceNo;//设备标识
    /**
     * dateTime is kept as a string while measureTime below is a separate long; the class never
     * derives one from the other, so callers must set each one they need.
     */
    private String dateTime;//检测时间

    private int steps; // 步数
    private double calories; // 卡路里
    private double distance; //距离

    private String dataSource;//监测方式

    private long measureTime;//测量时间

    @Override
    public String getDevice_sn() {
        return deviceSn;
    }

    @Override
    public void setDevice_sn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    @Override
    public String getDevice_no() {
        return deviceNo;
    }

    @Override
    public void setDevice_no(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    @Override
    public String getDate_time() {
        return dateTime;
    }

    @Override
    public void setDate_time(String dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public int getSteps() {
        return steps;
    }

    @Override
    public void setSteps(int steps) {
        this.steps = steps;
    }

    @Override
    public double getCalories() {
        return calories;
    }

    @Override
    public void setCalories(double calories) {
        this.calories = calories;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public String getData_source() {
        return dataSource;
    }

    @Override
    public void setData_source(String dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public long getMeasure_time() {
        return measureTime;
    }

    @Override
    public void setMeasure_time(long measureTime) {
        this.measureTime = measureTime;
    }

    @Override
    public int getOpen_profile_id() {
        return openProfileId;
    }

    @Override
    public void setOpen_profile_id(int openProfileId) {
        this.openProfileId = openProfileId;
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special Parcel contents flag applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes int, three strings, int, two doubles, string, long; the Parcel constructor must read
     * exactly these types in this order, or every later value is shifted and misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.openProfileId);
        dest.writeString(this.deviceSn);
        dest.writeString(this.deviceNo);
        dest.writeString(this.dateTime);
        dest.writeInt(this.steps);
        dest.writeDouble(this.calories);
        dest.writeDouble(this.distance);
        dest.writeString(this.dataSource);
        dest.writeLong(this.measureTime);
    }

    /**
     * Leaves numbers at 0 and strings at null until the setters run.
     */
    public SportBeanImpl() {
    }

    /**
     * Reads back in the order writeToParcel wrote; a new field must be added at the same position
     * in both methods.
     */
    protected SportBeanImpl(Parcel in) {
        this.openProfileId = in.readInt();
        this.deviceSn = in.readString();
        this.deviceNo = in.readString();
        this.dateTime = in.readString();
        this.steps = in.readInt();
        this.calories = in.readDouble();
        this.distance = in.readDouble();
        this.dataSource = in.readString();
        this.measureTime = in.readLong();
    }

    /**
     * Android looks up this public static field by name to unmarshal the class; newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<SportBeanImpl> CREATOR = new Parcelable.Creator<SportBeanImpl>() {
        @Override
        public SportBeanImpl createFromParcel(Parcel source) {
            return new SportBeanImpl(source);
        }

        @Override
        public SportBeanImpl[] newArray(int size) {
            return new SportBeanImpl[size];
        }
    };
}
