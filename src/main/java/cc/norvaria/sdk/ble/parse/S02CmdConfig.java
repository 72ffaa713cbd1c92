package cc.norvaria.sdk.ble.parse;

/** Data lengths of the S02's own commands. */
public class S02CmdConfig {

    public static byte getDataLength(short cmd) {
        switch (cmd) {
            case 20: // device name
                return 16;
            case 33: // bond state
            case 34: // wear state
                return 1;
            case 80: // heart rate
            case 81: // breath rate
                return 2;
            case 82: // step count
            case 83: // session time
                return 4;
            default:
                return 0;
        }
    }
}
