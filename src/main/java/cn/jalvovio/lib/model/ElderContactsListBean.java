package cn.jalvovio.lib.model;

import android.os.Parcelable;
import java.util.ArrayList;

/**
 * What the SDK hands out for this record; ElderContactsListBeanImpl holds the values.
 */
public interface ElderContactsListBean extends Parcelable {
    ArrayList getElderContactsBeen();

    void setElderContactsBeen(ArrayList elderContacts);
}
