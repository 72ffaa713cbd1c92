package cn.jalvovio.lib.model;

import android.os.Parcelable;
import java.util.ArrayList;

/**
 * What the SDK hands out for this record; BindDeviceListBeanImpl holds the values.
 */
public interface BindDeviceListBean extends Parcelable {
    int getPage_no();

    void setPage_no(int pageNo);

    int getPage_size();

    void setPage_size(int pageSize);

    int getTotal();

    void setTotal(int total);

    int getTotal_page();

    void setTotal_page(int totalPage);

    ArrayList getData();

    void setData(ArrayList data);
}
