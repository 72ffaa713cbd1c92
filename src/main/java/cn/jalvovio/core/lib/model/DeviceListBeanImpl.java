/*
 * Holds one page of device results: page number, page size, total record and page counts, and the
 * list of DeviceBeanImpl entries. The whole page is carried through a Parcel, with the four ints
 * first and then the typed list.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.DeviceListBean;

import java.util.ArrayList;

public class DeviceListBeanImpl implements DeviceListBean {
	/**
	 * 当前页码
	 */
	private int pageNo;
	/**
	 * 每页记录数
	 */
	private int pageSize;
	/**
	 * 总记录数
	 */
	private int total;
	/**
	 * 总页数
	 */
	private int totalPage;
	private ArrayList<DeviceBeanImpl> data;

	@Override
	public void setPage_no(int pageNo) {
		this.pageNo = pageNo;
	}

	@Override
	public int getPage_no() {
		return pageNo;
	}

	@Override
	public void setPage_size(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public int getPage_size() {
		return pageSize;
	}

	@Override
	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public int getTotal() {
		return total;
	}

	@Override
	public void setTotal_page(int totalPage) {
		this.totalPage = totalPage;
	}

	@Override
	public int getTotal_page() {
		return totalPage;
	}

	@Override
	public void setData(ArrayList data) {
		this.data = data;
	}

	/**
	 * Creates an empty list on first access when data is null. A null set by setData or read back
	 * from the parcel is then replaced here. Callers of getData never see null.
	 */
	@Override
	public ArrayList getData() {
		if (data == null) {
			data = new ArrayList<DeviceBeanImpl>();
		}
		return data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.pageNo);
		dest.writeInt(this.pageSize);
		dest.writeInt(this.total);
		dest.writeInt(this.totalPage);
		// writeTypedList writes a null list as a marker, not as an empty list. This reads the
		// field directly and so does not trigger getData's lazy creation.
		dest.writeTypedList(data);
	}

	public DeviceListBeanImpl() {
	}

	protected DeviceListBeanImpl(Parcel in) {
		this.pageNo = in.readInt();
		this.pageSize = in.readInt();
		this.total = in.readInt();
		this.totalPage = in.readInt();
		// createTypedArrayList gives null back for a list written as null. Each element is built
		// through DeviceBeanImpl.CREATOR, in the order the four ints were written.
		this.data = in.createTypedArrayList(DeviceBeanImpl.CREATOR);
	}

	public static final Parcelable.Creator<DeviceListBeanImpl> CREATOR = new Parcelable.Creator<DeviceListBeanImpl>() {
		@Override
		public DeviceListBeanImpl createFromParcel(Parcel source) {
			return new DeviceListBeanImpl(source);
		}

		@Override
		public DeviceListBeanImpl[] newArray(int size) {
			return new DeviceListBeanImpl[size];
		}
	};
}
