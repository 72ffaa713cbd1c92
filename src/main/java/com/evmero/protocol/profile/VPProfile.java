/*
 * Holds the BLE service and characteristic UUIDs, prebuilt command packets, and, for each device
 * feature, a one-byte command code paired with a string key. The code is the first byte of packets
 * sent and of replies received. VPProfileUtil maps a reply's first byte to the matching key, and
 * operator classes such as SportOperater and WomenOperater write packets that begin with these
 * codes. Every code value here is distinct, which the code-to-key map relies on. The fields are
 * static final, but final fixes only the array references, so all senders share the same packet
 * array objects.
 */
package com.evmero.protocol.profile;

import java.util.UUID;

public class VPProfile {

    /**
     * Both descriptors are built on the Bluetooth base UUID. 0x2902 is the standard Client
     * Characteristic Configuration descriptor, which a client writes to enable notifications or
     * indications.
     */
    public final static UUID DESCRIPTOR_FORMAT_UUID = UUID.fromString("00002901-0000" + "-1000-8000-00805f9b34fb");
    public final static UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000" + "-1000-8000-00805f9b34fb");

    /**
     * The DEVICE and SUB groups share one layout and differ only in the leading 16 bits; within
     * each group the suffixes 0001, 0002 and 0003 are named command, data and notify.
     * VPProfileUtil accepts replies only from DEVICE_DATA_UUID, DEVICE_NOTIFY_UUID and
     * SUB_DATA_UUID.
     */
    public final static UUID DEVICE_CMD_UUID = UUID.fromString("F0080001-0451" + "-4000-B000-000000000000");
    public final static UUID DEVICE_DATA_UUID = UUID.fromString("F0080002-0451" + "-4000-B000-000000000000");
    public final static UUID DEVICE_NOTIFY_UUID = UUID.fromString("F0080003-0451" + "-4000-B000-000000000000");

    public final static UUID SUB_CMD_UUID = UUID.fromString("F0020001-0451" + "-4000-B000-000000000000");
    public final static UUID SUB_DATA_UUID = UUID.fromString("F0020002-0451" + "-4000-B000-000000000000");
    public final static UUID SUB_NOTIFY_UUID = UUID.fromString("F0020003-0451" + "-4000-B000-000000000000");

    public final static UUID OTA_SERVICE_UUID = UUID.fromString("00001530-1212" + "-EFDE-1523-785FEABCD123");

    /**
     * The first byte equals LONG_SEAT_CODE but is written as a literal, so changing the code
     * constant alone leaves this packet unchanged.
     */
    public final static byte[] LONG_SEAT_PACKET = new byte[]{(byte) 0xE1, 0x00, 0x00, 0x00, 0x00, 0X00, 0x02};

    /**
     * Both alarm packets begin with the value of ALARM_CODE and differ only in their last byte,
     * 0x01 versus 0x06.
     */
    public final static byte[] ALARM_PACKET_1 = new byte[]{(byte) 0xAB, 0x00, 0x00, 0x00, 0x00, 0X00, 0x00,
            0x00, 0x00, 0x00, 0x01};

    public final static byte[] ALARM_PACKET_6 = new byte[]{(byte) 0xAB, 0x00, 0x00, 0x00, 0x00, 0X00, 0x00,
            0x00, 0x00, 0x00, 0x06};

    // 设置晚间定时翻转操作
    public final static byte[] NIGHT_TURN_ON_PACKET = new byte[]{(byte) 0xAA, 0x01, 0x08, 0x00, 0x16, 0x00};

    // 关闭晚间定时翻转操作
    public final static byte[] NIGHT_TURN_OFF_PACKET = new byte[]{(byte) 0xAA, 0x00, 0x08, 0x00, 0x16, 0x00};

    // 晚间定时翻转查询
    public final static byte[] NIGHT_TURN_QUERY_PACKET = new byte[]{(byte) 0xAA, 0x02, 0x00, 0x00, 0x01, 0x01};

    /**
     * Each block below pairs a code, which VPProfileUtil maps to the block's key, with its
     * packets. Packets built from the code constant follow it when it changes, while those built
     * with a literal byte do not. The battery start and stop packets differ only in byte 1, 0x00
     * versus 0x01.
     */
    public final static byte READ_BATTERY_CODE = (byte) 0xA0;
    public final static String READ_BATTERY_KEY = "read_battery_oprate";
    public final static byte[] READ_BATTERY_PACKET = new byte[]{READ_BATTERY_CODE, 0x00};
    public final static byte[] READ_BATTERY_STOP_PACKET = new byte[]{READ_BATTERY_CODE, 0x01};

