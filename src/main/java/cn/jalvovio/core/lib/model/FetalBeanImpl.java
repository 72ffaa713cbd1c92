/*
 * Holds one fetal heart measurement behind the FetalHeartBean interface: device identifiers, a
 * measure time, the heart rate and a data source string. Its fields travel through an Android
 * Parcel in declaration order and are rebuilt through CREATOR.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.FetalHeartBean;

/**
 * 胎心监测数据
 */
public class FetalBeanImpl implements FetalHeartBean {

    private String device_sn;

    /**
     * Stored as a long and parcelled with writeLong, so the full 64-bit range is kept.
     */
    private long measure_time;

    /**
     * An int with no range check, so a stored 0 cannot be told apart from a rate that was never
     * set.
     */
    private int heart_rate;

    private String device_no;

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
    public int describeContents() {
        return 0;
    }

    /**
     * Writes device_sn, measure_time, heart_rate, device_no, then data_source. The Parcel
     * constructor reads the same sequence with matching types, so a new field must go at the same
     * position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.device_sn);
        dest.writeLong(this.measure_time);
        dest.writeInt(this.heart_rate);
        dest.writeString(this.device_no);
        dest.writeString(this.data_source);
    }

    public FetalBeanImpl() {
    }

    protected FetalBeanImpl(Parcel in) {
        this.device_sn = in.readString();
        this.measure_time = in.readLong();
        this.heart_rate = in.readInt();
        this.device_no = in.readString();
        this.data_source = in.readString();
    }

    public static final Parcelable.Creator<FetalBeanImpl> CREATOR = new Parcelable.Creator<FetalBeanImpl>() {
        @Override
        public FetalBeanImpl createFromParcel(Parcel source) {
            return new FetalBeanImpl(source);
        }

        @Override
        public FetalBeanImpl[] newArray(int size) {
            return new FetalBeanImpl[size];
        }
    };
}
