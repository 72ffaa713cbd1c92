/*
 * Holds one urinalysis record: numeric results (acr, sg, ma, ph, cr), text results (bld, pro) and
 * the user, device, time and source fields, behind the UrinalysisBean interface. Accessors only
 * store and return values. The twelve fields go into a Parcel in a fixed order through
 * writeToParcel and come back through the protected constructor that CREATOR calls, so the two
 * lists must stay aligned.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.UrinalysisBean;

public class UrinalysisBeanImpl implements UrinalysisBean {
    private int openProfileId; // 用户
    /**
     * Kept as its own value; the class never computes it from ma and cr, so all three are set
     * independently.
     */
    private double acr; // 尿微量白蛋白-肌酐比值
    private String deviceSn; //厂家标识
    private long measureTime; // 记录时间
    private double sg; // 尿比重
    /**
     * ma and ph are ints, so a fractional value cannot be stored in them; the caller must convert
     * before calling the setter.
     */
    private int ma; // 尿微量白蛋白
    private int ph; // 尿PH值
    private String deviceNo; // 设备标识
    /**
     * bld and pro are stored as free text with no parsing or validation.
     */
    private String bld; // 隐血
    private String pro; // 尿蛋白
    private String dataSource; // 监测方式
    private double cr; // 尿肌酐


    @Override
    public int getOpen_profile_id() {
        return openProfileId;
    }

    @Override
    public void setOpen_profile_id(int openProfileId) {
        this.openProfileId = openProfileId;
    }

    @Override
    public double getAcr() {
        return acr;
    }

    @Override
    public void setAcr(double acr) {
        this.acr = acr;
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
    public double getSg() {
        return sg;
    }

    @Override
    public void setSg(double sg) {
        this.sg = sg;
    }

    @Override
    public int getMa() {
        return ma;
    }

    @Override
    public void setMa(int ma) {
        this.ma = ma;
    }

    @Override
    public int getPh() {
        return ph;
    }

    @Override
    public void setPh(int ph) {
        this.ph = ph;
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
    public String getBld() {
        return bld;
    }

    @Override
    public void setBld(String bld) {
        this.bld = bld;
    }

    @Override
    public String getPro() {
        return pro;
    }

    @Override
    public void setPro(String pro) {
        this.pro = pro;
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
    public double getCr() {
        return cr;
    }

    @Override
    public void setCr(double cr) {
        this.cr = cr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is int, double, string, long, double, int, int, four strings, double; changing a type
     * here, such as ph to double, must be matched in the constructor, since a readInt where a
     * double was written misreads every following field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.openProfileId);
        dest.writeDouble(this.acr);
        dest.writeString(this.deviceSn);
        dest.writeLong(this.measureTime);
        dest.writeDouble(this.sg);
        dest.writeInt(this.ma);
        dest.writeInt(this.ph);
        dest.writeString(this.deviceNo);
        dest.writeString(this.bld);
        dest.writeString(this.pro);
        dest.writeString(this.dataSource);
        dest.writeDouble(this.cr);
    }

    /**
     * Numeric fields start at 0 and strings at null, so a 0 result cannot be told apart from one
     * that was never set.
     */
    public UrinalysisBeanImpl() {

    }

    /**
     * Reads back in exactly the order writeToParcel used.
     */
    protected UrinalysisBeanImpl(Parcel in) {
        this.openProfileId = in.readInt();
        this.acr = in.readDouble();
        this.deviceSn = in.readString();
        this.measureTime = in.readLong();
        this.sg = in.readDouble();
        this.ma = in.readInt();
        this.ph = in.readInt();
        this.deviceNo = in.readString();
        this.bld = in.readString();
        this.pro = in.readString();
        this.dataSource = in.readString();
        this.cr = in.readDouble();
    }

    /**
     * Android needs this public static field to rebuild instances; newArray only allocates the
     * array.
     */
    public static final Parcelable.Creator<UrinalysisBeanImpl> CREATOR = new Parcelable.Creator<UrinalysisBeanImpl>() {
        @Override
        public UrinalysisBeanImpl createFromParcel(Parcel source) {
            return new UrinalysisBeanImpl(source);
        }

        @Override
        public UrinalysisBeanImpl[] newArray(int size) {
            return new UrinalysisBeanImpl[size];
        }
    };
}
