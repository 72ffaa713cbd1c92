package com.calrovia.ble.bean.constant;

/**
 * The packet types the app sends to or receives from a device, each with its one-byte command
 * value (the first byte of the packet's payload).
 */
public enum PacketProfile {
    UNKNOWN(0x00),
    PUSH_ACTIVE_MINUTES(0x60),
    PUSH_ALARM_CLOCK_TO_PEDOMETER(0x61),
    PUSH_ANTI_LOST(0x62),
    PUSH_APPID_MESSAGE(0x63),
    PUSH_ATNIGHT(0x64),
    PUSH_AUTO_RECOGNITION(0x65),
    PUSH_BEHAVIOR_REMINDER(0x66),
    PUSH_CALLS_TO_REMIND_TO_PEDOMETER(0x67),
    PUSH_CLOCK_DIA_STYLE(0x68),
    PUSH_DEVICE_MESSAGE(0x69),
    PUSH_ENCOURAGE_MULTI(0x6A),
    PUSH_EVENT_REMINDER(0x6B),
    PUSH_FUNCTION_SWITCH(0x6C),
    PUSH_GPS_STATE(0x6D),
    PUSH_HEART_DETECTION(0x6E),
    PUSH_HEART_RATE_ALERT(0x6F),
    PUSH_HEART_RATE_DETECTION_PEDOMETER(0x70),
    PUSH_LANGUAGE(0x71),
    PUSH_M5_USER_INFO(0x72),
    PUSH_MOMBO_PLUS_ENCOURAGE_INFO(0x73),
    PUSH_MOMBO_PLUS_HEART_RATE_RANGE(0x74),
    PUSH_MOMBO_PLUS_HEART_RATE_RANGE_FOR_AGE(0x75),
    PUSH_PAGE_CUSTOM(0x76),
    PUSH_QUIET_MODE(0x77),
    PUSH_REMINDER(0x78),
    PUSH_SCREEN_MODE(0x79),
    PUSH_SEDENTARY_TO_PEDOMETER(0x7A),
    PUSH_SPORTS_INFO(0x7B),
    PUSH_SPORT_REQUEST(0x7C),
    PUSH_STARTING_STEP_THRESHOLD(0x7D),
    PUSH_SWIMMING_INFO(0x7E),
    PUSH_TIME_FORMAT(0x7F),
    PUSH_UNIT(0x80),
    PUSH_USER_INFO_TO_PEDOMETER(0x81),
    PUSH_WEARING_WAY(0x82),
    PUSH_WEATHER(0x83),
    REAL_TIME_MEASURE_DATA(0x84),
    SPORTS_MODE_NOTIFY(0x85);

    private final int commandValue;

    PacketProfile(int commandValue) {
        this.commandValue = commandValue;
    }

    public int getCommndValue() {
        return commandValue;
    }

    /**
     * The profile of a command value; UNKNOWN for a value no profile has.
     */
    public static PacketProfile getPacketCmd(int commandValue) {
        for (PacketProfile profile : values()) {
            if (profile.commandValue == commandValue) {
                return profile;
            }
        }
        return UNKNOWN;
    }
}
