/*
 * Carries one BLE scan result: an error number, the device's BLE id and name, its Wi-Fi MAC, main
 * and minor type, and two int flags for configurability and prior binding. setBleDevId upper-cases
 * non-empty ids, as BleConfigReq.setBleDevId does, so ids from a scan and ids in a request are
 * stored in the same case. Each call to getDispatcher returns a new BleScanResultHandler. toString
 * prints every field.
 */
package com.galdarix.uhome.ble.user.json.notify;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.uhome.ble.user.handler.BleScanResultHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class BleScannerNotify extends BasicNotify {

    /**
     * Starts at 0 like the other int fields, so an unset key reads as 0.
     */
    @JsonField(name = "errNo")
    private int errNo;
    /*蓝牙id*/
    @JsonField(name = "bleDevId")
    private String bleDevId;
    /*蓝牙名字*/
    @JsonField(name = "bleName")
    private String bleName;
    /*设备Mac*/
    @JsonField(name = "wifiMac")
    private String wifiMac;
    /*主类型*/
    @JsonField(name = "typeMain")
    private int typeMain;
    /*子类型*/
    @JsonField(name = "typeMinor")
    private int typeMinor;
    /*是否可配置*/
    @JsonField(name = "isConfigurable")
    private int isConfigurable;
    /*是否认领过*/
    @JsonField(name = "isSelfBound")
    private int isSelfBound;

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        // TextUtils.isEmpty is true for both null and empty text, so those are stored as given.
        // Only non-empty ids are upper-cased, so aa:bb becomes AA:BB.
        if (!TextUtils.isEmpty(bleDevId))
            this.bleDevId = bleDevId.toUpperCase();
        else
            this.bleDevId = bleDevId;
    }

    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public int getTypeMain() {
        return typeMain;
    }

    public void setTypeMain(int typeMain) {
        this.typeMain = typeMain;
    }

    public int getTypeMinor() {
        return typeMinor;
    }

    public void setTypeMinor(int typeMinor) {
        this.typeMinor = typeMinor;
    }

    /**
     * Despite the is prefix, this returns an int rather than a boolean.
     */
    public int getIsConfigurable() {
        return isConfigurable;
    }

    public void setIsConfigurable(int isConfigurable) {
        this.isConfigurable = isConfigurable;
    }

    public int getIsSelfBound() {
        return isSelfBound;
    }

    public void setIsSelfBound(int isSelfBound) {
        this.isSelfBound = isSelfBound;
    }

    @Override
    protected NotifyHandler getDispatcher() {
        return new BleScanResultHandler();
    }

    /**
     * Unlike DeviceBaseInfo.toString, string fields print without quotes, and null shows as null.
     */
    @Override
    public String toString() {
        return "BleScannerNotify{" +
                "errNo=" + errNo +
                ", bleDevId=" + bleDevId +
                ", bleName=" + bleName +
                ", wifiMac=" + wifiMac +
                ", typeMain=" + typeMain +
                ", typeMinor=" + typeMinor +
                ", configurable=" + isConfigurable +
                ", selfBound=" + isSelfBound +
                '}';
    }
}
