/*
 * Describes one device type in a catalogue: names and descriptions in two forms, links, a logo,
 * binding counters and flags, connection details, sort order, link and type ids, and a list of
 * function entries, all behind the DeviceBean accessors. Besides plain getters and setters,
 * getDevcieId derives an identifier from connectType alone. The object is flattened to an Android
 * Parcel field by field, and the Parcel constructor must read the same sequence. That includes
 * bindStatus, which is written last although it is declared mid-class.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.core.lib.utils.DeviceHex;
import cn.jalvovio.lib.model.DeviceBean;

import java.util.ArrayList;

public class DeviceBeanImpl implements DeviceBean {
    private String deviceSn;
    private String deviceName;
    private String deviceDes;
    private String desUrl;
    private String deviceNameEn;
    private String deviceDesEn;
    private String buyUrl;
    private int bindNum;
    private int isBind;
    private int isHot;
    private int connectType;
    private String connectName;
    private String logo;
    private int bindStatus;
    private int sortNo;
    /**
     * This list is not created lazily. A default-constructed object returns null from
     * getFunction_info until the setter or the Parcel constructor fills it.
     */
    private ArrayList<FunctionInfoBeanImpl> functionInfo;
    private int linkType;
    private int typeId;

    @Override
    public int getBind_status() {
        return bindStatus;
    }

    @Override
    public void setBind_status(int bindStatus) {
        this.bindStatus = bindStatus;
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
    public String getDevice_name() {
        return deviceName;
    }

    @Override
    public void setDevice_name(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String getDevice_name_en() {
        return deviceNameEn;
    }

    @Override
    public void setDevice_name_en(String deviceNameEn) {
        this.deviceNameEn = deviceNameEn;
    }

    @Override
    public String getDevice_des() {
        return deviceDes;
    }

    @Override
    public void setDevice_des(String deviceDes) {
        this.deviceDes = deviceDes;
    }

    @Override
    public String getDevice_des_en() {
        return deviceDesEn;
    }

    @Override
    public void setDevice_des_en(String deviceDesEn) {
        this.deviceDesEn = deviceDesEn;
    }

    @Override
    public String getDes_url() {
        return desUrl;
    }

    @Override
    public void setDes_url(String desUrl) {
        this.desUrl = desUrl;
    }

    @Override
    public String getBuy_url() {
        return buyUrl;
    }

    @Override
    public void setBuy_url(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    @Override
    public int getBindnum() {
        return bindNum;
    }

    @Override
    public void setBindnum(int bindNum) {
        this.bindNum = bindNum;
    }

    @Override
    public int getIsbind() {
        return isBind;
    }

    @Override
    public void setIsbind(int isBind) {
        this.isBind = isBind;
    }

    @Override
    public int getIshot() {
        return isHot;
    }

    @Override
    public void setIshot(int isHot) {
        this.isHot = isHot;
    }

    @Override
    public int getConnect_type() {
        return connectType;
    }

    @Override
    public void setConnect_type(int connectType) {
        this.connectType = connectType;
    }

    /**
     * Builds a fixed prefix, an underscore and the decimal connectType, then passes the UTF-8
     * bytes of that string to DeviceHex.encodeHex and returns the resulting characters as a
     * String. With connectType 3, the input is the prefix followed by "_3". No other field is
     * used, so every device with the same connectType gets the same id.
     */
    @Override
    public String getDevcieId() {
        StringBuilder devceId = new StringBuilder();
        devceId.append("MiaoHealth");
        devceId.append('_');
        devceId.append(connectType);
        try {
            // getBytes with a charset name can throw UnsupportedEncodingException. Any exception
            // from here or from encodeHex falls back to the unencoded joined string, so the caller
            // always gets some string back.
            byte[] md5 = devceId.toString().getBytes("utf-8");
            return new String(DeviceHex.encodeHex(md5));
        } catch (Exception e) {
            return devceId.toString();
        }
    }

    @Override
    public String getConnect_name() {
        return connectName;
    }

    @Override
    public void setConnect_name(String connectName) {
        this.connectName = connectName;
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
    public int getSort_no() {
        return sortNo;
    }

    @Override
    public void setSort_no(int sortNo) {
        this.sortNo = sortNo;
    }

    @Override
    public ArrayList getFunction_info() {
        return functionInfo;
    }

    /**
     * Takes a raw list. writeToParcel hands it to writeList, which writes each element with its
     * own type tag, so every element has to be a type that Parcel.writeValue supports.
     */
    @Override
    public void setFunction_info(ArrayList functionInfo) {
        this.functionInfo = functionInfo;
    }

    @Override
    public int getLink_type() {
        return linkType;
    }

    @Override
    public void setLink_type(int linkType) {
        this.linkType = linkType;
    }

    @Override
    public int getType_id() {
        return typeId;
    }

    @Override
    public void setType_id(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceSn);
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceDes);
        dest.writeString(this.desUrl);
        dest.writeString(this.deviceNameEn);
        dest.writeString(this.deviceDesEn);
        dest.writeString(this.buyUrl);
        dest.writeInt(this.bindNum);
        dest.writeInt(this.isBind);
        dest.writeInt(this.isHot);
        dest.writeInt(this.connectType);
        dest.writeString(this.connectName);
        dest.writeString(this.logo);
        dest.writeInt(this.sortNo);
        // writeList writes a null list as a -1 count. readList then adds nothing, so a null list
        // arrives on the far side as an empty one.
        dest.writeList(this.functionInfo);
        dest.writeInt(this.linkType);
        dest.writeInt(this.typeId);
        // bindStatus is written last, after typeId, even though its accessors come first in the
        // class. The constructor reads it last to match.
        dest.writeInt(this.bindStatus);
    }

    public DeviceBeanImpl() {
    }

    protected DeviceBeanImpl(Parcel in) {
        this.deviceSn = in.readString();
        this.deviceName = in.readString();
        this.deviceDes = in.readString();
        this.desUrl = in.readString();
        this.deviceNameEn = in.readString();
        this.deviceDesEn = in.readString();
        this.buyUrl = in.readString();
        this.bindNum = in.readInt();
        this.isBind = in.readInt();
        this.isHot = in.readInt();
        this.connectType = in.readInt();
        this.connectName = in.readString();
        this.logo = in.readString();
        this.sortNo = in.readInt();
        // readList appends to an existing list rather than returning one, so a fresh list has to
        // be created first.
        this.functionInfo = new ArrayList<FunctionInfoBeanImpl>();
        in.readList(this.functionInfo, FunctionInfoBeanImpl.class.getClassLoader());
        this.linkType = in.readInt();
        this.typeId = in.readInt();
        this.bindStatus = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild a bean from the parcel and calls newArray to size
     * arrays when beans travel in typed arrays.
     */
    public static final Parcelable.Creator<DeviceBeanImpl> CREATOR = new Parcelable.Creator<DeviceBeanImpl>() {
        @Override
        public DeviceBeanImpl createFromParcel(Parcel source) {
            return new DeviceBeanImpl(source);
        }

        @Override
        public DeviceBeanImpl[] newArray(int size) {
            return new DeviceBeanImpl[size];
        }
    };
}
