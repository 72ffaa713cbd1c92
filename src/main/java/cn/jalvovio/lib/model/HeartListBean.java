package cn.jalvovio.lib.model;

import android.os.Parcelable;
import java.util.ArrayList;

/**
 * What the SDK hands out for this record; HeartListBeanImpl holds the values.
 */
public interface HeartListBean extends Parcelable {
    int getPage_no();

    void setPage_no(int page_no);

    int getPage_size();

    void setPage_size(int page_size);

    int getTotal();

    void setTotal(int total);

    int getTotal_page();

    void setTotal_page(int total_page);

    java.util.ArrayList getData();

    void setData(java.util.ArrayList data);
}
