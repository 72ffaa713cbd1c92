/*
 * Wraps a list of ElderFamilyImpl entries for the ElderFamilyList interface. It parcels the list
 * as one typed list whose elements are rebuilt through ElderFamilyImpl.CREATOR.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderFamilyList;

import java.util.ArrayList;

public class ElderFamilyListImpl implements ElderFamilyList {

    private java.util.ArrayList<ElderFamilyImpl> data;

    @Override
    public java.util.ArrayList getData() {
        // Creates the list lazily, so callers get an empty list instead of null, both before
        // setData and after unparcelling a null list.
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
        // A null list is written as a count of -1, which createTypedArrayList in the Parcel
        // constructor reads back as null.
        dest.writeTypedList(this.data);
    }

    public ElderFamilyListImpl() {
    }

    protected ElderFamilyListImpl(Parcel in) {
        this.data = in.createTypedArrayList(ElderFamilyImpl.CREATOR);
    }

    public static final Parcelable.Creator<ElderFamilyListImpl> CREATOR = new Parcelable.Creator<ElderFamilyListImpl>() {
        @Override
        public ElderFamilyListImpl createFromParcel(Parcel source) {
            return new ElderFamilyListImpl(source);
        }

        @Override
        public ElderFamilyListImpl[] newArray(int size) {
            return new ElderFamilyListImpl[size];
        }
    };
}