    public final static byte BP_MODEL_SETTING_CODE = (byte) 0x91;
    public final static String BP_MODEL_SETTING_KEY = "bp_model_setting_oprate";
    public final static byte[] BP_MODEL_SETTING_PACKET = new byte[]{BP_MODEL_SETTING_CODE, 0x02, 0x00,
            0x00};

    public final static byte PHONE_MESSAGE_CODE = (byte) 0xC1;
    public final static String PHONE_MESSAGE_KEY = "pnone_message";
    /**
     * ON and ALT share 0x01 in byte 1 and differ in bytes 2 and 3; OFF is all zero after the code.
     */
    public final static byte[] PHONE_MESSAGE_ON_PACKET = new byte[]{PHONE_MESSAGE_CODE, 0x01, 0X01,
            0x01};
    public final static byte[] PHONE_MESSAGE_ALT_PACKET = new byte[]{PHONE_MESSAGE_CODE, 0x01, 0X06,
            0x00};
    // reads the message switches, like the other 0x02 read packets
    public final static byte[] PHONE_MESSAGE_READ_PACKET = new byte[]{PHONE_MESSAGE_CODE, 0x02, 0X00,
            0x00};
    public final static byte[] PHONE_MESSAGE_OFF_PACKET = new byte[]{PHONE_MESSAGE_CODE, 0x00, 0X00,
            0x00};

    /**
     * Codes with no prebuilt packet in this class, like this one, are still mapped to their keys
     * by VPProfileUtil.
     */
    public final static byte DEVICE_FUNCTION_CODE = (byte) 0xA7;
    public final static String DEVICE_FUNCTION_KEY = "device_function";

    public final static byte DEVICE_MSG_CODE = (byte) 0xAD;
    public final static String DEVICE_MSG_KEY = "device_msg_oprate";
    public final static byte[] DEVICE_MSG_PACKET = new byte[]{DEVICE_MSG_CODE, 0X02};

    public final static byte OAD_CMD_CODE = (byte) 0xA2;
    public final static String OAD_CMD_KEY = "oad_cmd_oprate";
    public final static byte[] OAD_CMD_PACKET = new byte[]{OAD_CMD_CODE, 0x00, 0x00, 0x01};

    public final static byte DEVICE_NUMBER_CODE = (byte) 0xA4;
    public final static String DEVICE_NUMBER_KEY = "device_number";

    public final static byte HEART_READ_CODE = (byte) 0xD0;
    public final static String HEART_READ_KEY = "heart_read_oprate";
    /**
     * These packets start with the literal 0xD0, which equals HEART_READ_CODE, and switch through
     * byte 1: 0x01 for on and 0x00 for off.
     */
    public final static byte[] HEART_READ_ON_PACKET = new byte[]{(byte) 0xD0, 0x01};
    public final static byte[] HEART_READ_OFF_PACKET = new byte[]{(byte) 0xD0, 0x00};

    /**
     * SportOperater.readSportRealTime sends this packet, and a reply starting with the same 0xA8
     * resolves to READ_CURRENT_SPORT_KEY. The packet uses a literal rather than the code constant.
     */
    public final static byte[] READ_CURRENT_SPORT_PACKET = new byte[]{(byte) 0xA8, 0x00};
    public final static byte READ_CURRENT_SPORT_CODE = (byte) 0xA8;
    public final static String READ_CURRENT_SPORT_KEY = "read_current_sport_oprate";

    /**
     * Same shape as the current-sport read: the literal 0xD8, which matches READ_SPORT_MODEL_CODE,
     * followed by 0x00.
     */
    public final static byte[] READ_SPORT_MODEL_PACKET = new byte[]{(byte) 0xD8, 0x00};
    public final static byte READ_SPORT_MODEL_CODE = (byte) 0xD8;
    public final static String READ_SPORT_MODEL_KEY = "read_current_sport_sportmodel_oprate";

    public final static byte BP_CODE = (byte) 0x90;
    public final static String BP_KEY = "bp_oprate";
    /**
     * Byte 1 is 0x01 in both start packets and 0x00 in both stop packets; byte 2 picks the plain
     * (0x00) or ALT (0x01) form.
     */
    public final static byte[] BP_START_PACKET = new byte[]{BP_CODE, 0x01, 0X00};
    public final static byte[] BP_START_ALT_PACKET = new byte[]{BP_CODE, 0x01, 0X01};
    public final static byte[] BP_STOP_PACKET = new byte[]{BP_CODE, 0x00, 0X00};
    public final static byte[] BP_STOP_ALT_PACKET = new byte[]{BP_CODE, 0x00, 0X01};

