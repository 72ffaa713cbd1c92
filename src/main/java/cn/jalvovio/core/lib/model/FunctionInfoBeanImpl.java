/*
 * Holds one entry of a function list behind the FunctionInfoBean interface: a numeric id, a
 * numeric data source and a name. It carries this entry through Android Parcels.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.FunctionInfoBean;

/**
 * 功能列表
 */
public class FunctionInfoBeanImpl implements FunctionInfoBean {

    /**
     * functional_id
     */
    private int functional_id;

    /**
     * 数据来源
     */
    private int data_source;

    /**
     * 功能名称
     */
    private String functional_name;

    @Override
    public int getFunctional_id() {
        return functional_id;
    }

    @Override
    public void setFunctional_id(int functional_id) {
        this.functional_id = functional_id;
    }

    @Override
    public String getFunctional_name() {
        return functional_name;
    }

    @Override
    public void setFunctional_name(String functional_name) {
        this.functional_name = functional_name;
    }

    @Override
    public int getData_source() {
        return data_source;
    }

    @Override
    public void setData_source(int data_source) {
        this.data_source = data_source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The two ints go first and the name last. Unlike the other models here, data_source is an
     * int, so it must be read with readInt, not readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.functional_id);
        dest.writeInt(this.data_source);
        dest.writeString(this.functional_name);
    }

    public FunctionInfoBeanImpl() {
    }

    /**
     * Reads the id, the data source, then the name, matching writeToParcel; a null name comes back
     * as null.
     */
    protected FunctionInfoBeanImpl(Parcel in) {
        this.functional_id = in.readInt();
        this.data_source = in.readInt();
        this.functional_name = in.readString();
    }

    /**
     * Android locates this field by name, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<FunctionInfoBeanImpl> CREATOR = new Parcelable.Creator<FunctionInfoBeanImpl>() {
        @Override
        public FunctionInfoBeanImpl createFromParcel(Parcel source) {
            return new FunctionInfoBeanImpl(source);
        }

        @Override
        public FunctionInfoBeanImpl[] newArray(int size) {
            return new FunctionInfoBeanImpl[size];
        }
    };
}
