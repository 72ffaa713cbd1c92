package cn.jalvovio.lib.model;

import android.os.Parcelable;
import java.util.ArrayList;

/**
 * What the SDK hands out for this record; ElderPositionsListBeanImpl holds the values.
 */
public interface ElderPositionsListBean extends Parcelable {
    int getTotal();

    void setTotal(int total);

    int getTotal_page();

    void setTotal_page(int total_page);

    int getPage_no();

    void setPage_no(int page_no);

    int getPage_size();

    void setPage_size(int page_size);

    ArrayList getElderPositionBeanArrayList();

    void setElderPositionBeanArrayList(ArrayList elderPositionBeanArrayList);
}
