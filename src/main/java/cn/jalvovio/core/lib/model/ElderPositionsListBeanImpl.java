/*
 * Holds one page of ElderPositionBeanImpl location entries with paging counters (total,
 * total_page, page_no, page_size) behind the ElderPositionsListBean interface. The list is
 * parcelled first and the four counters after it. The Parcel constructor reads them back in that
 * order, rebuilding the entries through ElderPositionBeanImpl.CREATOR.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderPositionsListBean;

import java.util.ArrayList;

/**
 * 老人定位信息列表
 */
public class ElderPositionsListBeanImpl implements ElderPositionsListBean {


    private java.util.ArrayList<ElderPositionBeanImpl> elderPositionBeanArrayList;

    /**
     * Each counter starts at 0, the same value an int gets by default. The counters are only
     * stored and are never checked against the list size.
     */
    private int total = 0;

    private int total_page = 0;

    private int page_no = 0;

    private int page_size = 0;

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
    public ArrayList getElderPositionBeanArrayList() {
        // Lazily replaces a null list with an empty one, so callers can iterate or add without a
        // null check.
        if (elderPositionBeanArrayList == null) {
            elderPositionBeanArrayList = new ArrayList<>();
        }
        return elderPositionBeanArrayList;
    }

    @Override
    public void setElderPositionBeanArrayList(ArrayList elderPositionBeanArrayList) {
        // Accepts a raw ArrayList, but the Parcel constructor rebuilds every element with
        // ElderPositionBeanImpl.CREATOR. Elements are therefore expected to be
        // ElderPositionBeanImpl for a parcel round trip.
        this.elderPositionBeanArrayList = elderPositionBeanArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because the list is written before the counters, the reader must consume the whole typed
        // list, count and items, before it can reach total.
        dest.writeTypedList(this.elderPositionBeanArrayList);
        dest.writeInt(this.total);
        dest.writeInt(this.total_page);
        dest.writeInt(this.page_no);
        dest.writeInt(this.page_size);
    }

    public ElderPositionsListBeanImpl() {
    }

    protected ElderPositionsListBeanImpl(Parcel in) {
        this.elderPositionBeanArrayList = in.createTypedArrayList(ElderPositionBeanImpl.CREATOR);
        this.total = in.readInt();
        this.total_page = in.readInt();
        this.page_no = in.readInt();
        this.page_size = in.readInt();
    }

    public static final Parcelable.Creator<ElderPositionsListBeanImpl> CREATOR = new Parcelable.Creator<ElderPositionsListBeanImpl>() {
        @Override
        public ElderPositionsListBeanImpl createFromParcel(Parcel source) {
            return new ElderPositionsListBeanImpl(source);
        }

        @Override
        public ElderPositionsListBeanImpl[] newArray(int size) {
            return new ElderPositionsListBeanImpl[size];
        }
    };
}
