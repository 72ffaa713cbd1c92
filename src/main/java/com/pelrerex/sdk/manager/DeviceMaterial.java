package com.pelrerex.sdk.manager;

/**
 * Which material (build variant) a device type comes in, as the SDK knows them: every type in its plain variant
 * (0); the Z4 (type 22) also in material 3 (with room sensors, the only one served environment data) and in
 * material 4 (its default).
 */
public class DeviceMaterial {
    public static final int MATERIAL_PLAIN = 0;
    public static final int MATERIAL_Z4_SENSORS = 3;
    public static final int MATERIAL_Z4_DEFAULT = 4;

    public static boolean isSupported(short type, int material) {
        if (material == MATERIAL_PLAIN) {
            return true;
        }
        return type == 22 && (material == MATERIAL_Z4_SENSORS || material == MATERIAL_Z4_DEFAULT);
    }
}
