/*
 * Carries one status report for a device, identified by a wifi id and a device id, together with
 * command and status version numbers and a type. The state comes either as a raw string or as an
 * int array, and each constructor fills exactly one of them and leaves the other null. Plain
 * getters and setters expose every field.
 */
package com.ixtero.easylink.localjni;

public class DevStateRaw {

    private int cmdVer;
    private int statusVer;
    private String wifiId;
    private String deviceId;
    /**
     * At most one of stateRaw and stateValues is set by a constructor. setStateValues clears
     * stateRaw, but setStateRaw leaves stateValues as it is, so both can end up set.
     */
    private String stateRaw = null;
    private int[] stateValues = null;
    //设备类型
    private int type;

    /**
     * Raw-string form: stateValues stays null.
     */
    public DevStateRaw(int cmdVer, int statusVer, String wifiId, String deviceId,String state, int type) {
        this.cmdVer = cmdVer;
        this.statusVer = statusVer;
        this.wifiId = wifiId;
        this.deviceId = deviceId;
        this.type =type;
        this.stateRaw = state;
    }

    /**
     * Array form: stateRaw stays null.
     */
    public DevStateRaw(int cmdVer, int statusVer, String wifiId, String deviceId, int[] stateValues, int type) {
        this.cmdVer = cmdVer;
        this.statusVer = statusVer;
        this.wifiId = wifiId;
        this.deviceId = deviceId;
        this.type =type;
        this.stateValues= stateValues;
    }

    public int getCmdVer() {
        return cmdVer;
    }

    public void setCmdVer(int cmdVer) {
        this.cmdVer = cmdVer;
    }

    public int getStatusVer() {
        return statusVer;
    }

    public void setStatusVer(int statusVer) {
        this.statusVer = statusVer;
    }

    public String getWifiId() {
        return wifiId;
    }

    public void setWifiId(String wifiId) {
        this.wifiId = wifiId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getStateRaw() {
        return stateRaw;
    }

    public void setStateRaw(String statusRaw) {
        this.stateRaw = statusRaw;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the array held by this object itself, so changes made through it show up here.
     */
    public int[] getStateValues() {
        return stateValues;
    }

    /**
     * 设置状态值，同时清空原始状态字符串
     */
    public void setStateValues(int[] stateValues) {
        this.stateValues = stateValues;
        this.stateRaw = null;
    }

    @Override
    public String toString() {
        // Only the raw string is printed; stateValues never appears in this output.
        return "DevStateRaw: "+
                "\ncmdVer: "+cmdVer+
                "\nstatusVer: "+statusVer+
                "\nwifiId: "+wifiId+
                "\ndeviceId: "+deviceId+
                "\ntype: "+type+
                "\nstateRaw: "+ stateRaw;

    }
}