    public final static byte PERSON_INFO_CODE = (byte) 0xA3;
    public final static String PERSON_INFO_KEY = "person_info_oprate";

    public final static byte DRINK_CODE = (byte) 0xD7;
    public final static String DRINK_KEY = "drink_oprate";
    /**
     * The drink packet is the code byte alone.
     */
    public final static byte[] DRINK_PACKET = new byte[]{DRINK_CODE};

    public final static byte SEND_CONTENT_CODE = (byte) 0xC2;
    public final static String SEND_CONTENT_KEY = "send_content_to_watch_oprate";

    public final static byte FIND_WATCH_BY_PHONE_CODE = (byte) 0xAE;
    public final static String FIND_WATCH_BY_PHONE_KEY = "find_watch_by_phon_oprate";
    /**
     * Byte 1 is 0x02 for ON, 0x01 for ALT and 0x00 for OFF, and the CHECK_WEAR packets follow the
     * same scheme.
     */
    public final static byte[] FIND_WATCH_ON_PACKET = new byte[]{FIND_WATCH_BY_PHONE_CODE, 0x02};
    public final static byte[] FIND_WATCH_ALT_PACKET = new byte[]{FIND_WATCH_BY_PHONE_CODE, 0x01};
    public final static byte[] FIND_WATCH_OFF_PACKET = new byte[]{FIND_WATCH_BY_PHONE_CODE, 0x00};

    public final static byte DISCONNECT_WATCH_CODE = (byte) 0xAF;
    public final static String DISCONNECT_WATCH_KEY = "disconnect_watch_oprate";
    public final static byte[] DISCONNECT_WATCH_PACKET = new byte[]{DISCONNECT_WATCH_CODE, 0x00};

    /**
     * This prefix has no entry in the reply map. VPProfileUtil checks for it first and chooses
     * between the confirm and modify keys from byte 3.
     */
    public final static byte PWD_PREFIX_CODE = (byte) 0xA1;
    public final static String PWD_CONFIRM_KEY = "pwd_comfirm_oprate";
    public final static String PWD_MODIFY_KEY = "pwd_modify_oprate";

    public final static byte ALL_SETTING_CODE = (byte) 0xB3;
    public final static String ALL_SETTING_KEY = "all_setting_oprate";

    public final static byte FIND_PHONE_BY_WATCH_CODE = (byte) 0xB5;
    public final static String FIND_PHONE_BY_WATCH_KEY = "find_phone_by_watch_operate";

    public final static byte CHECK_WEAR_CODE = (byte) 0xE2;
    public final static String CHECK_WEAR_KEY = "check_wear_oprate";
    public final static byte[] CHECK_WEAR_ON_PACKET = new byte[]{CHECK_WEAR_CODE, 0x02};
    public final static byte[] CHECK_WEAR_ALT_PACKET = new byte[]{CHECK_WEAR_CODE, 0x01};
    public final static byte[] CHECK_WEAR_OFF_PACKET = new byte[]{CHECK_WEAR_CODE, 0x00};

    public final static byte TAKE_PHOTO_CODE = (byte) 0xB6;
    public final static String TAKE_PHOTO_KEY = "take_photo_oprate";
    public final static byte[] TAKE_PHOTO_ON_PACKET = new byte[]{TAKE_PHOTO_CODE, 0x01};
    public final static byte[] TAKE_PHOTO_OFF_PACKET = new byte[]{TAKE_PHOTO_CODE, 0x00};

    public final static byte CUSTOM_SETTING_CODE = (byte) 0xB8;
    public final static String CUSTOM_SETTING_KEY = "custom_setting_oprate";
    public final static byte[] CUSTOM_SETTING_PACKET = new byte[]{CUSTOM_SETTING_CODE, 0x02};

    public final static byte HEART_WARNING_CODE = (byte) 0xAC;
    public final static String HEART_WARNING_KEY = "heart_waring_oprate";
    public final static byte[] HEART_WARNING_PACKET = new byte[]{HEART_WARNING_CODE, 0x00, 0X00, 0x02};

