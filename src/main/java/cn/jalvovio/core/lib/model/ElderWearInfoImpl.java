/*
 * Holds one wear-status interval behind the ElderWearInfo interface: start and end times as longs,
 * wear and behavior states as strings, plus remark and position text. It is parcelled field by
 * field in declaration order and rebuilt through CREATOR, which ElderWearInfoListImpl also uses
 * for its elements. toString gives a readable dump with the strings in single quotes.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderWearInfo;

/**
 * 佩戴状态信息
 */
public class ElderWearInfoImpl implements ElderWearInfo {

    /**
     * start_time and end_time are independent values, and nothing here requires end_time to come
     * after start_time.
     */
    private long start_time;//起始时间

    private String wear_state;//佩戴状态

    private String behavior_state;//行为状态

    private long end_time;//结束时间

    private String remark;//备注

    private String position;//定位

    @Override
    public long getStart_time() {
        return start_time;
    }

    @Override
    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    @Override
    public String getWear_state() {
        return wear_state;
    }

    @Override
    public void setWear_state(String wear_state) {
        this.wear_state = wear_state;
    }

    @Override
    public String getBehavior_state() {
        return behavior_state;
    }

    @Override
    public void setBehavior_state(String behavior_state) {
        this.behavior_state = behavior_state;
    }

    @Override
    public long getEnd_time() {
        return end_time;
    }

    @Override
    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    @Override
    public String getRemark() {
        return remark;
    }

    @Override
    public void setRemark(String remark) {
        this.remark = remark;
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
    public int describeContents() {
        return 0;
    }

    /**
     * Writes long, string, string, long, string, string. The Parcel constructor must call readLong
     * and readString in that same pattern, since a read of the wrong type shifts every later
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.start_time);
        dest.writeString(this.wear_state);
        dest.writeString(this.behavior_state);
        dest.writeLong(this.end_time);
        dest.writeString(this.remark);
        dest.writeString(this.position);
    }

    public ElderWearInfoImpl() {
    }

    /**
     * Mirrors writeToParcel; strings written as null come back as null.
     */
    protected ElderWearInfoImpl(Parcel in) {
        this.start_time = in.readLong();
        this.wear_state = in.readString();
        this.behavior_state = in.readString();
        this.end_time = in.readLong();
        this.remark = in.readString();
        this.position = in.readString();
    }

    /**
     * A null string prints as null inside quotes, so wear_state='null' looks the same whether the
     * field is null or holds the text null.
     */
    @Override
    public String toString() {
        return "ElderWearInfoImpl{" +
                "start_time=" + start_time +
                ", wear_state='" + wear_state + '\'' +
                ", behavior_state='" + behavior_state + '\'' +
                ", end_time=" + end_time +
                ", remark='" + remark + '\'' +
                ", position='" + position + '\'' +
                '}';
    }

    /**
     * Android finds this field by name when unparcelling. newArray gives an array of nulls of the
     * requested length.
     */
    public static final Parcelable.Creator<ElderWearInfoImpl> CREATOR = new Parcelable.Creator<ElderWearInfoImpl>() {
        @Override
        public ElderWearInfoImpl createFromParcel(Parcel source) {
            return new ElderWearInfoImpl(source);
        }

        @Override
        public ElderWearInfoImpl[] newArray(int size) {
            return new ElderWearInfoImpl[size];
        }
    };
}
