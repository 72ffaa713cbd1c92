/*
 * Carries one scanned Bluetooth device, its signal strength and a device key of the form
 * prefix_suffix, and can travel through a Parcel. The key helpers split the key at its first
 * underscore or test its leading letters, and isSupportedDevice defers to DeviceTypeChecker.
 */
package com.zalvelio.sportwatch.ble.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.util.DeviceTypeChecker;

public class BluetoothDeviceSearchResult implements Parcelable {
    private String deviceKey;
    private int rssi;
    private BluetoothDevice device;

    public BluetoothDeviceSearchResult() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: key, rssi, device. Changing one
     * side needs the same change on the other.
     */
    protected BluetoothDeviceSearchResult(Parcel in) {
        this.deviceKey = in.readString();
        this.rssi = in.readInt();
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public boolean matchesKey(String prefix,String suffix){
        if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)){
            return false;
        }
        if (TextUtils.isEmpty(this.deviceKey)){
            return false;
        }
        // The split needs text after an underscore. The suffix compared is everything after the
        // first underscore, so "G2_AB_CD" matches prefix "G2" with suffix "AB_CD".
        String[] split = this.deviceKey.split("_");
        if (split.length < 2){
            return  false;
        }

        String suffx = this.deviceKey.substring(this.deviceKey.indexOf("_") + 1);

        if (split[0].equals(prefix) && suffx.equals(suffix)){
            return true;
        }else {
            return false;
        }
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }


    public String getPrefix(){
        // Requires deviceKey to contain an underscore; without one, indexOf gives -1 and substring
        // throws.
        return deviceKey.substring(0,deviceKey.indexOf("_"));
    }

    public String getSuffix() {
        // Without an underscore, indexOf gives -1, so the whole key is returned.
        return this.deviceKey.substring(this.deviceKey.indexOf("_") + 1);
    }

    public boolean isG2OrG3() {
        if (TextUtils.isEmpty(deviceKey)) {
            return false;
        }
        return deviceKey.startsWith("G2") || deviceKey.startsWith("G3");
    }

    public boolean isGOrE() {
        if (TextUtils.isEmpty(deviceKey)) {
            return false;
        }
        // Also true for G2 and G3 keys, since both start with "G".
        return deviceKey.startsWith("G") || deviceKey.startsWith("E");
    }

    public boolean isSupportedDevice() {
        return DeviceTypeChecker.isSupported(this);
    }


    public static final Parcelable.Creator<BluetoothDeviceSearchResult> CREATOR = new BluetoothDeviceSearchResultCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceKey);
        dest.writeInt(this.rssi);
        dest.writeParcelable(this.device, flags);
    }

}
