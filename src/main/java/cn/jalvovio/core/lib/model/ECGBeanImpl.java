/*
 * Carries the summary of one ECG measurement: average heart rate, device serial and number, begin
 * and end times, the subject's gender, weight, age and height, an image URL, and the data source.
 * It crosses component boundaries as a Parcelable. writeToParcel and the Parcel constructor must
 * list the eleven fields in matching order.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ECGBean;

public class ECGBeanImpl implements ECGBean {

	private int avgHr;
	private String deviceSn;
	private String deviceNo;
	private int gender;
	/**
	 * Both times are longs and their units are set by whatever supplies them. This class neither
	 * converts nor compares them, so nothing checks that beginTime precedes endTime.
	 */
	private long endTime;
	private long beginTime;
	private int weight;
	private int age;
	private int height;
	private String ecgImgUrl;
	/**
	 * 数据来源
	 */
	private String dataSource;

	@Override
	public int getAvg_hr() {
		return avgHr;
	}

	@Override
	public void setAvg_hr(int avgHr) {
		this.avgHr = avgHr;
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
	public int getGender() {
		return gender;
	}

	@Override
	public void setGender(int gender) {
		this.gender = gender;
	}

	@Override
	public long getEnd_time() {
		return endTime;
	}

	@Override
	public void setEnd_time(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public long getBegin_time() {
		return beginTime;
	}

	@Override
	public void setBegin_time(long beginTime) {
		this.beginTime = beginTime;
	}

	@Override
	public int getWeight() {
		return weight;
	}

	@Override
	public void setWeight(int weight) {
		this.weight = weight;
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
	public String getEcg_img_url() {
		return ecgImgUrl;
	}

	@Override
	public void setEcg_img_url(String ecgImgUrl) {
		this.ecgImgUrl = ecgImgUrl;
	}

	@Override
	public int getAge() {
		return age;
	}

	@Override
	public void setAge(int age) {
		this.age = age;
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
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here follows the field declarations, and the Parcel constructor reads in the
	 * same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.avgHr);
		dest.writeString(this.deviceSn);
		dest.writeString(this.deviceNo);
		dest.writeInt(this.gender);
		// endTime goes before beginTime. Since both are longs, swapping the order in only one of
		// the two methods would quietly exchange the times instead of failing.
		dest.writeLong(this.endTime);
		dest.writeLong(this.beginTime);
		dest.writeInt(this.weight);
		dest.writeInt(this.age);
		dest.writeInt(this.height);
		dest.writeString(this.ecgImgUrl);
		dest.writeString(this.dataSource);
	}

	public ECGBeanImpl() {
	}

	/**
	 * Reads each value in the order written. Changing the type of a field, say int to long, must
	 * be matched in both methods, because the byte widths would no longer line up.
	 */
	protected ECGBeanImpl(Parcel in) {
		this.avgHr = in.readInt();
		this.deviceSn = in.readString();
		this.deviceNo = in.readString();
		this.gender = in.readInt();
		this.endTime = in.readLong();
		this.beginTime = in.readLong();
		this.weight = in.readInt();
		this.age = in.readInt();
		this.height = in.readInt();
		this.ecgImgUrl=in.readString();
		this.dataSource = in.readString();
	}

	/**
	 * Builds instances from a Parcel through the protected constructor. newArray exists so Android
	 * can allocate typed arrays of this bean.
	 */
	public static final Parcelable.Creator<ECGBeanImpl> CREATOR = new Parcelable.Creator<ECGBeanImpl>() {
		@Override
		public ECGBeanImpl createFromParcel(Parcel source) {
			return new ECGBeanImpl(source);
		}

		@Override
		public ECGBeanImpl[] newArray(int size) {
			return new ECGBeanImpl[size];
		}
	};
}
