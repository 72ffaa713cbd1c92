/*
 * Describes one bound device and carries it around as a Parcelable. It holds identifiers, names
 * with English variants, connection and link types, timestamps, a logo, tips, a purchase link, a
 * platform value and a list of FunctionInfoBeanImpl entries. The accessors only read and write
 * fields, except getDevcieId, which derives a string from connectType. The function list is
 * written with writeTypedList and rebuilt with FunctionInfoBeanImpl.CREATOR, so its elements are
 * expected to be that type. writeToParcel and the Parcel constructor share one field order, with
 * the English name, English description and purchase link placed last.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.core.lib.utils.DeviceHex;
import cn.jalvovio.lib.model.BindDeviceBean;

import java.util.ArrayList;

public class BindDeviceBeanImpl implements BindDeviceBean {

    private String deviceSn;
    private long createTime;
    private int typeId;
    private String deviceNo;
    private int linkType;
    private String deviceName;
    private String connectName;
    private long updateTime;
    private String logo;
    private int connectType;
    /**
     * getId and setId read and write this field; getDevcieId does not use it.
     */
    private int deviceId;
    private long currentTime;
    /**
     * Typed as FunctionInfoBeanImpl, although the interface accessors below use a raw ArrayList.
     */
    private ArrayList<FunctionInfoBeanImpl> functionInfo;
    private String tips;
    private long validitySimDate;
    private int plat;

    //国际化
    private String deviceNameEn;
    private String deviceDesEn;
    private String buyUrl;

    @Override
    public String getDevice_sn() {
        return deviceSn;
    }

    @Override
    public void setDevice_sn(String device_sn) {
        this.deviceSn = device_sn;
    }

    @Override
    public long getCreate_time() {
        return createTime;
    }

    @Override
    public void setCreate_time(long create_time) {
        this.createTime = create_time;
    }

    @Override
    public int getType_id() {
        return typeId;
    }

    @Override
    public void setType_id(int type_id) {
        this.typeId = type_id;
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
    public int getLink_type() {
        return linkType;
    }

    @Override
    public void setLink_type(int link_type) {
        this.linkType = link_type;
    }

    @Override
    public String getDevice_name() {
        return deviceName;
    }

    @Override
    public void setDevice_name(String device_name) {
        this.deviceName = device_name;
    }

    @Override
    public String getDevice_name_en() {
        return deviceNameEn;
    }

    @Override
    public void setDevice_name_en(String device_name_en) {
        this.deviceNameEn = device_name_en;
    }

    @Override
    public String getDevice_des_en() {
        return deviceDesEn;
    }

    @Override
    public void setDevice_des_en(String device_des_en) {
        this.deviceDesEn = device_des_en;
    }

    @Override
    public String getBuy_url() {
        return buyUrl;
    }

    @Override
    public void setBuy_url(String buy_url) {
        this.buyUrl = buy_url;
    }

    @Override
    public String getConnect_name() {
        return connectName;
    }

    @Override
    public void setConnect_name(String connect_name) {
        this.connectName = connect_name;
    }

    @Override
    public long getUpdate_time() {
        return updateTime;
    }

    @Override
    public void setUpdate_time(long update_time) {
        this.updateTime = update_time;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    @Override
    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public int getConnect_type() {
        return connectType;
    }

    @Override
    public void setConnect_type(int connect_type

    ) {
        this.connectType = connect_type;
    }

    @Override
    public int getId() {
        return deviceId;
    }

    @Override
    public void setId(int id) {
        this.deviceId = id;
    }

    @Override
    public long getCurrent_time() {
        return currentTime;
    }

    @Override
    public void setCurrent_time(long current_time) {
        this.currentTime = current_time;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    @Override
    public ArrayList getFunction_info() {
        return functionInfo;
    }

    @Override
    public void setFunction_info(ArrayList function_info) {
        // Accepts any raw ArrayList, but reading back from a Parcel uses
        // FunctionInfoBeanImpl.CREATOR, so the elements should be of that type.
        this.functionInfo = function_info;
    }

    @Override
    public String getDevcieId() {
        // The name is a fixed prefix plus connectType, so devices with the same connectType get
        // the same value whatever their serial or id.
        String SIMSimbolNmae = "MiaoHealth_" + connectType;
        try {
            // The name's UTF-8 bytes go to DeviceHex.encodeHex, and its char result becomes the
            // returned string.
            byte[] bSimSymbol = SIMSimbolNmae.toString().getBytes("utf-8");
            String hSimSymbol = new String(DeviceHex.encodeHex(bSimSymbol));
            return hSimSymbol;
        } catch (Exception e) {
        }
        // Reached only if encoding throws; the plain name is returned instead.
        return SIMSimbolNmae;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field at its default until the setters run.
     */
    public BindDeviceBeanImpl() {
    }

    @Override
    public String getTips() {
        return tips;
    }

    @Override
    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public long getValidity_date_sim() {
        return validitySimDate;
    }

    @Override
    public void setValidity_date_sim(long validity_date_sim) {
        this.validitySimDate = validity_date_sim;
    }

    @Override
    public int getPlat() {
        return plat;
    }

    @Override
    public void setPlat(int plat) {
        this.plat = plat;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format; the Parcel constructor reads the same sequence.
        dest.writeString(this.deviceSn);
        dest.writeLong(this.createTime);
        dest.writeInt(this.typeId);
        dest.writeString(this.deviceNo);
        dest.writeInt(this.linkType);
        dest.writeString(this.deviceName);
        dest.writeString(this.connectName);
        dest.writeLong(this.updateTime);
        dest.writeString(this.logo);
        dest.writeInt(this.connectType);
        dest.writeInt(this.deviceId);
        dest.writeLong(this.currentTime);
        // writeTypedList accepts a null list and createTypedArrayList returns null for it, so null
        // survives the round trip.
        dest.writeTypedList(this.functionInfo);
        dest.writeString(this.tips);
        dest.writeLong(this.validitySimDate);
        dest.writeInt(this.plat);

        // These three come after plat on both sides, so any new field must keep the two orders
        // identical.
        dest.writeString(this.deviceNameEn);
        dest.writeString(this.deviceDesEn);
        dest.writeString(this.buyUrl);
    }

    protected BindDeviceBeanImpl(Parcel in) {
        this.deviceSn = in.readString();
        this.createTime = in.readLong();
        this.typeId = in.readInt();
        this.deviceNo = in.readString();
        this.linkType = in.readInt();
        this.deviceName = in.readString();
        this.connectName = in.readString();
        this.updateTime = in.readLong();
        this.logo = in.readString();
        this.connectType = in.readInt();
        this.deviceId = in.readInt();
        this.currentTime = in.readLong();
        // Each element is rebuilt through FunctionInfoBeanImpl.CREATOR, matching writeTypedList
        // above.
        this.functionInfo = in.createTypedArrayList(FunctionInfoBeanImpl.CREATOR);
        this.tips = in.readString();
        this.validitySimDate = in.readLong();
        this.plat = in.readInt();
        this.deviceNameEn = in.readString();
        this.deviceDesEn = in.readString();
        this.buyUrl = in.readString();
    }

    /**
     * Parcel calls createFromParcel with a Parcel positioned at this object's data.
     */
    public static final Parcelable.Creator<BindDeviceBeanImpl> CREATOR = new Parcelable.Creator<BindDeviceBeanImpl>() {
        @Override
        public BindDeviceBeanImpl createFromParcel(Parcel source) {
            return new BindDeviceBeanImpl(source);
        }

        @Override
        public BindDeviceBeanImpl[] newArray(int size) {
            return new BindDeviceBeanImpl[size];
        }
    };
}
