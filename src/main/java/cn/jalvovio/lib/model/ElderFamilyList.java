package cn.jalvovio.lib.model;

import android.os.Parcelable;
import java.util.ArrayList;

/**
 * What the SDK hands out for this record; ElderFamilyListImpl holds the values.
 */
public interface ElderFamilyList extends Parcelable {
    java.util.ArrayList getData();

    void setData(java.util.ArrayList data);
}
