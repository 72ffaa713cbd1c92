package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * What the SDK hands out for this record; ElderFamilyImpl holds the values.
 */
public interface ElderFamilyBean extends Parcelable {
    String getStart_time();

    void setStart_time(String start_time);

    int getRepeat_type();

    void setRepeat_type(int repeat_type);

    int getRemind_type();

    void setRemind_type(int remind_type);

    int getId();

    void setId(int id);

    String getStart_at();

    void setStart_at(String start_at);

    String getContent();

    void setContent(String content);
}
