/*
 * Holds the details of one device model as read from and written to a Parcel, so it can pass
 * between Android components. Plain accessors store and return the strings, ints and four lists,
 * and getDevcieId derives a hex-style id from connectType alone. writeToParcel and the protected
 * Parcel constructor must read and write the same fields in the same order, and CREATOR is the
 * entry point Android uses to rebuild an instance.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.core.lib.utils.DeviceHex;
import cn.jalvovio.lib.model.DeviceDetailBean;

import java.util.ArrayList;

public class DeviceDetailBeanImpl implements DeviceDetailBean {
	private String deviceSn;
	private String deviceName;
	private String deviceNameEn;
	private String deviceDes;
	private String deviceDesEn;
	private String desUrl;
	private String buyUrl;
	private int bindnum;
	private int isbind;
	private int ishot;
	private int connectType;
	private String connectName;
	private String logo;
	private int sortNo;
	/**
	 * Declared with an element type, but setFunction_info accepts a raw ArrayList. Whatever is
	 * stored must be writable by Parcel.writeList, because writeToParcel hands the list straight
	 * to it.
	 */
	private ArrayList<FunctionInfoBeanImpl> functionInfo;
	/**
	 * 连接类型
	 */
	private int linkType;
	/**
	 * 类型id
	 */
	private int typeId;
	/**
	 * 测量引导
	 */
	private ArrayList<MeasureGuideBeanImpl> measureGuideInfo;
	/**
	 * 流程详情
	 */
	private ArrayList<ProcDetailBeanImpl> procDetailInfo;
	/**
	 * 绑定流程
	 */
	private ArrayList<BindGuideBeanImpl> bindGuideInfo;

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
		return bindnum;
	}

	@Override
	public void setBindnum(int bindnum) {
		this.bindnum = bindnum;
	}

	@Override
	public int getIsbind() {
		return isbind;
	}

	@Override
	public void setIsbind(int isbind) {
		this.isbind = isbind;
	}

	@Override
	public int getIshot() {
		return ishot;
	}

	@Override
	public void setIshot(int ishot) {
		this.ishot = ishot;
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
	 * The result depends only on connectType and not on deviceSn, so two devices with the same
	 * connectType get the same id. A fixed prefix ending in "_" is joined to the number:
	 * connectType 2 gives a string ending in "_2". That string is then encoded as UTF-8 and passed
	 * through DeviceHex.encodeHex.
	 */
	@Override
	public String getDevcieId() {
		String deviceid = "MiaoHealth_" + connectType;
		try {
			// getBytes with a charset name throws a checked UnsupportedEncodingException, which is
			// one reason the try block is needed.
			byte[] deviceidByte = deviceid.toString().getBytes("utf-8");
			deviceidByte = DeviceHex.encodeHex(deviceidByte);
			// The encoded bytes become a String again through the platform default charset.
			// deviceid is replaced only when every step succeeds.
			deviceid = new String(deviceidByte);
		} catch (Exception e) {
			// falls back to the plain id
		}
		return deviceid;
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

	/**
	 * Returns the stored reference itself, so a caller that changes the list changes this bean. It
	 * stays null until set or unparceled.
	 */
	@Override
	public ArrayList getFunction_info() {
		return functionInfo;
	}

	@Override
	public void setFunction_info(ArrayList functionInfo) {
		this.functionInfo = functionInfo;
	}

	@Override
	public ArrayList getBindGuide_info() {
		return bindGuideInfo;
	}

	@Override
	public void setBindGuide_info(ArrayList bindGuideInfo) {
		this.bindGuideInfo = bindGuideInfo;
	}

	@Override
	public ArrayList getMeasureGuide_info() {
		return measureGuideInfo;
	}

	@Override
	public void setMeasureGuide_info(ArrayList measureGuideInfo) {
		this.measureGuideInfo = measureGuideInfo;
	}

	@Override
	public ArrayList getProcDetail_info() {
		return procDetailInfo;
	}

	@Override
	public void setProcDetail_info(ArrayList procDetailInfo) {
		this.procDetailInfo = procDetailInfo;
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

	/**
	 * Returns 0 because none of the written fields carry file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order follows no field layout: deviceDes and desUrl come before deviceNameEn. The
	 * Parcel constructor reads in exactly this order, so a new field must be added at the same
	 * position in both places or every later value is misread.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.deviceSn);
		dest.writeString(this.deviceName);
		dest.writeString(this.deviceDes);
		dest.writeString(this.desUrl);
		dest.writeString(this.deviceNameEn);
		dest.writeString(this.deviceDesEn);
		dest.writeString(this.buyUrl);
		dest.writeInt(this.bindnum);
		dest.writeInt(this.isbind);
		dest.writeInt(this.ishot);
		dest.writeInt(this.connectType);
		dest.writeString(this.connectName);
		dest.writeString(this.logo);
		dest.writeInt(this.sortNo);
		// writeList records each element's type, so readList later needs a class loader that can
		// find FunctionInfoBeanImpl and the other element classes.
		dest.writeList(this.functionInfo);
		dest.writeList(this.measureGuideInfo);
		dest.writeList(this.procDetailInfo);
		dest.writeList(this.bindGuideInfo);
		dest.writeInt(this.linkType);
		dest.writeInt(this.typeId);
	}

	public DeviceDetailBeanImpl() {
	}

	/**
	 * Mirrors writeToParcel field for field. A Parcel written by any other order produces shifted
	 * values rather than an error.
	 */
	protected DeviceDetailBeanImpl(Parcel in) {
		this.deviceSn = in.readString();
		this.deviceName = in.readString();
		this.deviceDes = in.readString();
		this.desUrl = in.readString();
		this.deviceNameEn = in.readString();
		this.deviceDesEn = in.readString();
		this.buyUrl = in.readString();
		this.bindnum = in.readInt();
		this.isbind = in.readInt();
		this.ishot = in.readInt();
		this.connectType = in.readInt();
		this.connectName = in.readString();
		this.logo = in.readString();
		this.sortNo = in.readInt();
		// Each list is allocated before readList fills it. After unparceling, all four lists are
		// therefore non-null even if null was written.
		this.functionInfo = new ArrayList<FunctionInfoBeanImpl>();
		in.readList(this.functionInfo, FunctionInfoBeanImpl.class
				.getClassLoader());
		this.measureGuideInfo = new ArrayList<MeasureGuideBeanImpl>();
		in.readList(this.measureGuideInfo, MeasureGuideBeanImpl.class
				.getClassLoader());
		this.procDetailInfo = new ArrayList<ProcDetailBeanImpl>();
		in.readList(this.procDetailInfo, ProcDetailBeanImpl.class
				.getClassLoader());
		this.bindGuideInfo = new ArrayList<BindGuideBeanImpl>();
		in.readList(this.bindGuideInfo, BindGuideBeanImpl.class
				.getClassLoader());
		// linkType and typeId were written after the four lists, so they can only be read once
		// every list has been consumed.
		this.linkType = in.readInt();
		this.typeId = in.readInt();
	}

	/**
	 * Android finds this field by its exact name CREATOR through reflection. Renaming it or making
	 * it non-static breaks unparceling.
	 */
	public static final Parcelable.Creator<DeviceDetailBeanImpl> CREATOR = new Parcelable.Creator<DeviceDetailBeanImpl>() {
		@Override
		public DeviceDetailBeanImpl createFromParcel(Parcel source) {
			return new DeviceDetailBeanImpl(source);
		}

		@Override
		public DeviceDetailBeanImpl[] newArray(int size) {
			return new DeviceDetailBeanImpl[size];
		}
	};
}
