/*
 * Health readings kept as a loosely typed map, plus static builders that turn entered values into
 * small JSON strings. Each builder puts one or a few named fields into a fresh HashMap and
 * serialises it with Gson. The instance getters read metadata by fixed string keys and accept
 * Integer or Long values, and in some cases String values, falling back to a default when the
 * entry is absent or unusable. Measurement values are read under numeric keys from Key, written as
 * strings, and getValueByKey divides them by the multiple entry. The display getters then replace
 * a missing value with the dash placeholder.
 */
package cn.tortanex.familymember.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.calsalio.log.Logc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HealthEntryData extends HashMap<String, Object> implements Serializable {
    /**
     * The metadata keys are read by the getters; the measurement names are used only by the JSON
     * builders, while the readers use the numeric Key constants instead.
     */
    static final String KEY_ID = "dataId", KEY_MULTIPLE = "multiple", KEY_DATA_UPTIME = "dataUpTime", KEY_TYPE = "dataType";
    static final String KEY_BLOOD_SUGAR = "BloodSugar", KEY_SYSTOLIC_PRESSURE = "SystolicPressure", KEY_DIASTOLIC_PRESSURE = "DiastolicPressure", KEY_HEART_RATE = "HeartRate";
    static final String KEY_WEIGHT = "Weight", KEY_TEMPERATURE = "Temperature";
    /**
     * Shown in place of a value that is absent from the map.
     */
    public static final String NO_VALUE_REPRESENTATION = "--";
    public static final int INVALID_ID = -1;

    /**
     * 获取血压JSON字符串
     *
     * @param highValue 高压数值
     * @param lowValue  低压数值
     * @return JSON字符串
     */
    @NonNull
    public static String getBpJson(@NonNull String highValue, @NonNull String lowValue, @Nullable String heartRate) {
        Map<String, Object> data = new HashMap<>();
        data.put(KEY_SYSTOLIC_PRESSURE, highValue);
        data.put(KEY_DIASTOLIC_PRESSURE, lowValue);
        // TextUtils.isEmpty treats both null and "" as empty, so the heart rate key is left out of
        // the JSON rather than written as null or blank.
        if (!TextUtils.isEmpty(heartRate)) {
            data.put(KEY_HEART_RATE, heartRate);
        }

        return new Gson().toJson(data);
    }

    /**
     * 获取血糖JSON字符串
     *
     * @param value 血糖值
     * @return JSON字符串
     */
    @NonNull
    public static String getGlucoseJson(@NonNull String value) {
        Map<String, Object> data = new HashMap<>();
        data.put(KEY_BLOOD_SUGAR, value);

        return new Gson().toJson(data);
    }

    /**
     * 获取心率JSON字符串
     *
     * @param value 心率值
     * @return JSON字符串
     */
    @NonNull
    public static String getHeartRateJson(@NonNull String value) {
        Map<String, Object> data = new HashMap<>();
        try {
            // Unlike the other builders, this one stores an int, so the rate serialises as a JSON
            // number; for non-numeric input the exception is printed and the result is "{}".
            data.put(KEY_HEART_RATE, Integer.parseInt(value));
        }catch (Exception ignore) {ignore.printStackTrace();}

        return new Gson().toJson(data);
    }

    /**
     * 获取体温JSON字符串
     *
     * @param value 体温值
     * @return JSON字符串
     */
    @NonNull
    public static String getTemperatureJson(@NonNull String value) {
        Map<String, Object> data = new HashMap<>();
        data.put(KEY_TEMPERATURE, value);

        return new Gson().toJson(data);
    }

    /**
     * 获取体重JSON字符串
     *
     * @param value 体重值
     * @return JSON字符串
     */
    @NonNull
    public static String getWeightJson(@NonNull String value) {
        Map<String, Object> data = new HashMap<>();
        data.put(KEY_WEIGHT, value);

        return new Gson().toJson(data);
    }

    public long getDataUpTime() {
        Object value = get(KEY_DATA_UPTIME);
        // Only Integer or Long count; a Double, a String or a missing entry all yield 0.
        if (value instanceof Integer || value instanceof Long)
            return ((Number) value).longValue();
        return 0;
    }


    public long getId() {
        if (containsKey(KEY_ID)) {
            Object value = get(KEY_ID);
            if (value instanceof Integer)
                return ((Integer) value);
            if (value instanceof Long)
                return ((Long) value);
            // A numeric string such as "42" gives 42; an unparsable one falls through to
            // INVALID_ID.
            if (value instanceof String) {
                try {
                    return Long.parseLong(((String) value));
                } catch (Exception e) {e.printStackTrace();}
            }
        }
        return INVALID_ID;
    }

    public int getMultiple() {
        Object value = get(KEY_MULTIPLE);
        if (value instanceof Integer)
            return (Integer) value;
        if (value instanceof Long)
            return ((int) (long) ((Long) value));
        // A missing or non-integral multiple means 1, so values are returned unscaled.
        return 1;
    }

    public int getType() {
        Object value = get(KEY_TYPE);
        if (value instanceof Integer)
            return (Integer) value;
        if (value instanceof Long)
            return (int) (long) ((Long) value);
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value));
            } catch (Exception e) {e.printStackTrace();}
        }

        // Returned when the type is absent or is a string that doesn't parse as an int.
        return Type.typeNone;
    }

    @NonNull
    public String getValueBp() {
        String high = getValueByKey(Key.systolicPressure);
        String low = getValueByKey(Key.diastolicPressure);

        // Each half is filled in separately; for example, systolic 120 with no diastolic entry and
        // multiple 1 gives "120/--".
        return String.format(Locale.CHINA, "%s/%s", high == null ? NO_VALUE_REPRESENTATION : high, low == null ? NO_VALUE_REPRESENTATION : low);
    }

    /**
     * Returns null, not the placeholder, when the key is absent, so callers can tell "missing"
     * apart; the int key is looked up as its decimal string, e.g. Key.glucose becomes "1".
     */
    public String getValueByKey(int key) {
        String ret = null;
        int multiple = getMultiple();
        if (containsKey(String.valueOf(key))) {
            Object value = get(String.valueOf(key));
            if (multiple == 1)
                ret = String.valueOf(value);
            else {
                // Multiplying by 1.0 forces double division, e.g. Integer 56 with multiple 10
                // gives 5.6, where integer division would give "5"; because the division is in
                // double, a multiple of 0 yields "Infinity" or "NaN" rather than throwing.
                if (value instanceof Integer)
                    ret = String.valueOf(((Integer) value) * 1.0 / multiple);
                else if (value instanceof Long)
                    ret = String.valueOf(((Long) value) * 1.0 / multiple);
                else if (value instanceof Double)
                    ret = String.valueOf((Double) value / multiple);
                else {
                    // Other types, such as the string "56", are parsed and scaled like numbers.
                    Logc.warn("WARNING, value not number: " + value);
                    try {
                        double d = Double.parseDouble(String.valueOf(value)) / multiple;
                        ret = String.valueOf(d);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Text that can't be parsed is returned unscaled.
                        ret = String.valueOf(value);
                    }
                }
            }
        }
        return ret;
    }

    @NonNull
    public String getValueGlucose() {
        return getValueIfNull(Key.glucose);
    }

    @NonNull
    public String getValueHeartRate() {
        return getValueIfNull(Key.heartRate);
    }

    @NonNull
    String getValueIfNull(int key) {
        // Turns getValueByKey's null into the dash placeholder so the display getters never return
        // null.
        String ret = getValueByKey(key);
        if (ret == null)
            ret = NO_VALUE_REPRESENTATION;
        return ret;
    }

    @NonNull
    public String getValueWeight() {
        return getValueIfNull(Key.weight);
    }

    /**
     * Numeric keys under which measurement values are stored, as strings, and read by
     * getValueByKey.
     */
    public static class Key {
        public static final int glucose = 1, heartRate = 2, weight = 3, systolicPressure = 4, diastolicPressure = 5, temperature = 6;
    }

    /**
     * Entry type codes; typeNone is what getType returns when the type is unusable.
     */
    public static class Type {
        public static final int typeNone = -1, typeOne = 1, typeTwo = 2;
    }

    /**
     * Classification codes with classifyNone as the unset value; nothing in this class reads them.
     */
    public static class Classify {
        public static final int classifyNone = -1, classifyOne = 1, classifyTwo = 2, classifyThree = 3, classifyFour = 4, classifyFive = 5;
    }
}
