package com.sellarel.mcloud.background;

/**
 * The kinds of device the measure service drives. Each worker registers itself under one of them
 * (BFactory.register), and the client picks one by its numeric id (BFactory.getTypeById).
 */
public enum DeviceType {
    BLOOD_PRESSURE,
    BLOOD_PRESSURE_TWO,
    BLOOD_PRESSURE_ARM,
    BLOOD_PRESSURE_ALL,
    BLOOD_OXYGEN,
    BLOOD_OXYGEN_TWO,
    BLOOD_OXYGEN_ALL,
    OXYGEN_RING,
    BLOOD_SUGURE,
    TEMPERATURE,
    BASE_TEMPERATURE,
    FETAL_HEART,
    BODAY_FAT,
    ELECTRONIC_SCALE,
    URINE_ANALYSIS,
    HOLTER,
    HOLTER2,
    ID_CARD,
    WELFARE_CARD,
    WELFARE_CARD2
}
