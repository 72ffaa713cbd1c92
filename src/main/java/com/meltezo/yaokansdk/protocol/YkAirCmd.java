/*
 * Describes which modes, speeds, temperatures and swing options an air conditioner supports,
 * filled by Gson from JSON whose field names match mode and attributes. getDefault parses a
 * built-in description. getSupportedModes converts mode names to ControlData mode numbers, and the
 * getNext methods step through those numbers or through a ModeAttribute's lists with wrap-around.
 * getAttribute picks the per-mode ModeAttribute that is passed to getNextSpeed and
 * getNextTemperature.
 */
package com.meltezo.yaokansdk.protocol;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltezo.yaokansdk.protocol.ControlData.Config.Mode;
import com.meltezo.yaokansdk.utils.LogUtils;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YkAirCmd {
    private static final String MODE_AUTO = "auto";
    private static final String MODE_COLD = "cold";
    private static final String MODE_DRY = "dry";
    private static final String MODE_HOT = "hot";
    private static final String MODE_WIND = "wind";
    /**
     * Gson sets this, and it is null if the JSON has no attributes object.
     */
    public Attribute attributes;
    /**
     * Mode names as strings, matched against the MODE_ constants by getSupportedModes.
     */
    public List<String> mode;

    /**
     * Built-in capability set. Auto and dry have empty temperature lists, so getNextTemperature
     * for them logs and returns -999. Dry supports only speed 1, so stepping its speed always
     * returns 1, because (0+1)%1 = 0.
     */
    public static YkAirCmd getDefault() {
        return parse("{\"mode\": [\"auto\", \"cold\", \"dry\", \"hot\", \"wind\"]," +
                "\"attributes\": " +
                "{\"auto\": " +
                "{\"temperature\": []," +
                "\"speed\": [0, 1, 2, 3]," +
                "\"swing\": [\"verticalOn\", \"verticalOff\", \"horizontalOn\", \"horizontalOff\"]}," +
                "\"cold\": {\"temperature\": [16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30]," +
                "\"speed\": [0, 1, 2, 3]," +
                "\"swing\": [\"verticalOn\", \"verticalOff\", \"horizontalOn\", \"horizontalOff\"]}," +
                "\"dry\": {\"temperature\": []," +
                "\"speed\": [1]," +
                "\"swing\": [\"verticalOn\", \"verticalOff\", \"horizontalOn\", \"horizontalOff\"]}," +
                "\"hot\": {\"temperature\": [16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30]," +
                "\"speed\": [0, 1, 2, 3]," +
                "\"swing\": [\"verticalOn\", \"verticalOff\", \"horizontalOn\", \"horizontalOff\"]}," +
                "\"wind\": {\"temperature\": [16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30]," +
                "\"speed\": [1, 2, 3]," +
                "\"swing\": [\"verticalOn\", \"verticalOff\", \"horizontalOn\", \"horizontalOff\"]}," +
                "\"verticalIndependent\": 0," +
                "\"horizontalIndependent\": 0}" +
                "}");
    }

    /**
     * Builds a new map on each call, from mode name to ControlData mode number.
     */
    public static Map<String, Integer> getModeMap() {
        Map<String, Integer> modeMap = new HashMap();
        modeMap.put(MODE_AUTO, Mode.AUTO);
        modeMap.put(MODE_COLD, Mode.COLD);
        modeMap.put(MODE_DRY, Mode.DRY);
        modeMap.put(MODE_HOT, Mode.HOT);
        modeMap.put(MODE_WIND, Mode.WIND);
        return modeMap;
    }

    /**
     * Steps delta places forward with wrap-around. Example: temperatures 16..30 have 15 entries.
     * Current 30 sits at i=14, and delta 1 gives (14+1)%15=0, which is 16. Java's % keeps the
     * sign, so a negative remainder is shifted back into range.
     */
    private int getNextInteger(int current, int delta, int[] array) {
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == current) {
                    return array[((i + delta) % array.length + array.length) % array.length];
                }
            }
            LogUtils.logErrorWithTag("<YK> ", "ERROR: value=" + current + " not found in array " + Arrays.toString(array) + ", fallback to array[0]");
            return array[0];
        }
        // -999 is also what getNextMode returns when getSupportedModes gave null, for example for
        // a description with no mode list; it is the same number as ControlData.INVALID_VALUE.
        LogUtils.logErrorWithTag("<YK> ", "Null or empty array");
        return -999;
    }

    /**
     * Any parse failure, including a type mismatch, yields null instead of an exception.
     */
    public static YkAirCmd parse(String json) {
        try {
            return new Gson().fromJson(json, YkAirCmd.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Requires attributes to be non-null, otherwise it throws NullPointerException. An unknown
     * mode, or a mode missing from the JSON, gives null.
     */
    public ModeAttribute getAttribute(int mode) {
        switch (mode) {
            case Mode.AUTO:
                return this.attributes.auto;
            case Mode.COLD:
                return this.attributes.cold;
            case Mode.DRY:
                return this.attributes.dry;
            case Mode.HOT:
                return this.attributes.hot;
            case Mode.WIND:
                return this.attributes.wind;
            default:
                return null;
        }
    }

    /**
     * Steps within the supported modes in ControlData.allModes order. Example with the default
     * list [0,1,2,3,4]: current 0 with delta -1 gives index ((0-1)%5+5)%5 = 4, which is COLD.
     */
    public int getNextMode(int current, int delta) {
        return getNextInteger(current, delta, getSupportedModes());
    }

    /**
     * The caller gets modeAttribute from getAttribute for the current mode; a null or empty speed
     * array logs and returns -999.
     */
    public int getNextSpeed(int current, int delta, @NonNull ModeAttribute modeAttribute) {
        return getNextInteger(current, delta, modeAttribute.speed);
    }

    public int getNextTemperature(int current, int delta, @NonNull ModeAttribute modeAttribute) {
        return getNextInteger(current, delta, modeAttribute.temperature);
    }

    /**
     * The result order follows ControlData.allModes, not the JSON list. Unrecognized names and
     * duplicates make count smaller than size and are logged, then the array is trimmed. Example:
     * the list cold, auto, fan gives [0, 4] with an error log.
     */
    @Nullable
    public int[] getSupportedModes() {
        if (this.mode != null && this.mode.size() > 0) {
            int size = this.mode.size();
            int[] result = new int[size];
            int count = 0;
            int[] modes = ControlData.allModes();
            for (int mode : modes) {
                if (this.mode.contains(getModeName(mode))) {
                    result[count] = mode;
                    count++;
                }
            }
            if (count != size) {
                LogUtils.logErrorWithTag("<YK> ", "ERROR! Not all modes are recognized:" + this.mode);
            }
            return Arrays.copyOf(result, count);
        }
        return null;
    }

    @Override
    @NonNull
    public String toString() {
        return "YkAirCmd{mode=" + this.mode + ", attributes=" + this.attributes + "}";
    }

    /**
     * The inverse of getModeMap; numbers outside the five modes give null.
     */
    public static String getModeName(int mode) {
        switch (mode) {
            case Mode.AUTO:
                return MODE_AUTO;
            case Mode.COLD:
                return MODE_COLD;
            case Mode.DRY:
                return MODE_DRY;
            case Mode.HOT:
                return MODE_HOT;
            case Mode.WIND:
                return MODE_WIND;
            default:
                return null;
        }
    }

    /**
     * Per-mode capabilities. verticalIndependent and horizontalIndependent stay 0 when absent from
     * the JSON, because Gson leaves missing int fields at their default.
     */
    public static class Attribute {
        public ModeAttribute auto;
        public ModeAttribute cold;
        public ModeAttribute dry;
        public int horizontalIndependent;
        public ModeAttribute hot;
        public int verticalIndependent;
        public ModeAttribute wind;

        @Override
        @NonNull
        public String toString() {
            return "Attribute{auto=" + this.auto + ", cold=" + this.cold + ", dry=" + this.dry + ", hot=" + this.hot + ", wind=" + this.wind + ", verticalIndependent=" + this.verticalIndependent + ", horizontalIndependent=" + this.horizontalIndependent + "}";
        }
    }

    /**
     * Gson fills these lists in JSON order, and getNextInteger steps through them in that order,
     * so the JSON order sets the cycling order.
     */
    public static class ModeAttribute {
        public int[] speed;
        public String[] swing;
        public int[] temperature;

        @Override
        @NonNull
        public String toString() {
            return "ModeAttrib{temperature=" + Arrays.toString(this.temperature) + ", speed=" + Arrays.toString(this.speed) + ", swing=" + Arrays.toString(this.swing) + "}";
        }
    }
}
