package cc.norvaria.sdk.ble.parse;

/** Data lengths of the commands every device of the family answers. */
public class BleCmdConfig {

    public static byte getDataLength(short cmd) {
        switch (cmd) {
            case 57: // serial number
                return 16;
            case 60: // battery level
                return 1;
            case 64: // hardware version
            case 66: // firmware version
                return 2;
            default:
                return 0;
        }
    }
}
