/*
 * Carries one blood glucose measurement (owner profile id, device identifiers, measure time,
 * level, meal period, value and data source) behind the BloodGlucoseBean accessors and writes it
 * to an Android Parcel. writeToParcel and the Parcel constructor walk the eight fields in the same
 * order. The only type change on the way is the glucose value, which travels as a double and is
 * narrowed back to float.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.BloodGlucoseBean;

public class BloodGlucoseBeanImpl implements BloodGlucoseBean {
    private int openProfileId; //用户id
    private String deviceSn;   //功能机onlySn
    private long measureTime;  //测量采集时间
    private int level;         //血糖等级
    private int partOfDay;        //餐时
    private float glucoseValue; //血糖值
    private String deviceNo;   //功能机id
    private String dataSource;  //数据来源

    @Override
    public int getOpen_profile_id() {
        return openProfileId;
    }

    @Override
    public void setOpen_profile_id(int openProfileId) {
        this.openProfileId = openProfileId;
    }

    @Override
    public String getDevice_sn() {
        return deviceSn;
    }

    @Override
    public void setDevice_sn(String deviceSn) {
        this.deviceSn = deviceSn;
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
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public float getGlucose_value() {
        return glucoseValue;
    }

    @Override
    public void setGlucose_value(float glucoseValue) {
        this.glucoseValue = glucoseValue;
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
    public String getData_source() {
        return dataSource;
    }

    @Override
    public void setData_source(String dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public int getPart_of_day() {
        return partOfDay;
    }

    @Override
    public void setPart_of_day(int partOfDay) {
        this.partOfDay = partOfDay;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.openProfileId);
        dest.writeString(this.deviceSn);
        dest.writeLong(this.measureTime);
        dest.writeInt(this.level);
        dest.writeInt(this.partOfDay);
        // The float is widened to a double for the parcel. Every float is exactly representable as
        // a double, so the cast on the read side returns the same value; for example, 5.6f comes
        // back as 5.6f. If this becomes writeFloat, the matching readDouble must change too, or
        // every later read shifts.
        dest.writeDouble(this.glucoseValue);
        dest.writeString(this.deviceNo);
        dest.writeString(this.dataSource);
    }

    public BloodGlucoseBeanImpl() {
    }

    /**
     * Reads must match writeToParcel field for field: int, string, long, int, int, double, string,
     * string. A mismatch puts values into the wrong fields.
     */
    protected BloodGlucoseBeanImpl(Parcel in) {
        this.openProfileId = in.readInt();
        this.deviceSn = in.readString();
        this.measureTime = in.readLong();
        this.level = in.readInt();
        this.partOfDay = in.readInt();
        this.glucoseValue = (float) in.readDouble();
        this.deviceNo = in.readString();
        this.dataSource = in.readString();
    }

    public static final Parcelable.Creator<BloodGlucoseBeanImpl> CREATOR = new Parcelable.Creator<BloodGlucoseBeanImpl>() {
        @Override
        public BloodGlucoseBeanImpl createFromParcel(Parcel source) {
            return new BloodGlucoseBeanImpl(source);
        }

        @Override
        public BloodGlucoseBeanImpl[] newArray(int size) {
            return new BloodGlucoseBeanImpl[size];
        }
    };
}
