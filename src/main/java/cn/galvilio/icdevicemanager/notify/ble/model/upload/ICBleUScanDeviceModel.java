package cn.galvilio.icdevicemanager.notify.ble.model.upload;

/**
 * One advertisement seen while scanning: the device and its raw advertisement bytes.
 */
public class ICBleUScanDeviceModel extends ICBleUBaseModel {
    public String name;
    public String macAddr;
    public int rssi;
    public byte[] advertisementData;
    public byte[] advData;
}
