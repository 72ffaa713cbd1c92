package cc.norvaria.sdk.ble.utils;

import java.io.Serializable;

/** The S02 device as the SDK knows it: serial number, BLE name and address, and its versions. */
public class DeviceInfo implements Serializable {
    public String sn;
    public String bleName;
    public String mac;
    /** BLE stack version */
    public String bleVn;
    /** hardware version */
    public String hwVn;
    /** firmware version */
    public String swVn;
    /** battery level, percent */
    public int battery = -1;

    @Override
    public String toString() {
        return "DeviceInfo{sn=" + sn + ", bleName=" + bleName + ", mac=" + mac + ", bleVn=" + bleVn
                + ", hwVn=" + hwVn + ", swVn=" + swVn + ", battery=" + battery + "}";
    }
}
