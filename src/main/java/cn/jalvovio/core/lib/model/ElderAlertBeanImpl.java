/*
 * Holds one alert for a device: serial, number, creation time, position text, latitude, longitude
 * and data source. It is parceled in a fixed mixed order that starts with createTime and latitude
 * and ends with longitude. The Parcel constructor must mirror that order exactly, because the
 * strings and doubles are interleaved.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderAlertBean;

public class ElderAlertBeanImpl implements ElderAlertBean {
	
    /**
    * 设备号
    */
    private String deviceSn;
    /**
     * 设备编号
     */
    private String deviceNo;
    /**
     * 告警信息-创建时间
     */
    private long createTime;
    /**
     * 告警信息-位置
     */
    private String position;
    /**
     * 告警信息-纬度
     */
    private double latitude;
    /**
     * 告警信息-经度
     */
    private double longitude;
  /**
   * 数据来源
   */
    private String dataSource;
    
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
    public long getCreate_time() {
        return createTime;
    }

    @Override
    public void setCreate_time(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String getPosition() {
        return position;
    }

    @Override
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Latitude and longitude are plain doubles and start at 0.0 when never set. A zero coordinate
     * cannot be told apart from an unset one here.
     */
    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public double getLatitude(){
        return latitude;
    }

    @Override
    public void setLatitude(double latitude){
        this.latitude = latitude;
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
     * The order does not follow the field declarations. createTime and latitude come first and
     * longitude comes last, with the four strings between them, and the Parcel constructor relies
     * on this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createTime is a long, so reading it with readInt, or moving it, would misalign every
        // value that follows.
        dest.writeLong(this.createTime);
        dest.writeDouble(this.latitude);
        dest.writeString(this.deviceSn);
        dest.writeString(this.deviceNo);
        dest.writeString(this.position);
        dest.writeString(this.dataSource);
        // longitude is the final value. Any new field added after it must also be read after
        // longitude.
        dest.writeDouble(this.longitude);
    }

    public ElderAlertBeanImpl() {
    }

    /**
     * Reads the same seven values in the same interleaved order as writeToParcel. Each read
     * advances the Parcel position.
     */
    protected ElderAlertBeanImpl(Parcel in) {
    	this.createTime = in.readLong();
        this.latitude = in.readDouble();
        this.deviceSn = in.readString();
        this.deviceNo = in.readString();
        this.position = in.readString();
        this.dataSource = in.readString();
        this.longitude = in.readDouble();
    }

    /**
     * Used by ElderAlertsListBeanImpl through createTypedArrayList to rebuild each alert in a
     * list.
     */
    public static final Parcelable.Creator<ElderAlertBeanImpl> CREATOR = new Parcelable.Creator<ElderAlertBeanImpl>() {
        @Override
        public ElderAlertBeanImpl createFromParcel(Parcel source) {
            return new ElderAlertBeanImpl(source);
        }

        @Override
        public ElderAlertBeanImpl[] newArray(int size) {
            return new ElderAlertBeanImpl[size];
        }
    };
    
}
