package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * What the SDK hands out for this record; UserTokenBeanImpl holds the values.
 */
public interface UserTokenBean extends Parcelable {
    String getAccess_token();

    void setAccess_token(String accessToken);

    String getOpen_id();

    void setOpen_id(String openId);

    long getExpires_time();

    void setExpires_time(long expiresTime);
}
