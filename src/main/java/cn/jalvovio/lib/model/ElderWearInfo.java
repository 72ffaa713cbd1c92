package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * What the SDK hands out for this record; ElderWearInfoImpl holds the values.
 */
public interface ElderWearInfo extends Parcelable {
    long getStart_time();

    void setStart_time(long start_time);

    String getWear_state();

    void setWear_state(String wear_state);

    String getBehavior_state();

    void setBehavior_state(String behavior_state);

    long getEnd_time();

    void setEnd_time(long end_time);

    String getRemark();

    void setRemark(String remark);

    String getPosition();

    void setPosition(String position);
}
