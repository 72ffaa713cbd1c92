/*
 * Holds one page of bound-device results: four paging counters (page number, page size, total,
 * total pages) and the list of entries, exposed through the BindDeviceListBean accessors and
 * flattened to an Android Parcel. A Parcel carries no field names, so writeToParcel and the Parcel
 * constructor must handle the four ints and then the list in the same order. Android uses CREATOR
 * to rebuild the object from that stream.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.BindDeviceListBean;

import java.util.ArrayList;

public class BindDeviceListBeanImpl implements BindDeviceListBean {
    private int pageNo;
    private int pageSize;
    private int total;
    private int totalPage;
    private ArrayList<BindDeviceBeanImpl> data;

    @Override
    public int getPage_no() {
        return pageNo;
    }

    @Override
    public void setPage_no(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public int getPage_size() {
        return pageSize;
    }

    @Override
    public void setPage_size(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int getTotal_page() {
        return totalPage;
    }

    @Override
    public void setTotal_page(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Creates an empty list on first access, so this getter never returns null, even after
     * setData(null) or after reading a parcel that carried a null list.
     */
    @Override
    public ArrayList getData() {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        return data;
    }

    /**
     * Takes a raw list. The Parcel constructor rebuilds entries only through
     * BindDeviceBeanImpl.CREATOR, so the entries must be BindDeviceBeanImpl for a round trip to
     * work.
     */
    @Override
    public void setData(ArrayList data) {
        this.data = data;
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
        // writeTypedList writes a null list as a -1 count, and createTypedArrayList reads that
        // back as null rather than as an empty list.
        dest.writeTypedList(this.data);
    }

    public BindDeviceListBeanImpl() {
    }

    protected BindDeviceListBeanImpl(Parcel in) {
        this.pageNo = in.readInt();
        this.pageSize = in.readInt();
        this.total = in.readInt();
        this.totalPage = in.readInt();
        this.data = in.createTypedArrayList(BindDeviceBeanImpl.CREATOR);
    }

    public static final Parcelable.Creator<BindDeviceListBeanImpl> CREATOR = new Parcelable.Creator<BindDeviceListBeanImpl>() {
        @Override
        public BindDeviceListBeanImpl createFromParcel(Parcel source) {
            return new BindDeviceListBeanImpl(source);
        }

        @Override
        public BindDeviceListBeanImpl[] newArray(int size) {
            return new BindDeviceListBeanImpl[size];
        }
    };
}
