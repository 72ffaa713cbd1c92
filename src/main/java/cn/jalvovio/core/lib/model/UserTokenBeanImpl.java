/*
 * Holds an access token, an open id and an expiry time behind UserTokenBean, and passes all three
 * through a Parcel as string, string, long. Accessors only store and return values; nothing here
 * checks whether expiresTime has passed.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.UserTokenBean;

public class UserTokenBeanImpl implements UserTokenBean {
    private String accessToken;
    private String openId;
    /**
     * Stored exactly as given; this class applies no unit or clock to it.
     */
    private long expiresTime;

    public String getAccess_token() {
        return accessToken;
    }

    public void setAccess_token(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpen_id() {
        return openId;
    }

    public void setOpen_id(String openId) {
        this.openId = openId;
    }

    public long getExpires_time() {
        return expiresTime;
    }

    public void setExpires_time(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accessToken);
        dest.writeString(this.openId);
        dest.writeLong(this.expiresTime);
    }

    public UserTokenBeanImpl() {
    }

    /**
     * Must read in the same order writeToParcel wrote, two strings then the long.
     */
    protected UserTokenBeanImpl(Parcel in) {
        this.accessToken = in.readString();
        this.openId = in.readString();
        this.expiresTime = in.readLong();
    }

    /**
     * Android looks up this field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<UserTokenBeanImpl> CREATOR = new Parcelable.Creator<UserTokenBeanImpl>() {
        @Override
        public UserTokenBeanImpl createFromParcel(Parcel source) {
            return new UserTokenBeanImpl(source);
        }

        @Override
        public UserTokenBeanImpl[] newArray(int size) {
            return new UserTokenBeanImpl[size];
        }
    };
}
