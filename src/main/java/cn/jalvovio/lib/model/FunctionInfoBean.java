package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * What the SDK hands out for this record; FunctionInfoBeanImpl holds the values.
 */
public interface FunctionInfoBean extends Parcelable {
    int getFunctional_id();

    void setFunctional_id(int functional_id);

    String getFunctional_name();

    void setFunctional_name(String functional_name);

    int getData_source();

    void setData_source(int data_source);
}
