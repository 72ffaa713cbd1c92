/*
 * Represents a device found on the local network, identified by its MAC: equals and hashCode use
 * only the mac field. setMac strips colons, while getMac also uppercases the value and writes it
 * back. transToDevice copies the fields into a YkDevice marked online and local. Most string
 * fields start as empty strings, rf starts as "0", and did and version start null.
 */
package com.dorlavex.yaokansdk.model;

import android.text.TextUtils;

import java.util.Objects;

public class LanDevice {

    private String mac = "", type = "", ip = "", port = "", devicePin = "", outsideflash = "", rf = "0", did, version;
    private boolean isBind, isLan = true;
    private int i;
    private String key_adc = "";

    public LanDevice() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LanDevice device = (LanDevice) o;
        // Compares the stored mac as it stands, so letter case matters. setMac("aa:bb") stores
        // "aabb", which does not equal "AABB" until getMac has normalized it.
        return Objects.equals(mac, device.mac);
    }

    public String getDevicePin() {
        return devicePin;
    }

    public String getDid() {
        return did;
    }

    public int getI() {
        return i;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Joins the two values with a colon; on a fresh object both are empty, giving ":".
     */
    public String getIpAndPort() {
        return ip + ":" + port;
    }

    public String getKey_adc() {
        return key_adc;
    }

    public String getMac() {
        // TextUtils.isEmpty is true for both null and "", so those values come back unchanged.
        if (!TextUtils.isEmpty(mac)) {
            // Writes the normalized value back to the field, so "aa:bb:cc" becomes "AABBCC", and
            // later reads, equals and hashCode all see the uppercase form.
            mac = mac.replaceAll(":", "").toUpperCase();
        }
        return mac;
    }

    public String getOutsideflash() {
        return outsideflash;
    }

    public String getPort() {
        return port;
    }

    public String getRf() {
        return rf;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mac);
    }

    public boolean isBind() {
        return isBind;
    }

    public boolean isLan() {
        return isLan;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public void setDevicePin(String devicePin) {
        this.devicePin = devicePin;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setI(int i) {
        this.i = i;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setKey_adc(String key_adc) {
        this.key_adc = key_adc;
    }

    public void setLan(boolean lan) {
        isLan = lan;
    }

    public void setMac(String mac) {

        // Only colons are removed here, and letter case is kept until getMac runs; null or empty
        // input is stored as given.
        this.mac = !TextUtils.isEmpty(mac) ? mac.replaceAll(":", "") : mac;
    }

    public void setOutsideflash(String outsideflash) {
        this.outsideflash = outsideflash;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setRf(String rf) {
        this.rf = rf;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "LanDevice{" +
                "mac='" + mac + '\'' +
                ", type='" + type + '\'' +
                ", ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", devicePin='" + devicePin + '\'' +
                ", isLan=" + isLan +
                ", did='" + did + '\'' +
                ", isBind=" + isBind +
                ", version='" + version + '\'' +
                ", i=" + i +
                '}';
    }

    /**
     * Builds a YkDevice from this device, always marking it online and local, with an empty model.
     */
    public YkDevice transToDevice() {
        YkDevice ykDevice = new YkDevice();
        ykDevice.setOnline(true);
        // Going through getMac also normalizes this object's own mac field as a side effect.
        ykDevice.setMac(getMac());
        ykDevice.setDid(getDid());
        ykDevice.setVersion(getVersion());
        // The type string becomes the device name.
        ykDevice.setName(type);
        ykDevice.setLan(true);
        ykDevice.setModel("");
        // rf starts as "0", so the first test passes unless rf was set to null or empty. In that
        // case rf is still copied when type contains "RF", passing the empty or null value along;
        // otherwise rf is not set on the YkDevice.
        if (!TextUtils.isEmpty(getRf()) || (!TextUtils.isEmpty(type) && type.contains("RF"))) {
            ykDevice.setRf(getRf());
        }
        return ykDevice;
    }
}
