/*
 * Maps integer device codes to DeviceBean descriptors held in one static table that iterates in
 * ascending code order and is filled once at class load. getDeviceBean looks a bean up by code.
 * getDeviceTypeNames turns the table into display strings of the form key==code, behind a
 * placeholder entry. getDeviceTypeCode reverses that by matching the text before "==" against each
 * bean's getKey value. An entry taken from getDeviceTypeNames maps back to the lowest code
 * carrying that key, which is its own code while keys are distinct. The placeholder maps to -1.
 */
package cn.jalvovio.core.lib.bluetooth;

import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.bean.DeviceBean;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DeviceType {
    /**
     * Each constant's value is its own identifier, and these values are what the static
     * initializer passes to DeviceBean. A constant that never appears there, such as PHONE, has no
     * code in the table.
     */
    public static final String THREESEVEN_BLUETOOTH = "THREESEVEN_BLUETOOTH";
    public static final String THS_BLUETOOTH = "THS_BLUETOOTH";
    public static final String EBAN_BLUETOOTH = "EBAN_BLUETOOTH";
    public static final String HANYOU_BLUETOOTH = "HANYOU_BLUETOOTH";
    public static final String GJTX_BLUETOOTH = "GJTX_BLUETOOTH";
    public static final String KANGK_SIM = "KANGK_SIM";
    public static final String VILIDIC_AUTH2 = "VILIDIC_AUTH2";
    public static final String AIGO = "AIGO";
    public static final String XIAOMI = "XIAOMI";
    public static final String XIAOMI_WEIGHT = "XIAOMI_WEIGHT";
    public static final String KANGK_BLUETOOTH = "KANGK_BLUETOOTH";
    public static final String AIGO_TEMP = "AIGO_TEMP";
    public static final String MIO_LINK = "MIO_LINK";
    public static final String MIO_FUSE = "MIO_FUSE";
    public static final String MIO_ALPHA2 = "MIO_ALPHA2";
    public static final String WOLAI_WEIGHT = "WOLAI_WEIGHT";
    public static final String FG223LB = "FG223LB";
    public static final String MYBODY = "MYBODY";
    public static final String UBUNTA = "UBUNTA";
    public static final String BAOLAITE_TIWENJI = "BAOLAITE_TIWENJI";
    public static final String BAOLAITE_BLOOD = "BAOLAITE_BLOOD";
    public static final String YUWELL_BLOODGLUCOSE = "YUWELL_BLOODGLUCOSE";
    public static final String YUWELL_BP = "YUWELL_BP";
    public static final String QUARIDOR_BPM = "QUARIDOR_BPM";
    public static final String QUARIDOR_BGM = "QUARIDOR_BGM";
    public static final String XIMENG_BLOODPRESS = "XIMENG_BLOODPRESS";
    public static final String SANNUO_BLOODGLUCOSE = "SANNUO_BLOODGLUCOSE";
    public static final String SANNUO_GPRS = "SANNUO_GPRS";
    public static final String MUMU_BP = "MUMU_BP";
    public static final String MUMU_BLOODPRESS_BT = "MUMU_BLOODPRESS_BT";
    public static final String KANGTAI_BLOODPRESS = "KANGTAI_BLOODPRESS";
    public static final String MIYOU_BLOODGLUCOSE = "MIYOU_BLOODGLUCOSE";
    public static final String KANGXUN_BLOODGLUCOSE = "KANGXUN_BLOODGLUCOSE";
    public static final String YUYUE_TEMP = "YUYUE_TEMP";
    public static final String MO_SCALE = "MO_SCALE";
    public static final String LINK_TOP = "LINK_TOP";
    public static final String HEKE_SPORT = "HEKE_SPORT";
    public static final String HEKE_FILO3_BT = "HEKE_FILO3_BT";
    public static final String WOQI_SPORT = "WOQI_SPORT";
    public static final String ANTANG_BLOODGLUCOSE = "ANTANG_BLOODGLUCOSE";
    public static final String CLINGBAND = "CLINGBAND";
    public static final String KIDOO_TEMPERATURE = "KIDOO_TEMPERATURE";
    public static final String AIGO_BLOODGLUCOSE = "AIGO_BLOODGLUCOSE";
    public static final String CARENOVO_BLOODGLUCOSE = "CARENOVO_BLOODGLUCOSE";
    public static final String LEXIN_AUTH2 = "LEXIN_AUTH2";
    public static final String TANGPLUS_CODE = "TANGPLUS_CODE";
    public static final String MAIBOBO_BLOODGLUCOSE = "MAIBOBO_BLOODGLUCOSE";
    public static final String YICHENG_BLOODGLUCOSE_BT = "YICHENG_BLOODGLUCOSE_BT";
    public static final String PELREREX_DOT = "PELREREX_DOT";
    public static final String XUNZHI_M95 = "XUNZHI_M95";
    public static final String XUNZHI_M91 = "XUNZHI_M91";
    public static final String BIOLIGHT_OXIMETER = "BIOLIGHT_OXIMETER";
    public static final String FENVETIX_BAND = "FENVETIX_BAND";
    public static final String YIAN_BLUETOOTH_BLOODPRESS = "YIAN_BLUETOOTH_BLOODPRESS";
    public static final String YIAN_BLUETOOTH_BLOODGLUCOSE = "YIAN_BLUETOOTH_BLOODGLUCOSE";
    public static final String BAIJIE_BLOODGLUCOSE = "BAIJIE_BLOODGLUCOSE";
    public static final String LEYU_CHILD_THERMOMETER = "LEYU_CHILD_THERMOMETER";
    public static final String QINGXIANG_SLEEP = "QINGXIANG_SLEEP";
    public static final String KANGTAI_OXIMETER = "KANGTAI_OXIMETER";
    public static final String SHUQITONG_OXIMETER_BLUETOOTH = "SHUQITONG_OXIMETER_BLUETOOTH";
    public static final String TONGFANG_SCALE_BLUETOOTH = "TONGFANG_SCALE_BLUETOOTH";
    public static final String YUNKANGBAO_SCALE_BLUETOOTH = "YUNKANGBAO_SCALE_BLUETOOTH";
    public static final String BOGUAN_THERMOMETER_BLUETOOTH = "BOGUAN_THERMOMETER_BLUETOOTH";
    public static final String BOGUAN_SCALE_BLUETOOTH = "BOGUAN_SCALE_BLUETOOTH";
    public static final String AIAOLE_A666B_BLUETOOTH = "AIAOLE_A666B_BLUETOOTH";
    public static final String LEYU2_THERMOMETER_BLUETOOTH = "LEYU2_THERMOMETER_BLUETOOTH";
    public static final String JINGHONG_FILO1 = "JINGHONG_FILO1";
    public static final String JINGHONG_FILO2 = "JINGHONG_FILO2";
    public static final String EZON_INFO = "EZON_INFO";
    public static final String PELREREX_REST_ON = "PELREREX_REST_ON";
    public static final String FEIBITE_CK11S_BT = "FEIBITE_CK11S_BT";
    public static final String FEIBITE_CK12_BT = "FEIBITE_CK12_BT";
    public static final String FEIBITE_CK13_BT = "FEIBITE_CK13_BT";
    public static final String DONGHA_BAND_BT = "DONGHA_BAND_BT";
    public static final String OMRON_BP_BT = "OMRON_BP_BT";
    public static final String DORTANO_AIR_BG_BT = "DORTANO_AIR_BG_BT";
    public static final String COMPER_TEMP_BT = "COMPER_TEMP_BT";
    public static final String WELLARIX_TEMP_BT = "WELLARIX_TEMP_BT";
    public static final String WELLARIX_SCALES_BT = "WELLARIX_SCALES_BT";
    public static final String ZHAOGUAN_BO_BT = "ZHAOGUAN_BO_BT";
    public static final String BODY_CLOTH_BT = "BODY_CLOTH_BT";
    public static final String COMPER_FETAL_HR_BT = "COMPER_FETAL_HR_BT";
    public static final String BIOLIGHT_FETAL_HR_BT = "BIOLIGHT_FETAL_HR_BT";
    public static final String WELLARIX_PREG_TEMP_BT = "WELLARIX_PREG_TEMP_BT";
    public static final String DONGHUA_POM_BAND_BT = "DONGHUA_POM_BAND_BT";
    public static final String DONGHA_DH115LITE_BAND_BT = "DONGHA_DH115LITE_BAND_BT";
    public static final String FERACE_BT = "FERACE_BT";
    public static final String BOZLUN_BT = "BOZLUN_BT";
    public static final String SKMEI_BT = "SKMEI_BT";
    public static final String MY_SLEEP_ART_API = "MY_SLEEP_ART_API";
    public static final String KAPAQI_THERMOMETER_BT = "KAPAQI_THERMOMETER_BT";
    public static final String KAPAQI_ECG_BT = "KAPAQI_ECG_BT";
    public static final String RUIKANG_ECG_BT = "RUIKANG_ECG_BT";
    public static final String BOZLUN_BT_B30 = "BOZLUN_BT_B30";
    public static final String FILO2_BT = "FILO2_BT";
    public static final String FERACE_API = "FERACE_API";
    public static final String EZONE_INFO = "EZONE_INFO";
    public static final String ZHENSHI_SPORT = "ZHENSHI_SPORT";
    public static final String ZHENSHI_WATCH = "ZHENSHI_WATCH";
    public static final String MCLOUD_BP = "MCLOUD_BP";
    public static final String AIQIANGUA_API = "AIQIANGUA_API";
    public static final String MCLOUD_EAR_TEMP = "MCLOUD_EAR_TEMP";
    public static final String MCLOUD_WEIGHT = "MCLOUD_WEIGHT";
    public static final String MCLOUD_TEMP = "MCLOUD_TEMP";
    public static final String MCLOUD_OXY = "MCLOUD_OXY";
    public static final String MCLOUD_BG = "MCLOUD_BG";
    public static final String MCLOUD_URINALYSIS = "MCLOUD_URINALYSIS";
    public static final String MCLOUD_FETAL = "MCLOUD_FETAL";
    public static final String MCLOUD_ECG = "MCLOUD_ECG";
    public static final String XIEN_BG = "XIEN_BG";
    public static final String KANGK_BPW1 = "KANGK_BPW1";
    public static final String OMRON_HBF_219T = "OMRON_HBF_219T";
    public static final String SHIXIN_BP = "SHIXIN_BP";
    public static final String YUWELL_590 = "YUWELL_590";
    public static final String MYWEAR_ECG = "MYWEAR_ECG";
    public static final String CARDIO_BF = "CARDIO_BF";
    public static final String WOLAI_FG265URB = "WOLAI_FG265URB";
    public static final String PHONE = "PHONE";
    /**
     * Values run from 1 to 14 with no 6, and TYPE_TWO is declared after TYPE_SEVEN. Declaration
     * order has no effect on the values.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_EIGHT = 8;
    public static final int TYPE_NINE = 9;
    public static final int TYPE_TEN = 10;
    public static final int TYPE_ELEVEN = 11;
    public static final int TYPE_TWELVE = 12;
    public static final int TYPE_THIRTEEN = 13;
    public static final int TYPE_FOURTEEN = 14;
    /**
     * Its value, -1, is the same number getDeviceTypeCode returns when it finds no match.
     */
    public static final int TYPE_NONE = -1;
    /**
     * A TreeMap, so iteration follows ascending code order whatever order entries were put in, and
     * both getDeviceTypeCode and getDeviceTypeNames depend on that order. Codes are sparse:
     * numbers never put, such as 28 or 31, are simply absent. Only the static initializer writes
     * to this private field.
     */
    private static TreeMap<Integer, DeviceBean> DEVICE_BEAN_MAP = new TreeMap<>();

    static {
        // Runs once when the class is first loaded, before any static method can read the table.
        // Some beans get a second int argument, for example 2 for code 1 and 3 for codes 2 and 3,
        // and the rest use the one-argument constructor; the meaning of that number belongs to
        // DeviceBean's constructor.
        DEVICE_BEAN_MAP.put(1, new DeviceBean(THREESEVEN_BLUETOOTH, 2));
        DEVICE_BEAN_MAP.put(2, new DeviceBean(THS_BLUETOOTH, 3));
        DEVICE_BEAN_MAP.put(3, new DeviceBean(EBAN_BLUETOOTH, 3));
        DEVICE_BEAN_MAP.put(4, new DeviceBean(HANYOU_BLUETOOTH));
        DEVICE_BEAN_MAP.put(5, new DeviceBean(GJTX_BLUETOOTH));
        DEVICE_BEAN_MAP.put(6, new DeviceBean(KANGK_SIM, 5));
        DEVICE_BEAN_MAP.put(7, new DeviceBean(VILIDIC_AUTH2, 4));
        DEVICE_BEAN_MAP.put(8, new DeviceBean(AIGO));
        DEVICE_BEAN_MAP.put(9, new DeviceBean(XIAOMI, 4));
        DEVICE_BEAN_MAP.put(10, new DeviceBean(XIAOMI_WEIGHT));
        DEVICE_BEAN_MAP.put(11, new DeviceBean(KANGK_BLUETOOTH));
        DEVICE_BEAN_MAP.put(12, new DeviceBean(AIGO_TEMP));
        DEVICE_BEAN_MAP.put(13, new DeviceBean(MIO_LINK));
        DEVICE_BEAN_MAP.put(14, new DeviceBean(MIO_FUSE));
        DEVICE_BEAN_MAP.put(15, new DeviceBean(MIO_ALPHA2));
        DEVICE_BEAN_MAP.put(16, new DeviceBean(WOLAI_WEIGHT));
        DEVICE_BEAN_MAP.put(17, new DeviceBean(FG223LB));
        DEVICE_BEAN_MAP.put(18, new DeviceBean(MYBODY));
        DEVICE_BEAN_MAP.put(19, new DeviceBean(UBUNTA));
        DEVICE_BEAN_MAP.put(20, new DeviceBean(BAOLAITE_TIWENJI));
        DEVICE_BEAN_MAP.put(21, new DeviceBean(BAOLAITE_BLOOD));
        DEVICE_BEAN_MAP.put(22, new DeviceBean(YUWELL_BLOODGLUCOSE));
        DEVICE_BEAN_MAP.put(23, new DeviceBean(YUWELL_BP));
        DEVICE_BEAN_MAP.put(24, new DeviceBean(QUARIDOR_BPM));
        DEVICE_BEAN_MAP.put(25, new DeviceBean(QUARIDOR_BGM));
        DEVICE_BEAN_MAP.put(26, new DeviceBean(XIMENG_BLOODPRESS));
        DEVICE_BEAN_MAP.put(27, new DeviceBean(SANNUO_BLOODGLUCOSE));
        // Code 28 is skipped, so getDeviceBean(28) returns null and no entry ending in ==28
        // appears among the names.
        DEVICE_BEAN_MAP.put(29, new DeviceBean(MUMU_BP));
        DEVICE_BEAN_MAP.put(30, new DeviceBean(KANGTAI_BLOODPRESS));
        DEVICE_BEAN_MAP.put(32, new DeviceBean(KANGXUN_BLOODGLUCOSE, 3));
        DEVICE_BEAN_MAP.put(35, new DeviceBean(MO_SCALE));
        DEVICE_BEAN_MAP.put(36, new DeviceBean(LINK_TOP));
        DEVICE_BEAN_MAP.put(37, new DeviceBean(HEKE_SPORT));
        DEVICE_BEAN_MAP.put(38, new DeviceBean(ANTANG_BLOODGLUCOSE, 3));
        DEVICE_BEAN_MAP.put(40, new DeviceBean(CLINGBAND, 4));
        // Put after code 40, yet TreeMap ordering places 34 between 32 and 35 when the table is
        // iterated, so getDeviceTypeNames lists it there.
        DEVICE_BEAN_MAP.put(34, new DeviceBean(WOQI_SPORT));
        DEVICE_BEAN_MAP.put(39, new DeviceBean(KIDOO_TEMPERATURE));
        DEVICE_BEAN_MAP.put(41, new DeviceBean(AIGO_BLOODGLUCOSE));
        DEVICE_BEAN_MAP.put(42, new DeviceBean(CARENOVO_BLOODGLUCOSE));
        DEVICE_BEAN_MAP.put(43, new DeviceBean(LEXIN_AUTH2, 4));
        DEVICE_BEAN_MAP.put(44, new DeviceBean(TANGPLUS_CODE, 1));
        DEVICE_BEAN_MAP.put(45, new DeviceBean(MAIBOBO_BLOODGLUCOSE));
        DEVICE_BEAN_MAP.put(50, new DeviceBean(BIOLIGHT_OXIMETER));
        DEVICE_BEAN_MAP.put(52, new DeviceBean(FENVETIX_BAND));
        DEVICE_BEAN_MAP.put(54, new DeviceBean(YIAN_BLUETOOTH_BLOODPRESS));
        DEVICE_BEAN_MAP.put(55, new DeviceBean(YIAN_BLUETOOTH_BLOODGLUCOSE));
        DEVICE_BEAN_MAP.put(56, new DeviceBean(BAIJIE_BLOODGLUCOSE));
        DEVICE_BEAN_MAP.put(57, new DeviceBean(LEYU_CHILD_THERMOMETER));
        DEVICE_BEAN_MAP.put(61, new DeviceBean(KANGTAI_OXIMETER));
        DEVICE_BEAN_MAP.put(62, new DeviceBean(SHUQITONG_OXIMETER_BLUETOOTH));
        DEVICE_BEAN_MAP.put(67, new DeviceBean(TONGFANG_SCALE_BLUETOOTH));
        DEVICE_BEAN_MAP.put(68, new DeviceBean(YUNKANGBAO_SCALE_BLUETOOTH));
        DEVICE_BEAN_MAP.put(69, new DeviceBean(BOGUAN_THERMOMETER_BLUETOOTH));
        DEVICE_BEAN_MAP.put(70, new DeviceBean(BOGUAN_SCALE_BLUETOOTH));
        DEVICE_BEAN_MAP.put(71, new DeviceBean(AIAOLE_A666B_BLUETOOTH));
        DEVICE_BEAN_MAP.put(72, new DeviceBean(LEYU2_THERMOMETER_BLUETOOTH));
        DEVICE_BEAN_MAP.put(73, new DeviceBean(JINGHONG_FILO1));
        DEVICE_BEAN_MAP.put(74, new DeviceBean(JINGHONG_FILO2));
        DEVICE_BEAN_MAP.put(75, new DeviceBean(EZON_INFO));
        DEVICE_BEAN_MAP.put(77, new DeviceBean(FEIBITE_CK11S_BT));
        DEVICE_BEAN_MAP.put(78, new DeviceBean(FEIBITE_CK12_BT));
        DEVICE_BEAN_MAP.put(79, new DeviceBean(FEIBITE_CK13_BT));
        DEVICE_BEAN_MAP.put(80, new DeviceBean(HEKE_FILO3_BT));
        DEVICE_BEAN_MAP.put(81, new DeviceBean(MUMU_BLOODPRESS_BT));
        DEVICE_BEAN_MAP.put(82, new DeviceBean(YICHENG_BLOODGLUCOSE_BT));
        DEVICE_BEAN_MAP.put(85, new DeviceBean(PELREREX_DOT));
        DEVICE_BEAN_MAP.put(87, new DeviceBean(XUNZHI_M95));
        DEVICE_BEAN_MAP.put(88, new DeviceBean(XUNZHI_M91));
        DEVICE_BEAN_MAP.put(92, new DeviceBean(PELREREX_REST_ON));
        DEVICE_BEAN_MAP.put(93, new DeviceBean(DONGHA_BAND_BT));
        DEVICE_BEAN_MAP.put(94, new DeviceBean(OMRON_BP_BT));
        DEVICE_BEAN_MAP.put(95, new DeviceBean(DORTANO_AIR_BG_BT));
        DEVICE_BEAN_MAP.put(96, new DeviceBean(COMPER_TEMP_BT));
        DEVICE_BEAN_MAP.put(97, new DeviceBean(WELLARIX_TEMP_BT));
        DEVICE_BEAN_MAP.put(98, new DeviceBean(WELLARIX_SCALES_BT));
        DEVICE_BEAN_MAP.put(99, new DeviceBean(ZHAOGUAN_BO_BT));
        DEVICE_BEAN_MAP.put(100, new DeviceBean(BODY_CLOTH_BT));
        DEVICE_BEAN_MAP.put(101, new DeviceBean(COMPER_FETAL_HR_BT));
        DEVICE_BEAN_MAP.put(102, new DeviceBean(BIOLIGHT_FETAL_HR_BT));
        DEVICE_BEAN_MAP.put(103, new DeviceBean(WELLARIX_PREG_TEMP_BT));
        DEVICE_BEAN_MAP.put(104, new DeviceBean(DONGHUA_POM_BAND_BT));
        DEVICE_BEAN_MAP.put(105, new DeviceBean(DONGHA_DH115LITE_BAND_BT));
        DEVICE_BEAN_MAP.put(107, new DeviceBean(FERACE_BT));
        DEVICE_BEAN_MAP.put(108, new DeviceBean(BOZLUN_BT));
        DEVICE_BEAN_MAP.put(109, new DeviceBean(SKMEI_BT));
        DEVICE_BEAN_MAP.put(111, new DeviceBean(KAPAQI_THERMOMETER_BT));
        DEVICE_BEAN_MAP.put(112, new DeviceBean(KAPAQI_ECG_BT));
        DEVICE_BEAN_MAP.put(113, new DeviceBean(RUIKANG_ECG_BT));
        DEVICE_BEAN_MAP.put(115, new DeviceBean(BOZLUN_BT_B30));
        DEVICE_BEAN_MAP.put(116, new DeviceBean(FILO2_BT));
        DEVICE_BEAN_MAP.put(120, new DeviceBean(EZONE_INFO));
        DEVICE_BEAN_MAP.put(121, new DeviceBean(ZHENSHI_SPORT));
        DEVICE_BEAN_MAP.put(122, new DeviceBean(ZHENSHI_WATCH));
        DEVICE_BEAN_MAP.put(123, new DeviceBean(MCLOUD_BP));
        DEVICE_BEAN_MAP.put(124, new DeviceBean(AIQIANGUA_API));
        DEVICE_BEAN_MAP.put(125, new DeviceBean(MCLOUD_EAR_TEMP));
        DEVICE_BEAN_MAP.put(126, new DeviceBean(MCLOUD_WEIGHT));
        DEVICE_BEAN_MAP.put(127, new DeviceBean(MCLOUD_TEMP));
        DEVICE_BEAN_MAP.put(128, new DeviceBean(MCLOUD_OXY));
        DEVICE_BEAN_MAP.put(129, new DeviceBean(MCLOUD_BG));
        DEVICE_BEAN_MAP.put(130, new DeviceBean(MCLOUD_URINALYSIS));
        DEVICE_BEAN_MAP.put(131, new DeviceBean(MCLOUD_FETAL));
        DEVICE_BEAN_MAP.put(132, new DeviceBean(MCLOUD_ECG));
        DEVICE_BEAN_MAP.put(133, new DeviceBean(XIEN_BG));
        DEVICE_BEAN_MAP.put(135, new DeviceBean(KANGK_BPW1));
        DEVICE_BEAN_MAP.put(136, new DeviceBean(OMRON_HBF_219T));
        DEVICE_BEAN_MAP.put(137, new DeviceBean(SHIXIN_BP));
        DEVICE_BEAN_MAP.put(138, new DeviceBean(YUWELL_590));
        DEVICE_BEAN_MAP.put(140, new DeviceBean(MYWEAR_ECG));
        DEVICE_BEAN_MAP.put(143, new DeviceBean(CARDIO_BF));
        DEVICE_BEAN_MAP.put(144, new DeviceBean(WOLAI_FG265URB));
    }

    /**
     * Returns the bean stored for a code, or null when the code is zero, negative or not in the
     * table, so callers must check for null. Example: 9 gives the bean built with XIAOMI, while 28
     * gives null because that code was never put.
     */
    public static DeviceBean getDeviceBean(int deviceCode) {
        // Non-positive codes are turned away before the map is touched, which also covers the -1
        // that getDeviceTypeCode returns and TYPE_NONE.
        if (deviceCode <= 0) {
            return null;
        } else if (!DEVICE_BEAN_MAP.containsKey(deviceCode)) {
            return null;
        }
        return DEVICE_BEAN_MAP.get(deviceCode);
    }

    /**
     * Looks up the code of a device type; the name may carry a "==code" suffix.
     */
    public static int getDeviceTypeCode(String deviceName) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches split below and both
        // yield -1.
        if (TextUtils.isEmpty(deviceName)) {
            return -1;
        } else if (deviceName.equals("请选择")) {
            return -1;
        }
        // Stays -1 when no bean's key matches, for instance a name whose key has no table entry.
        int typeCode = -1;
        // Walks codes in ascending order and stops at the first match, so if two beans ever shared
        // a key the lower code would win. The search is linear in the table size.
        for (int code : DEVICE_BEAN_MAP.keySet()) {
            String type = DEVICE_BEAN_MAP.get(code).getKey();
            // Logs the requested name once per iteration, so an unmatched name produces one log
            // line for every table entry.
            BleLog.e("getDeviceType", "getDeviceType  " + deviceName);
            // Only the part before the first "==" is compared, so the numeric suffix is ignored:
            // "XIAOMI==9" and "XIAOMI==999" resolve alike. A bare key also works, because split
            // returns the whole string when there is no separator. The comparison is
            // case-sensitive.
            if (deviceName.split("==")[0].equals(type)) {
                // Records the code of the first match and leaves the loop at once.
                typeCode = code;
                break;
            }
        }
        // Either a matched code, which is at least 1 because every table key is positive, or -1.
        return typeCode;
    }

    /**
     * Builds the display list: the placeholder first, then one "key==code" string per table entry
     * in ascending code order. The array is one longer than the table, and names[i] for i of 1 or
     * more describes the i-th smallest code. Example: names[1] is the key of the bean at code 1
     * followed by "==1". A fresh array is built on every call.
     */
    public static String[] getDeviceTypeNames() {
        List<String> list = new ArrayList<>();
        // Index 0 always holds this placeholder, the one non-empty value getDeviceTypeCode rejects
        // before searching.
        list.add("请选择");
        for (int code : DEVICE_BEAN_MAP.keySet()) {
            // This "==" separator must match the one getDeviceTypeCode splits on; changing either
            // one alone breaks the mapping from a name back to its code.
            String name = DEVICE_BEAN_MAP.get(code).getKey() + "==" + code;
            list.add(name);
        }
        // Presized to the list's length, so toArray fills this array instead of allocating
        // another.
        String[] names = new String[list.size()];
        list.toArray(names);
        return names;
    }

}
