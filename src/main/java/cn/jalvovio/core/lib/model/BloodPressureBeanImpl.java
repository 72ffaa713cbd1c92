/*
 * Holds one blood pressure reading (systolic and diastolic pressure, heart rate, measure time,
 * owner profile id, device identifiers and data source) behind the BloodPressureBean accessors,
 * and flattens it to an Android Parcel. The status and flag fields have plain accessors without
 * @Override, so they are reachable only through this class, yet they are still written to and read
 * from the parcel. The write and read sides list all ten fields in one shared order that both must
 * keep.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.BloodPressureBean;

public class BloodPressureBeanImpl implements BloodPressureBean {
    private int openProfileId; //用户id
    private int highPress;     //收缩压
    private int status;        //功能机状态标识
    private long measureTime;  //测量时间
    private int heartRate;     //心率
    private int lowPress;      //舒张压
    private int flag;          //标识
    private String deviceSn;   //功能机onlySn
    private String deviceNo;   //功能机id
    private String dataSource; //数据来源

    @Override
    public int getOpen_profile_id() {
        return openProfileId;
    }

    @Override
    public void setOpen_profile_id(int openProfileId) {
        this.openProfileId = openProfileId;
    }

    @Override
    public int getHigh_press() {
        return highPress;
    }

    @Override
    public void setHigh_press(int highPress) {
        this.highPress = highPress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
    public int getHeart_rate() {
        return heartRate;
    }

    @Override
    public void setHeart_rate(int heartRate) {
        this.heartRate = heartRate;
    }

    @Override
    public int getLow_press() {
        return lowPress;
    }

    @Override
    public void setLow_press(int lowPress) {
        this.lowPress = lowPress;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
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
    public int describeContents() {
        return 0;
    }

    /**
     * Order: three ints, a long, three ints, then three strings. status sits between the two
     * pressures and flag comes right before the strings, so a new field has to be inserted at the
     * same spot in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.openProfileId);
        dest.writeInt(this.highPress);
        dest.writeInt(this.status);
        dest.writeLong(this.measureTime);
        dest.writeInt(this.heartRate);
        dest.writeInt(this.lowPress);
        dest.writeInt(this.flag);
        dest.writeString(this.deviceSn);
        dest.writeString(deviceNo);
        dest.writeString(this.dataSource);
    }

    public BloodPressureBeanImpl() {
    }

    /**
     * Reads back exactly what writeToParcel wrote, and null strings come back as null. No values
     * are checked here, so a systolic value below the diastolic one is kept as given.
     */
    protected BloodPressureBeanImpl(Parcel in) {
        this.openProfileId = in.readInt();
        this.highPress = in.readInt();
        this.status = in.readInt();
        this.measureTime = in.readLong();
        this.heartRate = in.readInt();
        this.lowPress = in.readInt();
        this.flag = in.readInt();
        this.deviceSn = in.readString();
        this.deviceNo = in.readString();
        this.dataSource = in.readString();
    }

    public static final Parcelable.Creator<BloodPressureBeanImpl> CREATOR = new Parcelable.Creator<BloodPressureBeanImpl>() {
        @Override
        public BloodPressureBeanImpl createFromParcel(Parcel source) {
            return new BloodPressureBeanImpl(source);
        }

        @Override
        public BloodPressureBeanImpl[] newArray(int size) {
            return new BloodPressureBeanImpl[size];
        }
    };
}
