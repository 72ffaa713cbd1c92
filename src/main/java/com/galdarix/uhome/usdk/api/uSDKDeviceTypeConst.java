package com.galdarix.uhome.usdk.api;

/**
 * Kinds of appliance.
 */
public enum uSDKDeviceTypeConst {
    UNKNOWN,
    AIR_CONDITION,
    FRIDGE,
    WASHING_MACHINE,
    WATER_HEATER,
    AIR_PURIFIER,
    OVEN,
    SMART_LOCK;

    /** The kind of the given name; UNKNOWN for a name no kind has. */
    public static uSDKDeviceTypeConst getInstance(String name) {
        for (uSDKDeviceTypeConst type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /** The kind of the main type number the device reports (its index here). */
    public static uSDKDeviceTypeConst fromTypeMain(int typeMain) {
        return typeMain > 0 && typeMain < values().length ? values()[typeMain] : UNKNOWN;
    }
}
