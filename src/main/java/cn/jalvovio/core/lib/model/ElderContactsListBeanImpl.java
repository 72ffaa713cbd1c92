/*
 * Wraps a list of ElderContactBeanImpl entries so the whole list can cross a Parcel as a single
 * object. The getter replaces a null list with an empty one, and the parcel holds nothing but the
 * typed list.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderContactsListBean;

import java.util.ArrayList;

public class ElderContactsListBeanImpl implements ElderContactsListBean {
    
    private ArrayList<ElderContactBeanImpl> elderContacts;

    /**
     * Returns the stored list, creating an empty one when the field is null. A null that comes
     * back from the parcel or from the setter is therefore never returned.
     */
    @Override
    public ArrayList getElderContactsBeen() {
        if (elderContacts==null) {
            elderContacts = new   ArrayList<ElderContactBeanImpl>();
        }
        return elderContacts;
    }

    @Override
    public void setElderContactsBeen(ArrayList elderContacts) {
        this.elderContacts = elderContacts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value in the parcel. A null field is written as a null marker, and each element
        // is written as a Parcelable.
        dest.writeTypedList(elderContacts);
    }

    public ElderContactsListBeanImpl() {
    }

    protected ElderContactsListBeanImpl(Parcel in) {
        // Each element is rebuilt with ElderContactBeanImpl.CREATOR. The result is null when the
        // written list was null.
        this.elderContacts = in.createTypedArrayList(ElderContactBeanImpl.CREATOR);
    }

    public static final Parcelable.Creator<ElderContactsListBeanImpl> CREATOR = new Parcelable.Creator<ElderContactsListBeanImpl>() {
        @Override
        public ElderContactsListBeanImpl createFromParcel(Parcel source) {
            return new ElderContactsListBeanImpl(source);
        }

        @Override
        public ElderContactsListBeanImpl[] newArray(int size) {
            return new ElderContactsListBeanImpl[size];
        }
    };
}
