/*
 * Holds one record with four float values, three int symbol fields, device identifiers, a profile
 * id, a measure time and a data source, and carries it across process boundaries as a Parcelable.
 * The getters and setters only copy fields; they use the interface's underscore names while the
 * fields use camel case. writeToParcel and the Parcel constructor must list the twelve fields in
 * the same order with matching types.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.BTBean;

public class BTBeanImpl implements BTBean {

    /**
     * Primitive fields default to 0 and strings to null until set; writeString and readString
     * carry null through unchanged.
     */
    private int openProfileId;
    private String deviceSn;
    private long measureTime;
    private float tc;
    private float hdlC;
    private float ldlC;
    private float tg;
    private int tcSymbol;
    private int tgSymbol;
    private int hdlcSymbol;
    private String deviceNo;
    private String dataSource;

    /**
     * No range check is made; any int is stored and parcelled as given.
     */
    @Override
    public int getTg_symbol() {
        return tgSymbol;
    }

    @Override
    public void setTg_symbol(int tg_symbol) {
        this.tgSymbol = tg_symbol;
    }

    @Override
    public int getTc_symbol() {
        return tcSymbol;
    }

    @Override
    public void setTc_symbol(int tc_symbol) {
        this.tcSymbol = tc_symbol;
    }

    @Override
    public int getHdlc_symbol() {
        return hdlcSymbol;
    }

    @Override
    public void setHdlc_symbol(int hdlc_symbol) {
        this.hdlcSymbol = hdlc_symbol;
    }

    @Override
    public float getTc() {
        return tc;
    }

    @Override
    public void setTc(float tc) {
        this.tc = tc;
    }

    @Override
    public float getHdl_c() {
        return hdlC;
    }

    @Override
    public void setHdl_c(float hdl_c) {
        this.hdlC = hdl_c;
    }

    @Override
    public float getLdl_c() {
        return ldlC;
    }

    @Override
    public void setLdl_c(float ldl_c) {
        this.ldlC = ldl_c;
    }

    @Override
    public float getTg() {
        return tg;
    }

    @Override
    public void setTg(float tg) {
        this.tg = tg;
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
    public int getOpen_profile_id() {
        return openProfileId;
    }

    @Override
    public void setOpen_profile_id(int open_profile_id) {
        this.openProfileId = open_profile_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.openProfileId);
        dest.writeString(this.deviceSn);
        // measureTime goes out as a long, so reading it with readInt would shift every later
        // field.
        dest.writeLong(this.measureTime);
        dest.writeFloat(this.tc);
        dest.writeFloat(this.hdlC);
        dest.writeFloat(this.ldlC);
        dest.writeFloat(this.tg);
        // The symbols are written in tc, tg, hdlc order, which differs from the order of the float
        // values above; the reader repeats the same order.
        dest.writeInt(this.tcSymbol);
        dest.writeInt(this.tgSymbol);
        dest.writeInt(this.hdlcSymbol);
        dest.writeString(this.deviceNo);
        dest.writeString(this.dataSource);
    }

    public BTBeanImpl() {
    }

    /**
     * Reads fields by position, so it must mirror writeToParcel exactly; a new field has to be
     * added at the same place in both.
     */
    protected BTBeanImpl(Parcel in) {
        this.openProfileId = in.readInt();
        this.deviceSn = in.readString();
        this.measureTime = in.readLong();
        this.tc = in.readFloat();
        this.hdlC = in.readFloat();
        this.ldlC = in.readFloat();
        this.tg = in.readFloat();
        this.tcSymbol = in.readInt();
        this.tgSymbol = in.readInt();
        this.hdlcSymbol = in.readInt();
        this.deviceNo = in.readString();
        this.dataSource = in.readString();
    }

    /**
     * Lets Parcel create instances through the protected constructor.
     */
    public static final Parcelable.Creator<BTBeanImpl> CREATOR = new Parcelable.Creator<BTBeanImpl>() {
        @Override
        public BTBeanImpl createFromParcel(Parcel source) {
            return new BTBeanImpl(source);
        }

        @Override
        public BTBeanImpl[] newArray(int size) {
            return new BTBeanImpl[size];
        }
    };
}
