/*
 * Describes one device category: id, name, logo, description and sort number. It is parceled as
 * id, the three strings, then sortNo. The sortNo field is declared below the other accessors, but
 * it is still part of the parcel and is written last.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.DeviceTypeBean;

public class DeviceTypeBeanImpl implements DeviceTypeBean {
	/**
	 * 类型id
	 */
	private int id;
	/**
	 * 类型名称
	 */
	private String typeName;
	private String logo;
	/**
	 * 类型描述
	 */
	private String typeDesc;
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int id) {
		this.id = id;
	}
	
	@Override
	public String getType_name() {
		return typeName;
	}
	@Override
	public void setType_name(String typeName) {
		this.typeName = typeName;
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
	public String getType_desc() {
		return typeDesc;
	}
	@Override
	public void setType_desc(String typeDesc) {
		this.typeDesc = typeDesc;
	}
	/**
	 * 序号
	 */
	private int sortNo;
	@Override
	public int getSort_no() {
		return sortNo;
	}
	@Override
	public void setSort_no(int sort_no) {
		this.sortNo = sort_no;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The order here is the contract with the Parcel constructor. Id goes first and sortNo goes
	 * last, even though sortNo is declared after the string accessors.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.typeName);
		dest.writeString(this.logo);
		dest.writeString(this.typeDesc);
		dest.writeInt(this.sortNo);
	}

	public DeviceTypeBeanImpl() {
	}

	/**
	 * Reads back in the same order writeToParcel used. Any field added to one of them must be
	 * added at the same position in the other.
	 */
	protected DeviceTypeBeanImpl(Parcel in) {
		this.id = in.readInt();
		this.typeName = in.readString();
		this.logo = in.readString();
		this.typeDesc = in.readString();
		this.sortNo = in.readInt();
	}

	public static final Parcelable.Creator<DeviceTypeBeanImpl> CREATOR = new Parcelable.Creator<DeviceTypeBeanImpl>() {
		@Override
		public DeviceTypeBeanImpl createFromParcel(Parcel source) {
			return new DeviceTypeBeanImpl(source);
		}

		@Override
		public DeviceTypeBeanImpl[] newArray(int size) {
			return new DeviceTypeBeanImpl[size];
		}
	};
}
