/*
 * Central constants: export limits, state and mode codes, string tags, Bluetooth UUIDs, broadcast
 * action names, preference and extra keys, a timeout and frame values. All are static final
 * primitives or Strings, so they are compile-time constants inlined into callers, and changing one
 * requires recompiling every class that uses it.
 */
package com.wellarix.utils;

public class Constants {
    // excel导出
    public static final int MAX_ROWS_PER_SHEET = 1500;

    public static final int RETRY_COUNT = 3;

    /**
     * Distinct codes 0 to 3 for connection state.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_SERVICES_READY = 2;
    public static final int STATE_ERROR = 3;

    /**
     * Mode codes 1 to 3; no mode is assigned 0.
     */
    public static final int MODE_T1 = 0x01;
    public static final int MODE_SLEEP = 0x02;
    public static final int MODE_HISTORY = 0x03;

    /**
     * Every tag value in this group is distinct from the others.
     */
    public final static String CANCEL_BOUND = "cancelBound";// 解绑
    public final static String PARSE_RESULT = "parseResult";
    public final static String SEND_DATA = "sendData";
    public final static String START_T1_FRAME = "start_t1_frame";
    public final static String START_SLEEP_FRAME = "start_sleep_frame";// 睡眠数据开始帧
    public final static String PART_T1_FRAME = "part_t1_frame";
    public final static String PART_SLEEP_FRAME = "part_sleep_frame";// 睡眠数据部分帧
    public final static String PROCESS_T1_FRAME = "process_t1_frame";
    public final static String PROCESS_SLEEP_FRAME = "process_sleep_frame";
    public final static String END_T1_FRAME = "end_t1_frame";
    public final static String END_SLEEP_FRAME = "end_sleep_frame";// 睡眠数据结束帧
    public final static String ERROR_T1_FRAME = "error_t1_frame";
    public final static String ERROR_SLEEP_FRAME = "error_sleep_frame";
    public final static String ERROR_PART_T1 = "error_part_t1";
    public final static String ERROR_PART_SLEEP = "error_part_sleep";
    public final static String ISARAH_SET_FAILED = "isarahSetFailed";
    public final static String ISARAH_SET_SUCCEED = "isarahSetSucceed";

    /**
     * Full 128-bit form of the Bluetooth SIG 16-bit UUID 0x2A19, the standard Battery Level
     * characteristic, on the Bluetooth base UUID.
     */
    public final static String UUID_BATTERY_LEVEL = "00002a19-0000-1000-8000-00805f9b34fb";
    public final static String ISARAH_WRITE_ERROR = "isarahWriteError";
    /**
     * Standard 0x2902 Client Characteristic Configuration descriptor on the same base UUID.
     */
    public final static String UUID_CLIENT_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";//开启通知
    /**
     * Same base UUID, differing only in the 16-bit field, 34e1 and 34e2.
     */
    public final static String UUID_CHARA_WRITE = "000034e1-0000-1000-8000-00805f9b34fb";
    public final static String UUID_CHARA_NOTIFY = "000034e2-0000-1000-8000-00805f9b34fb";

    /**
     * Matching compares the full string, so senders and receivers should both reference these
     * constants rather than retyped literals.
     */
    public final static String ACTION_GATT_CONNECTED =
            "com.wellarix.smartpregnant.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED =
            "com.wellarix.smartpregnant.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED =
            "com.wellarix.smartpregnant.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE =
            "com.wellarix.smartpregnant.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA =
            "com.wellarix.smartpregnant.EXTRA_DATA";

    public final static String ACTION_ADD_DEVICE =
            "com.wellarix.smartpregnant.ACTION_ADD_DEVICE";
    public final static String ACTION_END_SCAN =
            "com.wellarix.smartpregnant.ACTION_END_SCAN";
    public final static String ACTION_DEVICE_NOT_FOUND =
            "com.wellarix.smartpregnant.ACTION_DEVICE_NOT_FOUD";
    public final static String ACTION_DEVICE_FOUND =
            "com.wellarix.smartpregnant.ACTION_DEVICE_FOUD";

    public final static String ACTION_DIS_HISTORY_RESULT =
            "com.wellarix.smartpregnant.ACTION_DIS_HISTORY_RESULT";
    public final static String ACTION_DIS_HISTORY_PARSE =
            "com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE";
    public final static String ACTION_DIS_HISTORY_SEND =
            "com.wellarix.smartpregnant.ACTION_DIS_HISTORY_SEND";

    public final static String ACTION_DIS_RTD_SEND =
            "com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND";
    public final static String ACTION_DIS_RTD_RESULT =
            "com.wellarix.smartpregnant.ACTION_DIS_RTD_RESULT";
    public final static String ACTION_DIS_RTD_PARSE =
            "com.wellarix.smartpregnant.ACTION_DIS_RTD_PARSE";

    public final static String ACTION_SET_CHARA =
            "com.wellarix.smartpregnant.ACTION_SET_CHARA";

    // SharedPreferences存储名称
    public final static String PREFERENCES_NAME = "com.wellarix.smartpregnantbt";

    /**
     * Short key names, unlike the prefixed EXTRA_DATA.
     */
    public final static String EXTRA_DEVICE_ADDRESS = "deviceAddress";
    public final static String EXTRA_DEVICE_NAME = "deviceName";

    /**
     * 12000 ms, that is 12 seconds.
     */
    public final static int TIMEOUT_MS = 12000;

    /**
     * Uppercase hex text in the same form bytesToHex produces, so it can be compared directly with
     * that output or turned into two bytes by hexToBytes.
     */
    public static final String FRAME_HEADER = "5AA5";

    public static final int PART_SIZE = 25;
}
