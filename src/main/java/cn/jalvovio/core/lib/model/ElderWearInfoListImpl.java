/*
 * Wraps a list of ElderWearInfoImpl entries for the ElderWearInfoList interface. It parcels the
 * list as one typed list rebuilt through ElderWearInfoImpl.CREATOR.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderWearInfoList;

import java.util.ArrayList;

/**
 * 佩戴状态信息集合
 */
public class ElderWearInfoListImpl implements ElderWearInfoList {

    private ArrayList<ElderWearInfoImpl> data;

    @Override
    public java.util.ArrayList getData() {
        // Lazy creation means getData returns an empty list rather than null, including after
        // unparcelling a list that was written as null.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    @Override
    public void setData(java.util.ArrayList data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores the count and then each element. A null list is stored as -1, and
        // the Parcel constructor reads it back as null.
        dest.writeTypedList(this.data);
    }

    public ElderWearInfoListImpl() {
    }

    protected ElderWearInfoListImpl(Parcel in) {
        this.data = in.createTypedArrayList(ElderWearInfoImpl.CREATOR);
    }

    public static final Parcelable.Creator<ElderWearInfoListImpl> CREATOR = new Parcelable.Creator<ElderWearInfoListImpl>() {
        @Override
        public ElderWearInfoListImpl createFromParcel(Parcel source) {
            return new ElderWearInfoListImpl(source);
        }

        @Override
        public ElderWearInfoListImpl[] newArray(int size) {
            return new ElderWearInfoListImpl[size];
        }
    };
}
