package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * What the SDK hands out for this record; ProcDetailBeanImpl holds the values.
 */
public interface ProcDetailBean extends Parcelable {
    String getImg();

    void setImg(String img);

    String getDesc_en();

    void setDesc_en(String desc_en);

    String getDesc();

    void setDesc(String desc);

    int getOrder();

    void setOrder(int order);
}