    public final static byte CHANGE_LANGUAGE_CODE = (byte) 0xF4;
    public final static String CHANGE_LANGUAGE_KEY = "change_watch_language_oprate";
    /**
     * The language packets share the code. Byte 1 is 0x00 for both set packets, 0x01 for check and
     * 0x02 for read, and the two set packets differ only in their last byte.
     */
    public final static byte[] CHANGE_LANGUAGE_PACKET_0 = new byte[]{CHANGE_LANGUAGE_CODE, 0x00, 0X00,
            0x00, 0x00};
    public final static byte[] CHANGE_LANGUAGE_PACKET_1 = new byte[]{CHANGE_LANGUAGE_CODE, 0x00, 0X00,
            0x00, 0x01};
    public final static byte[] CHANGE_LANGUAGE_CHECK_PACKET = new byte[]{CHANGE_LANGUAGE_CODE, 0x01, 0X00,
            0x00, 0x00};
    public final static byte[] CHANGE_LANGUAGE_READ_PACKET = new byte[]{CHANGE_LANGUAGE_CODE, 0x02, 0X00,
            0x00, 0x00};

    /**
     * The SPO2H and FATIGUE packets use literals equal to their codes, 0x80 and 0x81, with 0x01 in
     * byte 1 for ON and 0x02 for ALT.
     */
    public final static byte[] SPO2H_READ_ON_PACKET = new byte[]{(byte) 0x80, 0x01};
    public final static byte[] SPO2H_READ_ALT_PACKET = new byte[]{(byte) 0x80, 0x02};
    public final static byte SPO2H_READ_CODE = (byte) 0x80;
    public final static String SPO2H_READ_KEY = "spo2h_read_oprate";

    public final static byte[] FATIGUE_READ_ON_PACKET = new byte[]{(byte) 0x81, 0x01};
    public final static byte[] FATIGUE_READ_ALT_PACKET = new byte[]{(byte) 0x81, 0x02};
    public final static byte FATIGUE_READ_CODE = (byte) 0x81;
    public final static String FATIGUE_READ_KEY = "fatigue_read_oprate";

    public final static byte HRV_ORIGIN_CODE = (byte) 0xD9;
    public final static String HRV_ORIGIN_KEY = "hrv_origan_oprate";

    /**
     * WomenOperater writes this value as a literal first byte in both its read and setting
     * packets, and replies starting with it resolve to WOMEN_MENSE_SETTING_KEY.
     */
    public final static byte WOMEN_MENSE_SETTING_CODE = (byte) 0x85;
    public final static String WOMEN_MENSE_SETTING_KEY = "women_mense_setting_oprate";

    public final static byte COUNT_DOWN_CODE = (byte) 0xB2;
    public final static String COUNT_DOWN_KEY = "count_down_oprate";

    public final static byte MULTI_ALARM_CODE = (byte) 0xB9;
    public final static String MULTI_ALARM_KEY = "multi_alarm_oprate";

    public final static byte SCREEN_LIGHT_CODE = (byte) 0xB1;
    public final static String SCREEN_LIGHT_KEY = "screen_ligth_oprate";

    public final static byte SCREEN_STYLE_CODE = (byte) 0xC7;
    public final static String SCREEN_STYLE_KEY = "screen_style_oprate";

    public final static byte READ_BATTERY_SPO2H_CODE = (byte) 0xD2;
    public final static String READ_BATTERY_SPO2H_KEY = "read_battery_spo2h_original";

    public final static byte SPORT_MODEL_CRC_CODE = (byte) 0xD3;
    public final static String SPORT_MODEL_CRC_KEY = "sport_model_crc_oprate";

    public final static byte SPORT_MODEL_ORIGIN_CODE = (byte) 0xD4;
    public final static String SPORT_MODEL_ORIGIN_KEY = "sport_model_origin_oprate";

    public final static byte SPORT_MODEL_OPENCLOSE_CODE = (byte) 0xD5;
    public final static String SPORT_MODEL_OPENCLOSE_KEY = "sport_model_openclose_oprate";

    public static final byte READ_BATTERY_ORIGINAL_CODE = (byte) 0xD1;
    public final static String READ_BATTERY_ORIGINAL_KEY = "read_battery_original";

    public final static byte READ_BATTERY_SLEEP_CODE = (byte) 0xE0;
    public final static String READ_BATTERY_SLEEP_KEY = "read_battery_sleep";

    public final static byte LONG_SEAT_CODE = (byte) 0xE1;
    public final static String LONG_SEAT_KEY = "long_seat_oprate";

    public final static byte DEVICE_RESERVED_CODE = (byte) 0xF1;
    public final static String DEVICE_DEBUG_KEY = "device_debug_oprate";

    public final static byte ALARM_CODE = (byte) 0xAB;
    public final static String ALARM_KEY = "alarm_oprate";

    public final static byte NIGHT_TURN_CODE = (byte) 0xAA;
    public final static String NIGHT_TURN_KEY = "night_turn_opeate";

    public static final String CLASS_TAG = "VPProfile";

}
