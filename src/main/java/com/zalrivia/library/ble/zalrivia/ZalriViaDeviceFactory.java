/*
 * Maps a scanned BLE device to its device class by reading numeric model codes from its name.
 */
package com.zalrivia.library.ble.zalrivia;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.model.BleDeviceModel;

public class ZalriViaDeviceFactory {
    /**
     * Picks the class from the first code parsed out of the model name, and codes 6 and 42 share
     * ZalriViaDevice6. A null model, an unparsable name or any other code gives null.
     */
    public static BaseZalriViaDevice create(@NonNull BleDeviceModel deviceModel) {
        if (deviceModel.getName() != null) {
            int[] models = parseModelCodes(deviceModel.getName());
            if (models != null) {
                if (models[0] == 6) {
                    return new ZalriViaDevice6(deviceModel);
                } else if (models[0] == 26) {
                    return new ZalriViaDevice26(deviceModel);
                } else if (models[0] == 42) {
                    return new ZalriViaDevice6(deviceModel);
                }
            }

        }
        return null;
    }

    /**
     * Accepts only names that start with "het" in any case and have at least four dash-separated
     * parts, and returns parts 2 and 3 as integers, e.g. "HET-X-6-1" gives {6, 1}. A non-numeric
     * part gives null.
     */
    private static int[] parseModelCodes(@NonNull String model) {
        if (model.toLowerCase().startsWith("het")) {
            String[] split = model.split("-");
            if (split.length >= 4) {
                int[] models = new int[2];
                try {
                    models[0] = Integer.valueOf(split[2]);
                    models[1] = Integer.valueOf(split[3]);
                    return models;
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns true for any name with parsable codes, even one whose first code create() does not
     * map, so create() can still return null for a supported name.
     */
    public static boolean isSupported(@NonNull String model) {
        int[] codes = parseModelCodes(model);
        return codes != null;
    }
}
