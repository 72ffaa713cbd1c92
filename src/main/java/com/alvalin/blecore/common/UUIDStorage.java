/*
 * Holds the GATT service, notify, indicate and write UUIDs in effect and chooses them from four
 * parallel slots. detectUuidIndex picks one slot, either from a forced setting or by probing the
 * connection for each slot's service UUID in order. It then copies that slot's four UUIDs into the
 * current static fields, which the getters return. Until detection runs, the current fields hold
 * the slot 0 values.
 */
package com.alvalin.blecore.common;

import com.alvalin.blecore.gatt.GattConnection;
import com.alvalin.protocal.utils.Logger;

import java.util.UUID;

public class UUIDStorage {

    /**
     * A value of -1 means no forcing. A value of 0 selects slot 0 and 1 selects slot 2. Any other
     * value falls back to probing the connection.
     */
    private static int forcedIndex = -1;

    private static String primaryServiceUuid = "e0262760-08c2-11e1-9073-0e8ac72e1980";
    private static String secondaryServiceUuid = "e0262760-08c2-11e1-9073-0e8ac72e1981";
    private static String tertiaryServiceUuid = "e0262760-08c2-11e1-9073-0e8ac72e1982";

    private static String batteryServiceUuid = "000018A0-0000-1000-8000-00805F9B34FB";
    private static String batteryLevelUuid = "00002AA0-0000-1000-8000-00805F9B34FB";
    private static String batteryNotifyUuid = "00002AA1-0000-1000-8000-00805F9B34FB";

    private static String characteristicUuid1 = "00002760-08c2-11e1-9073-0e8ac72e1001";
    private static String characteristicUuid2 = "00002760-08c2-11e1-9073-0e8ac72e0001";
    private static String characteristicUuid3 = "00002760-08c2-11e1-9073-0e8ac72e0002";

    private final static String altServiceUuid1 = "0783b03e-8535-b5a0-7140-a304d2495cb7";
    private final static String altServiceUuid2 = "0783b03e-8535-b5a0-7140-a304d2495cba";
    private final static String altServiceUuid3 = "0783b03e-8535-b5a0-7140-a304d2495cb8";

    /**
     * These start out equal to slot 0 of the arrays below and change only when detectUuidIndex
     * runs.
     */
    private static UUID serviceUuid = UUID.fromString(primaryServiceUuid);
    private static UUID notifyUuid = UUID.fromString(secondaryServiceUuid);
    private static UUID indicateUuid = UUID.fromString(secondaryServiceUuid);
    private static UUID writeUuid = UUID.fromString(tertiaryServiceUuid);

    /**
     * Entry i of this array and of the three arrays that follow together form one UUID set. Slots
     * 0 and 1 both use the tertiary UUID for writing. Notify and indicate differ only in slot 1.
     */
    private static UUID[] serviceUuids = new UUID[]{
            UUID.fromString(primaryServiceUuid),
            UUID.fromString(altServiceUuid1),
            UUID.fromString(batteryServiceUuid),
            UUID.fromString(characteristicUuid1)
    };

    private static UUID[] notifyUuids = new UUID[]{
            UUID.fromString(secondaryServiceUuid),
            UUID.fromString(altServiceUuid2),
            UUID.fromString(batteryLevelUuid),
            UUID.fromString(characteristicUuid2)
    };

    private static UUID[] indicateUuids = new UUID[]{
            UUID.fromString(secondaryServiceUuid),
            UUID.fromString(altServiceUuid3),
            UUID.fromString(batteryLevelUuid),
            UUID.fromString(characteristicUuid2)
    };

    private static UUID[] writeUuids = new UUID[]{
            UUID.fromString(tertiaryServiceUuid),
            UUID.fromString(tertiaryServiceUuid),
            UUID.fromString(batteryNotifyUuid),
            UUID.fromString(characteristicUuid3)
    };

    public static UUID getServiceUuid() {
        return serviceUuid;
    }

    /**
     * This only takes effect on the next detectUuidIndex call. Nothing here resets it, so it also
     * applies to every later detection.
     */
    public static void setForcedIndex(int index) {
        forcedIndex = index;
    }

    public static void detectUuidIndex(GattConnection gattConnection) {
        // Starting at 0 means slot 0 is used when none of the listed services is found.
        int uuidIndex = 0;

        if (forcedIndex == 0) {
            uuidIndex = 0;
            Logger.debug("UUIDStorage", "force uuid index " + uuidIndex);
        } else if (forcedIndex == 1) {
            uuidIndex = 2;
            Logger.debug("UUIDStorage", "force uuid index " + uuidIndex);
        } else {
            // The first match in array order wins. A device exposing both the primary and the
            // battery service gets slot 0, while one exposing only altServiceUuid1 gets slot 1.
            for (int i = 0; i < serviceUuids.length; i++) {
                if (gattConnection.hasService(serviceUuids[i])) {
                    uuidIndex = i;
                    Logger.debug("UUIDStorage", "get uuid index " + uuidIndex);
                    break;
                }
            }
        }

        // If the index is outside the arrays, the current UUIDs are left as they were.
        if (uuidIndex < 0 || uuidIndex >= serviceUuids.length) {
            Logger.debug("UUIDStorage", "invalid uuid index");
            return;
        }

        // All four fields are assigned from the same slot, so the getters return one consistent
        // set.
        serviceUuid = serviceUuids[uuidIndex];
        notifyUuid = notifyUuids[uuidIndex];
        indicateUuid = indicateUuids[uuidIndex];
        writeUuid = writeUuids[uuidIndex];
    }

    public static UUID getNotifyUuid() {
        return notifyUuid;
    }

    public static UUID getIndicateUuid() {
        return indicateUuid;
    }

    public static UUID getWriteUuid() {
        return writeUuid;
    }

}
