package cn.jalvovio.core.lib.utils;

import java.nio.charset.StandardCharsets;

/**
 * Catalogue device id to connect type. A device id is the hex of "MiaoHealth_" and the connect
 * type (DeviceBeanImpl.getDevcieId, MiaoApplication.getDevcieId); the type is the number after
 * the prefix, the code bluetooth.DeviceType and BleManager use.
 */
public class DeviceType {
    private static final String PREFIX = "MiaoHealth_";

    /**
     * The connect type, or -1 when the id is not one the SDK made.
     */
    public static int getType(String deviceId) {
        byte[] raw = DeviceHex.decodeHex(deviceId);
        if (raw == null) {
            return -1;
        }
        String text = new String(raw, StandardCharsets.UTF_8);
        if (!text.startsWith(PREFIX)) {
            return -1;
        }
        try {
            return Integer.parseInt(text.substring(PREFIX.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
