/*
 * Builds the key-to-value maps sent as air conditioner control commands, starting from a state
 * snapshot held in RunData. Most GenerateMapUtils methods call getControlMap to copy every current
 * setting into a fresh map, then overwrite the one key being changed, so each command carries the
 * full state rather than only the change. The cycling methods pick the next value with getNextInt
 * over a fixed order. Missing state values come back from RunData as its INVALID_VALUE and are
 * replaced by the DEFAULT_ constants. updateData and uploadRemoteList instead build operation-only
 * maps that carry no RID and no state.
 */
package com.meltezo.yaokansdk.protocol;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltezo.yaokansdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ControlData {
    /**
     * Defaults used by getControlMap when RunData reports a field as absent (-1001): horizontal
     * and vertical swing OFF (2), speed LEVEL_1 (1), temperature 26.
     */
    public static final int DEFAULT_HORIZONTAL = Config.WindHorizontal.OFF;
    public static final int DEFAULT_SPEED = Config.WindSpeed.LEVEL_1;
    public static final int DEFAULT_TEMP = 26;
    public static final int DEFAULT_VERTICAL = Config.WindVertical.OFF;
    /**
     * This differs from RunData.INVALID_VALUE (-1001), and getControlMap compares against the
     * RunData value, not this one.
     */
    public static final int INVALID_VALUE = -999;

    public static class Config {

        /**
         * The cycling order used by setNextMode and allModes is AUTO, DRY, WIND, HOT, COLD, which
         * is 0, 1, 2, 3, 4, not the field order written here.
         */
        public static class Mode {
            public static final int AUTO = 0;
            public static final int COLD = 4;
            public static final int DRY = 1;
            public static final int HOT = 3;
            public static final int WIND = 2;
        }

        public static class Temp {
            public static final int MAX = 30;
            public static final int MIN = 16;
        }

        public static class WindSpeed {
            public static final int AUTO = 0;
            public static final int LEVEL_1 = 1;
            public static final int LEVEL_2 = 2;
            public static final int LEVEL_3 = 3;
        }

        /**
         * A value of 0 means the unit lacks the feature; the cycling methods only toggle between
         * ON (1) and OFF (2).
         */
        public static class WindVertical {
            public static final int NOT_SUPPORTED = 0;
            public static final int OFF = 2;
            public static final int ON = 1;
        }

        public static class WindHorizontal {
            public static final int NOT_SUPPORTED = 0;
            public static final int OFF = 2;
            public static final int ON = 1;
        }

        public static class Power {
            public static final int OFF = 0;
            public static final int ON = 1;
        }

        /**
         * These are the values written under Key.OPERATION; updateData and uploadRemoteList write
         * the literal numbers 2 and 1, which match UPDATE_DATA and UPLOAD_REMOTE_LIST.
         */
        public static class Operation {
            public static final int RESET = 0;
            public static final int UPLOAD_REMOTE_LIST = 1;
            public static final int UPDATE_DATA = 2;
        }

        public static class ErrorCode {
            public static final int INVALID_MAC_ADDRESS = 1;
        }
    }

    /**
     * Keys of outgoing command maps. Apart from RID, which has the same string as RunData.Key.RID,
     * they differ from the RunData.Key names that state is read from, so a RunData key cannot be
     * reused here.
     */
    public static class Key {
        public static final String ERROR_CODE = "Base_Null_Error_Code";
        /**
         * int 控制指令常量
         */
        public static final String MODE = "Base_Null_ModeSet_Null";
        public static final String OPERATION = "Base_Mac_TypeSet_Null";
        public static final String POWER = "Base_Null_OnOff_Null";
        public static final String REMOTE_LIST = "Base_Null_StringSet_Null";
        /**
         * String RID
         */
        public static final String RID = "Base_Null_IDSet_Null";
        public static final String TEMP = "Base_Null_ValueSet_Temp";
        public static final String WIND_HORIZONTAL = "Base_Null_ValueSet_WindLR";
        public static final String WIND_SPEED = "Base_Null_LevelSet_Speed";
        public static final String WIND_VERTICAL = "Base_Null_ValueSet_WindUd";
    }

    public static class GenerateMapUtils {
        /**
         * Snapshot of the full current state. RID is added only when RunData.getRid returned
         * non-null, that is, when the key was present. Mode and power are copied raw, so an absent
         * value arrives as -1001, while speed, swing and temperature are swapped for defaults.
         * Example: a state without a temperature key gives getTemp() = -1001, so TEMP is written
         * as 26.
         */
        private static Map<String, Object> getControlMap(@NonNull RunData data) {
            Map<String, Object> validTouchItem = new HashMap();
            if (data.getRid() != null) {
                validTouchItem.put(ControlData.Key.RID, data.getRid());
            }

            validTouchItem.put(ControlData.Key.MODE, data.getMode());
            validTouchItem.put(ControlData.Key.WIND_SPEED, getDefaultIntIfInvalid(data.getWindSpeed(), DEFAULT_SPEED, RunData.INVALID_VALUE));
            validTouchItem.put(ControlData.Key.WIND_HORIZONTAL, getDefaultIntIfInvalid(data.getWindHorizontalState(), DEFAULT_HORIZONTAL, RunData.INVALID_VALUE));
            validTouchItem.put(ControlData.Key.WIND_VERTICAL, getDefaultIntIfInvalid(data.getWindVerticalState(), DEFAULT_VERTICAL, RunData.INVALID_VALUE));
            validTouchItem.put(ControlData.Key.TEMP, getDefaultIntIfInvalid(data.getTemp(), DEFAULT_TEMP, RunData.INVALID_VALUE));
            validTouchItem.put(ControlData.Key.POWER, data.getPowerState());

            return validTouchItem;
        }

        public static Map<String, Object> powerOff(@NonNull RunData data) {
            return setPower(data, Config.Power.OFF);
        }

        public static Map<String, Object> powerOn(@NonNull RunData data) {
            return setPower(data, Config.Power.ON);
        }

        private static Map<String, Object> setKeyValue(@NonNull String pRid, String key, int temp) {
            Map<String, Object> validTouchItem = setRid(pRid);
            validTouchItem.put(key, Integer.valueOf(temp));
            return validTouchItem;
        }

        /**
         * Cycles AUTO to DRY to WIND to HOT to COLD and back to AUTO. Example: current HOT (3)
         * gives COLD (4), while an absent mode (-1001) is not in the list, so AUTO (0) is chosen.
         */
        public static Map<String, Object> setNextMode(@NonNull RunData data) {
            return setNextMode(data, ControlData.getNextInt(data.getMode(), Config.Mode.AUTO, Config.Mode.DRY, Config.Mode.WIND, Config.Mode.HOT, Config.Mode.COLD));
        }

        /**
         * Toggles between ON (1) and OFF (2). NOT_SUPPORTED (0) or an absent value is not in the
         * pair, so it becomes ON. The new value replaces the copied one in the full snapshot.
         */
        public static Map<String, Object> setNextWindHorizontal(@NonNull RunData data) {
            int horizontal = ControlData.getNextInt(data.getWindHorizontalState(), Config.WindHorizontal.ON, Config.WindHorizontal.OFF);
            Map<String, Object> validTouchItem = getControlMap(data);
            validTouchItem.put(Key.WIND_HORIZONTAL, Integer.valueOf(horizontal));
            return validTouchItem;
        }

        /**
         * Cycles speed 0, 1, 2, 3 and back to 0. Example: LEVEL_3 (3) is the last element at index
         * 3, so (3+1)%4 = 0 gives AUTO.
         */
        public static Map<String, Object> setNextWindSpeed(@NonNull RunData data) {
            return setNextWindSpeed(data, ControlData.getNextInt(data.getWindSpeed(), Config.WindSpeed.AUTO, Config.WindSpeed.LEVEL_1, Config.WindSpeed.LEVEL_2, Config.WindSpeed.LEVEL_3));
        }

        /**
         * This is the same ON/OFF toggle as setNextWindHorizontal, with 0 or an absent value
         * becoming ON.
         */
        public static Map<String, Object> setNextWindVertical(@NonNull RunData data) {
            int nextInt = ControlData.getNextInt(data.getWindVerticalState(), Config.WindVertical.ON, Config.WindVertical.OFF);
            Map<String, Object> validTouchItem = getControlMap(data);
            validTouchItem.put(ControlData.Key.WIND_VERTICAL, Integer.valueOf(nextInt));
            return validTouchItem;
        }

        /**
         * Overwrites only POWER in the full snapshot, so the command still carries the current
         * mode, speed, swing and temperature.
         */
        public static Map<String, Object> setPower(@NonNull RunData data, int power) {
            if (power != Config.Power.ON && power != Config.Power.OFF) {
                LogUtils.logError("Invalid power mode=" + power + ", fallback to POWER ON[1]");
            }
            Map<String, Object> validTouchItem = getControlMap(data);
            validTouchItem.put(Key.POWER, Integer.valueOf(power == Config.Power.ON ? 1 : 0));
            return validTouchItem;
        }

        /**
         * Starts a map holding only the RID, which the setKeyValue overloads then add one key to.
         */
        private static Map<String, Object> setRid(@NonNull String pRid) {
            Map<String, Object> validTouchItem = new HashMap();
            validTouchItem.put(ControlData.Key.RID, pRid);
            return validTouchItem;
        }

        /**
         * Writes temp as given over the snapshot. No check against Config.Temp.MIN/MAX happens
         * here, so range checking is left to the caller.
         */
        public static Map<String, Object> setTemp(@NonNull RunData data, int temp) {
            Map<String, Object> validTouchItem = getControlMap(data);
            validTouchItem.put(ControlData.Key.TEMP, Integer.valueOf(temp));
            return validTouchItem;
        }

        /**
         * This is an operation-only request with no RID and no state keys.
         */
        public static Map<String, Object> updateData() {
            Map<String, Object> validTouchItem = new HashMap();
            validTouchItem.put(ControlData.Key.OPERATION, Integer.valueOf(2));
            return validTouchItem;
        }

        public static Map<String, Object> uploadRemoteList(@Nullable String remoteList) {
            Map<String, Object> validTouchItem = new HashMap();
            validTouchItem.put(ControlData.Key.OPERATION, Integer.valueOf(1));
            // A null list is sent as an empty JSON array string, so REMOTE_LIST is always present
            // in the map.
            if (remoteList == null) {
                remoteList = "[]";
            }
            validTouchItem.put(ControlData.Key.REMOTE_LIST, remoteList);
            return validTouchItem;
        }

        private static Map<String, Object> setKeyValue(@NonNull String pRid, String key, String value) {
            Map<String, Object> validTouchItem = setRid(pRid);
            validTouchItem.put(key, value);
            return validTouchItem;
        }

        /**
         * Writes the given mode directly without cycling; the one-argument overload computes the
         * next mode and delegates here.
         */
        public static Map<String, Object> setNextMode(@NonNull RunData data, int mode) {
            Map<String, Object> validTouchItem = getControlMap(data);
            validTouchItem.put(Key.MODE, Integer.valueOf(mode));
            return validTouchItem;
        }

        /**
         * Writes the given speed directly; the one-argument overload computes the next speed with
         * getNextInt and delegates here.
         */
        public static Map<String, Object> setNextWindSpeed(@NonNull RunData data, int windSpeed) {
            Map<String, Object> validTouchItem = getControlMap(data);
            validTouchItem.put(ControlData.Key.WIND_SPEED, Integer.valueOf(windSpeed));
            return validTouchItem;
        }
    }

    /**
     * A new array is built on each call, so callers may modify it. Its order is the order in which
     * YkAirCmd.getSupportedModes reports modes.
     */
    public static int[] allModes() {
        return new int[]{Config.Mode.AUTO, Config.Mode.DRY, Config.Mode.WIND, Config.Mode.HOT, Config.Mode.COLD};
    }

    // Returns the element after current (wrapping around), or the first element if current is not found
    private static int getNextInt(int current, @NonNull int... array) {
        for (int i = 0; i < array.length; i++) {
            if (current == array[i]) {
                return array[(i + 1) % array.length];
            }
        }
        // An empty array would throw here, but every call in this class passes at least two
        // values.
        return array[0];
    }

    /**
     * Only the sentinel invalid is mapped to def; any other value, in or out of range, passes
     * through unchanged.
     */
    private static int getDefaultIntIfInvalid(int value, int def, int invalid) {
        if (value == invalid) {
            return def;
        }
        return value;
    }
}
