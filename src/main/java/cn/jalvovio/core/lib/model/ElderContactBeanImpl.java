/*
 * Holds one contact with a name, a mobile number and an int id. It is parceled as the two strings
 * followed by the id, and rebuilt through CREATOR in that order.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderContactBean;

public class ElderContactBeanImpl implements ElderContactBean {
    
    private String name;
    private String mobile;
    private int id;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go first and the int id last. The Parcel constructor reads in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeInt(this.id);
    }

    public ElderContactBeanImpl() {
    }

    /**
     * Mirrors writeToParcel. Adding a field means inserting it at the same position in both.
     */
    protected ElderContactBeanImpl(Parcel in) {
        this.name = in.readString();
        this.mobile = in.readString();
        this.id = in.readInt();
    }

    /**
     * ElderContactsListBeanImpl uses this through createTypedArrayList to rebuild each contact.
     */
    public static final Parcelable.Creator<ElderContactBeanImpl> CREATOR = new Parcelable.Creator<ElderContactBeanImpl>() {
        @Override
        public ElderContactBeanImpl createFromParcel(Parcel source) {
            return new ElderContactBeanImpl(source);
        }

        @Override
        public ElderContactBeanImpl[] newArray(int size) {
            return new ElderContactBeanImpl[size];
        }
    };
    
    
}
