/*
 * Holds one heart-rate reading behind the HeartBean interface: heart rate, breath count, device
 * identifiers, a data source and a health-profile id. It carries this reading across Android
 * Parcels. The parcel layout puts open_profile_id first, ahead of its place in the declarations,
 * and the Parcel constructor reads it first too. HeartListBeanImpl uses CREATOR to rebuild lists
 * of these readings.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.HeartBean;

public class HeartBeanImpl implements HeartBean {
    /**
     * 设备SN号
     */
    private String device_sn;

    /**
     * 测量时间
     */
    private long measure_time;

    /**
     * 心率
     */
    private int heart_rate;

    /**
     * 呼吸次数
     */
    private int breath_times;

    /**
     * 设备编号
     */
    private String device_no;

    /**
     * 数据源
     */
    private String data_source;

    /**
     * 用户健康档案id
     */
    private int open_profile_id;

    @Override
    public String getDevice_sn() {
        return device_sn;
    }

    @Override
    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    @Override
    public long getMeasure_time() {
        return measure_time;
    }

    @Override
    public void setMeasure_time(long measure_time) {
        this.measure_time = measure_time;
    }

    @Override
    public int getHeart_rate() {
        return heart_rate;
    }

    @Override
    public void setHeart_rate(int heart_rate) {
        this.heart_rate = heart_rate;
    }

    @Override
    public int getBreath_times() {
        return breath_times;
    }

    @Override
    public void setBreath_times(int breath_times) {
        this.breath_times = breath_times;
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
    public String getData_source() {
        return data_source;
    }

    @Override
    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    @Override
    public int getOpen_profile_id() {
        return open_profile_id;
    }

    @Override
    public void setOpen_profile_id(int open_profile_id) {
        this.open_profile_id = open_profile_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * open_profile_id is written before device_sn even though it is declared last, and the Parcel
     * constructor relies on this. Moving it in only one of the two methods would make device_sn be
     * read from the int slot and misalign every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.open_profile_id);
        dest.writeString(this.device_sn);
        dest.writeLong(this.measure_time);
        dest.writeInt(this.heart_rate);
        dest.writeInt(this.breath_times);
        dest.writeString(this.device_no);
        dest.writeString(this.data_source);
    }

    /**
     * Fields start as 0 or null, so a reading built this way carries no profile id until
     * setOpen_profile_id runs.
     */
    public HeartBeanImpl() {
    }

    /**
     * Reads int, string, long, int, int, string, string, which is exactly the pattern
     * writeToParcel produces.
     */
    protected HeartBeanImpl(Parcel in) {
        this.open_profile_id = in.readInt();
        this.device_sn = in.readString();
        this.measure_time = in.readLong();
        this.heart_rate = in.readInt();
        this.breath_times = in.readInt();
        this.device_no = in.readString();
        this.data_source = in.readString();
    }

    /**
     * Also passed to createTypedArrayList by HeartListBeanImpl, so each list element is built
     * through the Parcel constructor.
     */
    public static final Parcelable.Creator<HeartBeanImpl> CREATOR = new Parcelable.Creator<HeartBeanImpl>() {
        @Override
        public HeartBeanImpl createFromParcel(Parcel source) {
            return new HeartBeanImpl(source);
        }

        @Override
        public HeartBeanImpl[] newArray(int size) {
            return new HeartBeanImpl[size];
        }
    };
}
