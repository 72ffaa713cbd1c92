package cn.galvilio.icdevicemanager.model.device;

/**
 * A scale or ruler, known by its MAC address.
 */
public class ICDevice {
    private String macAddr;

    public ICDevice() {
    }

    public ICDevice(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    /** The identifier the manager files the device under: its MAC address. */
    public String getIdentifier() {
        return macAddr;
    }
}
