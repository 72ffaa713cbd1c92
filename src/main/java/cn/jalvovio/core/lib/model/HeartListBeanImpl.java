/*
 * Holds one page of HeartBeanImpl readings with its paging counters behind the HeartListBean
 * interface. Unlike ElderPositionsListBeanImpl, it writes the four counters before the list. Its
 * Parcel constructor reads the counters in that order and then builds the list through
 * HeartBeanImpl.CREATOR.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.HeartListBean;

import java.util.ArrayList;

public class HeartListBeanImpl implements HeartListBean {
    /**
     * 页码
     */
    private int page_no;

    /**
     * 页容量
     */
    private int page_size;

    /**
     * 总记录数
     */
    private int total;

    /**
     * 总页数
     */
    private int total_page;

    /**
     * 心率数据集合
     */
    private java.util.ArrayList<HeartBeanImpl> data;

    @Override
    public int getPage_no() {
        return page_no;
    }

    @Override
    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    @Override
    public int getPage_size() {
        return page_size;
    }

    @Override
    public void setPage_size(int page_size) {
        this.page_size = page_size;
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
        return total_page;
    }

    @Override
    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    @Override
    public java.util.ArrayList getData() {
        // Lazy creation gives callers an empty list instead of null, also after unparcelling a
        // list that was written as null.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    @Override
    public void setData(java.util.ArrayList data) {
        // Accepts a raw ArrayList, but the parcel round trip only works when its elements are
        // HeartBeanImpl, because the reader rebuilds them with that class's CREATOR.
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page_no);
        dest.writeInt(this.page_size);
        dest.writeInt(this.total);
        dest.writeInt(this.total_page);
        // The list goes last, after page_no, page_size, total and total_page. The counters and the
        // list are stored independently, so total need not equal the list size.
        dest.writeTypedList(this.data);
    }

    public HeartListBeanImpl() {
    }

    protected HeartListBeanImpl(Parcel in) {
        this.page_no = in.readInt();
        this.page_size = in.readInt();
        this.total = in.readInt();
        this.total_page = in.readInt();
        this.data = in.createTypedArrayList(HeartBeanImpl.CREATOR);
    }

    public static final Parcelable.Creator<HeartListBeanImpl> CREATOR = new Parcelable.Creator<HeartListBeanImpl>() {
        @Override
        public HeartListBeanImpl createFromParcel(Parcel source) {
            return new HeartListBeanImpl(source);
        }

        @Override
        public HeartListBeanImpl[] newArray(int size) {
            return new HeartListBeanImpl[size];
        }
    };
}
