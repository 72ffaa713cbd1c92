/*
 * Holds one sleep record and makes it Parcelable for passing between Android components. The
 * record has start and end strings, a date string, the device serial and number, a measurement
 * time, total, effective, deep and light durations, and a data source. writeToParcel fixes the
 * parcel layout and the Parcel constructor mirrors it. CREATOR connects that constructor to the
 * framework.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.SleepBean;

public class SleepBeanImpl implements SleepBean {
    /**
     * startAt, endAt and dateTime are kept as raw strings. This class neither parses them nor
     * checks that the end comes after the start.
     */
    private String startAt;
    private String endAt;
    private String dateTime;
    private String deviceSn;
    private long measureTime;
    /**
     * The four int durations are stored as given. Nothing checks that deep plus light fits within
     * duration, or that effectDuration is not larger than duration.
     */
    private int duration;
    private int effectDuration;
    private int deepTime;
    private int lightTime;
    private String deviceNo;
    private String dataSource;

    @Override
    public String getStart_at() {
        return startAt;
    }

    @Override
    public void setStart_at(String start_at) {
        this.startAt = start_at;
    }

    @Override
    public String getEnd_at() {
        return endAt;
    }

    @Override
    public void setEnd_at(String end_at) {
        this.endAt = end_at;
    }

    @Override
    public String getDate_time() {
        return dateTime;
    }

    @Override
    public void setDate_time(String date_time) {
        this.dateTime = date_time;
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
    public int getDuration() {
        return duration;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int getEffect_duration() {
        return effectDuration;
    }

    @Override
    public void setEffect_duration(int effect_duration) {
        this.effectDuration = effect_duration;
    }

    @Override
    public int getDeep_time() {
        return deepTime;
    }

    @Override
    public void setDeep_time(int deep_time) {
        this.deepTime = deep_time;
    }


    @Override
    public int getLight_time() {
        return lightTime;
    }

    @Override
    public void setLight_time(int light_time) {
        this.lightTime = light_time;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order differs from the field declarations: dateTime leads, the ints follow
        // the long, and startAt and endAt come only after lightTime. The slot sequence is String
        // dateTime, String deviceSn, long measureTime, four ints, then four Strings.
        dest.writeString(this.dateTime);
        dest.writeString(this.deviceSn);
        dest.writeLong(this.measureTime);
        dest.writeInt(this.duration);
        dest.writeInt(this.effectDuration);
        dest.writeInt(this.deepTime);
        dest.writeInt(this.lightTime);
        dest.writeString(this.startAt);
        dest.writeString(this.endAt);
        dest.writeString(this.deviceNo);
        dest.writeString(this.dataSource);
    }

    public SleepBeanImpl() {
    }

    /**
     * Must read the eleven values in the sequence writeToParcel wrote them. Moving startAt to the
     * front here to match declaration order would shift every following read.
     */
    protected SleepBeanImpl(Parcel in) {
        this.dateTime = in.readString();
        this.deviceSn = in.readString();
        this.measureTime = in.readLong();
        this.duration = in.readInt();
        this.effectDuration = in.readInt();
        this.deepTime = in.readInt();
        this.lightTime = in.readInt();
        this.startAt = in.readString();
        this.endAt = in.readString();
        this.deviceNo = in.readString();
        this.dataSource = in.readString();
    }

    /**
     * This is the framework entry point for rebuilding SleepBeanImpl objects. newArray returns an
     * array of nulls of the given size.
     */
    public static final Parcelable.Creator<SleepBeanImpl> CREATOR = new Parcelable.Creator<SleepBeanImpl>() {
        @Override
        public SleepBeanImpl createFromParcel(Parcel source) {
            return new SleepBeanImpl(source);
        }

        @Override
        public SleepBeanImpl[] newArray(int size) {
            return new SleepBeanImpl[size];
        }
    };
}
