/*
 * Holds one device that can be added to a scene and lets it travel between Android components,
 * either as a Parcel or through Java serialization. The Parcel constructor and writeToParcel
 * handle the same eleven fields in the same order. Each nullable Integer is preceded by a presence
 * byte, so null survives the round trip instead of turning into 0. castToUserActionsesBean turns
 * the device into a UserActionsesBean entry for a scene's action list.
 */
package com.calsalio.appliances.scene.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calsalio.appliances.common.model.scene.UserActionsItemsBean;
import com.calsalio.appliances.common.model.scene.UserActionsesBean;

import java.io.Serializable;
import java.util.List;

/**
 * 可用的设备集合.
 *
 */
public class SceneDeviceBean implements Parcelable, Serializable {


    /**
     * deviceId : 1374-0-1
     * deviceName : 110密音空调7
     * deviceTypeId : 0
     * deviceTypeName : 110
     * deviceSubTypeId : 0
     * deviceSubTypeName : 密音空调
     * roomName : 测试
     * delayTime : 5
     * productId : 2170
     * userActionsItems : []
     */

    private String deviceId;
    private String deviceName;
    private Integer deviceTypeId;
    private Integer deviceSubTypeId;
    private String deviceSubTypeName;
    private String pictureUrl;
    private String roomName;
    private Integer delayTime;
    private List<UserActionsItemsBean> userActionsItems;
    private int productId;
    private String deviceTypeName;


    /**
     * Reads the fields in exactly the order writeToParcel writes them. If either method changes
     * alone, every later field is read from the wrong bytes. For example, a null deviceTypeId
     * occupies only one 0 byte, so the next read is already deviceSubTypeId's presence byte.
     */
    protected SceneDeviceBean(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        // A presence byte of 0 means the writer had null and wrote no int, so no int is read here.
        if (in.readByte() == 0) {
            deviceTypeId = null;
        } else {
            deviceTypeId = in.readInt();
        }
        if (in.readByte() == 0) {
            deviceSubTypeId = null;
        } else {
            deviceSubTypeId = in.readInt();
        }
        deviceSubTypeName = in.readString();
        pictureUrl = in.readString();
        roomName = in.readString();
        if (in.readByte() == 0) {
            delayTime = null;
        } else {
            delayTime = in.readInt();
        }
        // Each element is rebuilt through UserActionsItemsBean.CREATOR. A null list written by
        // writeTypedList comes back as null, not as an empty list.
        userActionsItems = in.createTypedArrayList(UserActionsItemsBean.CREATOR);
        // productId is a primitive int, so it has no presence byte and is always read.
        productId = in.readInt();
        deviceTypeName = in.readString();
    }

    /**
     * Parcelable requires a public static CREATOR. The Android framework calls it to rebuild
     * single objects and to size arrays.
     */
    public static final Creator<SceneDeviceBean> CREATOR = new Creator<SceneDeviceBean>() {
        @Override
        public SceneDeviceBean createFromParcel(Parcel in) {
            return new SceneDeviceBean(in);
        }

        @Override
        public SceneDeviceBean[] newArray(int size) {
            return new SceneDeviceBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        // A deviceTypeId of 20400 writes byte 1 and then 20400. A null writes only byte 0, which
        // matches the read side above.
        if (deviceTypeId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceTypeId);
        }
        if (deviceSubTypeId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceSubTypeId);
        }
        dest.writeString(deviceSubTypeName);
        dest.writeString(pictureUrl);
        dest.writeString(roomName);
        if (delayTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(delayTime);
        }
        // Each element is written by its own writeToParcel, so UserActionsItemsBean must stay
        // Parcelable for this line to work.
        dest.writeTypedList(userActionsItems);
        dest.writeInt(productId);
        dest.writeString(deviceTypeName);
    }


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Integer getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(Integer deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public Integer getDeviceSubTypeId() {
        return deviceSubTypeId;
    }

    public void setDeviceSubTypeId(Integer deviceSubTypeId) {
        this.deviceSubTypeId = deviceSubTypeId;
    }

    public String getDeviceSubTypeName() {
        return deviceSubTypeName;
    }

    public void setDeviceSubTypeName(String deviceSubTypeName) {
        this.deviceSubTypeName = deviceSubTypeName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }


    public Integer getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(Integer delayTime) {
        this.delayTime = delayTime;
    }

    public List<UserActionsItemsBean> getUserActionsItems() {
        return userActionsItems;
    }

    public void setUserActionsItems(List<UserActionsItemsBean> userActionsItems) {
        this.userActionsItems = userActionsItems;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }


    /**
     * Builds the action entry from the getters, in the order the UserActionsesBean constructor
     * takes them. The first argument is passed as null and the second as 1. deviceTypeId,
     * deviceSubTypeName and roomName are not passed on, so they do not appear in the result.
     */
    public UserActionsesBean castToUserActionsesBean() {
        return new UserActionsesBean(
                null, 1, getDeviceId(), getDeviceName(), getDelayTime(),
                getPictureUrl(), getUserActionsItems(), getProductId(),
                getDeviceSubTypeId(), getDeviceTypeName());
    }


}
