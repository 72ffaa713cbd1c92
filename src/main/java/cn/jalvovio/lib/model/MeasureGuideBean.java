package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * What the SDK hands out for this record; MeasureGuideBeanImpl holds the values.
 */
public interface MeasureGuideBean extends Parcelable {
    String getImg();

    void setImg(String img);

    String getDesc_en();

    void setDesc_en(String desc_en);

    String getDesc();

    void setDesc(String desc);

    int getOrder();

    void setOrder(int order);
}
