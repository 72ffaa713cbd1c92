package cn.jalvovio.lib.model;

import android.os.Parcelable;
import java.util.ArrayList;

/**
 * What the SDK hands out for this record; DeviceListBeanImpl holds the values.
 */
public interface DeviceListBean extends Parcelable {
    void setPage_no(int pageNo);

    int getPage_no();

    void setPage_size(int pageSize);

    int getPage_size();

    void setTotal(int total);

    int getTotal();

    void setTotal_page(int totalPage);

    int getTotal_page();

    void setData(ArrayList data);

    ArrayList getData();
}
