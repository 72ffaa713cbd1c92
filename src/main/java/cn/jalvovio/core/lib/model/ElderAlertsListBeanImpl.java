/*
 * Holds one page of alerts with its paging numbers: total count, total pages, current page and
 * page size. The alert list is written to the Parcel first, through writeTypedList, and each
 * element is rebuilt with ElderAlertBeanImpl.CREATOR. The four ints follow the list in that order.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderAlertsListBean;

import java.util.ArrayList;

public class ElderAlertsListBeanImpl implements ElderAlertsListBean {
  /**
   * 告警信息列表
   */
    private ArrayList<ElderAlertBeanImpl> elderAlertBeanList;
    /**
     * 总个数
     */
    private int total;
    /**
     * 总页数
     */
    private int totalPage;
    /**
     * 当前页
     */
    private int pageNo;
    /**
     * 每页显示个数
     */
    private int  pageSize;
    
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

    /**
     * Creates an empty list the first time it is read while null. That covers a null restored from
     * the parcel, so callers of this getter always get a list.
     */
    @Override
    public  ArrayList getElderAlertBeanArrayList() {
        if (elderAlertBeanList==null) {
            elderAlertBeanList = new  ArrayList<ElderAlertBeanImpl>();
        }
        return elderAlertBeanList;
    }

    /**
     * Takes a raw ArrayList. writeTypedList later treats each element as a Parcelable, so elements
     * must be ElderAlertBeanImpl for the Parcel constructor to read them back.
     */
    @Override
    public void setElderAlertBeanArrayList( ArrayList elderAlertBeanList) {
        this.elderAlertBeanList = elderAlertBeanList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list comes before the ints here. It is written from the field directly, so a null
        // list is parceled as null rather than as empty.
        dest.writeTypedList(elderAlertBeanList);
        dest.writeInt(this.total);
        dest.writeInt(this.totalPage);
        dest.writeInt(this.pageNo);
        dest.writeInt(this.pageSize);
    }

    public ElderAlertsListBeanImpl() {
    }

    protected ElderAlertsListBeanImpl(Parcel in) {
        // The list is read first, matching the write order, and may come back null when null was
        // written. The paging ints are read after it in write order.
        this.elderAlertBeanList = in.createTypedArrayList(ElderAlertBeanImpl.CREATOR);
        this.total = in.readInt();
        this.totalPage = in.readInt();
        this.pageNo = in.readInt();
        this.pageSize = in.readInt();
    }

    public static final Parcelable.Creator<ElderAlertsListBeanImpl> CREATOR = new Parcelable.Creator<ElderAlertsListBeanImpl>() {
        @Override
        public ElderAlertsListBeanImpl createFromParcel(Parcel source) {
            return new ElderAlertsListBeanImpl(source);
        }

        @Override
        public ElderAlertsListBeanImpl[] newArray(int size) {
            return new ElderAlertsListBeanImpl[size];
        }
    };
}
