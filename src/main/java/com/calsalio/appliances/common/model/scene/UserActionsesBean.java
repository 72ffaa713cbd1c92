/*
 * Describes one scene linkage entry for a device: its ids, name, picture, device type names, a
 * delay, an execution type and a list of UserActionsItemsBean action items. It is Serializable and
 * Parcelable. writeToParcel writes the fields in a fixed order, putting each nullable Integer
 * behind a presence byte and writing the item list through the items' own Parcelable code. The
 * Parcel constructor reads everything back in that same order. The order in both methods differs
 * from the declaration order, so the two must be changed together.
 */
package com.calsalio.appliances.common.model.scene;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：场景联动列表</p>
 */

public class UserActionsesBean implements Serializable, Parcelable {
    private Integer userActionsId;

    private String deviceId;

    private String deviceName;

    private String pictureUrl;

    /**
     * Integer, so an absent delay stays null rather than 0; the parcel code keeps null distinct
     * from zero.
     */
    private Integer delayTime;

    private String deviceTypeName;

    private List<UserActionsItemsBean> userActionsItems;

    /**
     * A plain int, so it defaults to 0 and is parcelled without a presence marker.
     */
    private int deviceSubTypeId;//设备子类Id

    private int productId;//商品Id

    private Integer userActionsType ;//场景联动执行类型

    /**
     * Parameter order differs from field order: userActionsType comes second, and productId comes
     * before deviceSubTypeId. Callers must therefore match arguments by position with care, since
     * swapped ints still compile.
     */
    public UserActionsesBean(Integer userActionsId, Integer userActionsType, String deviceId, String deviceName, Integer delayTime, String pictureUrl, List<UserActionsItemsBean> userActionsItems, int productId, int deviceSubTypeId, String deviceTypeName) {
        this.userActionsId = userActionsId;
        this.userActionsType = userActionsType;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.delayTime = delayTime;
        this.pictureUrl = pictureUrl;
        this.userActionsItems = userActionsItems;
        this.productId = productId;
        this.deviceSubTypeId = deviceSubTypeId;
        this.deviceTypeName = deviceTypeName;
    }

    public Integer getDelayTime() {
        return delayTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceSubTypeId() {
        return deviceSubTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getProductId() {
        return productId;
    }

    public Integer getUserActionsId() {
        return userActionsId;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it also change this bean.
     */
    public List<UserActionsItemsBean> getUserActionsItems() {
        return userActionsItems;
    }

    public Integer getUserActionsType() {
        return userActionsType;
    }

    public void setDelayTime(Integer delayTime) {
        this.delayTime = delayTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSubTypeId(int deviceSubTypeId) {
        this.deviceSubTypeId = deviceSubTypeId;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setUserActionsId(Integer userActionsId) {
        this.userActionsId = userActionsId;
    }

    public void setUserActionsItems(List<UserActionsItemsBean> userActionsItems) {
        this.userActionsItems = userActionsItems;
    }

    public void setUserActionsType(Integer userActionsType) {
        this.userActionsType = userActionsType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same null encoding is used for each Integer: byte 0 alone for null, or byte 1
        // followed by the int. For example, a delayTime of 10 takes a byte and an int, while a
        // null delayTime takes only the byte.
        if (this.userActionsId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.userActionsId);
        }
        if (this.userActionsType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.userActionsType);
        }
        dest.writeString(this.deviceId);
        dest.writeString(this.deviceName);
        if (this.delayTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.delayTime);
        }
        dest.writeString(this.pictureUrl);
        // writeTypedList writes the list size and then each item through its writeToParcel. A null
        // list is written with size -1, and createTypedArrayList reads that back as null.
        dest.writeTypedList(this.userActionsItems);
        // deviceSubTypeId is written before deviceTypeName, and productId after it; the
        // constructor below must read them in this order.
        dest.writeInt(this.deviceSubTypeId);
        dest.writeString(this.deviceTypeName);
        dest.writeInt(this.productId);
    }

    /**
     * Reads in exactly the order of writeToParcel. Reading one value too many or too few would
     * shift every later field.
     */
    protected UserActionsesBean(Parcel in) {
        if (in.readByte() == 0) {
            this.userActionsId = null;
        } else {
            this.userActionsId = in.readInt();
        }
        if (in.readByte() == 0) {
            this.userActionsType = null;
        } else {
            this.userActionsType = in.readInt();
        }
        this.deviceId = in.readString();
        this.deviceName = in.readString();
        if (in.readByte() == 0) {
            this.delayTime = null;
        } else {
            this.delayTime = in.readInt();
        }
        this.pictureUrl = in.readString();
        // Rebuilds the items with UserActionsItemsBean.CREATOR, producing a new ArrayList each
        // time.
        this.userActionsItems = in.createTypedArrayList(UserActionsItemsBean.CREATOR);
        this.deviceSubTypeId = in.readInt();
        this.deviceTypeName = in.readString();
        this.productId = in.readInt();
    }

    /**
     * Creator can be named without the Parcelable prefix because this class implements Parcelable.
     * Android reaches it through the static CREATOR field to rebuild instances.
     */
    public static final Creator<UserActionsesBean> CREATOR = new Creator<UserActionsesBean>() {
        @Override
        public UserActionsesBean createFromParcel(Parcel source) {
            return new UserActionsesBean(source);
        }

        @Override
        public UserActionsesBean[] newArray(int size) {
            return new UserActionsesBean[size];
        }
    };
}
