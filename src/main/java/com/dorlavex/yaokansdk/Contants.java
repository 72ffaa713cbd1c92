/*
 * Holds shared SDK constants: device model names, version tags, map keys, two-character code
 * strings and error messages, plus a few mutable static fields. getLanguage2 reads the JVM default
 * locale into the static language field and returns a language tag, mapping Chinese to "zh-cn".
 */
package com.dorlavex.yaokansdk;

import java.util.Locale;

public class Contants {

    public final static String MODEL_1011 = "YKK-1011";

    public final static String MODEL_DS16A = "YKK-DS16A";

    public final static String QYV_VERSION = "qyv1";

    public final static String FN_VERSION = "fn_v1";

    public final static String RESULT_TYPE_KEY = "TYPE_RESULT";
    public final static String RECEIVE_MODE_KEY = "S_RECEIVE_MODE";
    public final static String VOICE_VERSION_KEY = "VOICE_VERSION";
    public final static String RF_PRO = "rf_pro";
    public final static String COLOR_TEMP = "colortemp";
    public final static String LIGHTNESS = "lightness";
    /**
     * Not final, so any caller can reassign this default hex string for every later reader.
     */
    public static String DEFAULT_CODE_HEX = "0066EC1D70801408910202D0AEE0350000F410E2422000814271CE1C425B1C1C1FF8211062120F0A9F6C2929C00802531800B40000010000220400AA060000000091D391D3051F010000000003FFFF60FF00001F1050C00F000230008A183F7F";

    /**
     * Mutable static state shared by every user of this class; lastRid starts as an empty string
     * rather than null.
     */
    public static long lastActiveTime;

    public static String lastRid = "";

    public static String language = "zh-cn"; // 跟随系统语言，默认为中文

    /**
     * Overwrites language with the raw locale code before mapping, so for a locale "zh" the field
     * becomes "zh" while the call returns "zh-cn"; for "en" both are "en".
     */
    public static String getLanguage2() {
        language = Locale.getDefault().getLanguage();
        if (language.endsWith("zh")) {
            return "zh-cn";
        }
        return language;
    }
    
     public static final String SDK_VERSION = "1.0.0";
    
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_NONE = -1;
    
    // 错误信息常量
    public static final String ERR_NOT_INITIALIZED = "SDK not initialized";
    public static final String ERR_DID_EMPTY = "Did is empty";
    public static final String ERR_RID_EMPTY = "Rid is empty";
    public static final String ERR_MAC_EMPTY = "Mac is empty";
    
    public static final String CODE_00 = "00";
    public static final String CODE_01 = "01";
    public static final String CODE_03 = "03";
    public static final String CODE_04 = "04";
    public static final String CODE_05 = "05";
    public static final String CODE_06 = "06";
    public static final String CODE_07 = "07";
    public static final String CODE_08 = "08";
    public static final String CODE_09 = "09";
    /**
     * Same string values as CODE_03 and CODE_04, so comparisons cannot tell the plain and ALT
     * names apart.
     */
    public static final String CODE_03_ALT = "03";
    public static final String CODE_04_ALT = "04";
    public static final String CODE_A3 = "a3";
    public static final String CODE_A4 = "a4";

    // 模型常量
    public static final String MODEL_1013_RF = "YKK-1013-RF";
    public static final String MODEL_1013 = "YKK-1013";
}
