package cc.norvaria.sdk.ble.utils;

import java.util.UUID;

/** GATT layout of the S02. */
public class UUIDUtils {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /** framed commands from the phone (0xA0 write, 0xB0 read) */
    public static final UUID WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /** command responses (notify) */
    public static final UUID RESPONSE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /** body data, device information and events (notify) */
    public static final UUID DATA = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    /** text commands ("NAM", "DFU") of newer firmware; absent on older ones */
    public static final UUID COMMAND = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
