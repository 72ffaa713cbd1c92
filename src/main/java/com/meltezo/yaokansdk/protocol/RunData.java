/*
 * Wraps a parsed JSONObject holding the device state and exposes typed getters, setters and icon
 * lookups over it. Instances come from parse. Getters read through getIntByKey and getStringByKey,
 * which turn a missing or wrong-typed key into INVALID_VALUE (-1001) or null instead of throwing.
 * Setters write back into the same JSONObject, so a later toJson or ControlData.GenerateMapUtils
 * call sees the change. The icon methods map each state number to a drawable, with fallbacks for
 * unknown values.
 */
package com.meltezo.yaokansdk.protocol;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RunData {
    public static final int FEATURE_NOT_SUPPORTED = -1003;
    public static final int INVALID_VALUE = -1001;
    /**
     * Only parse sets this. new RunData() leaves it null, and every getter, setter and hasKey
     * would then throw NullPointerException, while toJson returns an empty string.
     */
    private JSONObject jsonObject;

    /**
     * JSONException covers both an absent key and a value that cannot be read as an int. Both
     * yield -1001, the same number as INVALID_VALUE, after the stack trace is printed.
     */
    private int getIntByKey(String key) {
        try {
            return this.jsonObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return -1001;
        }
    }

    private String getStringByKey(String key) {
        try {
            return this.jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for malformed JSON, so callers must check the result before use.
     */
    public static RunData parse(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            RunData runData = new RunData();
            runData.jsonObject = jsonObj;
            return runData;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Errors from JSONObject.put are printed and dropped, and the caller gets no signal.
     */
    private void put(String key, Object value) {
        try {
            this.jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Numbers 0 to 4 match Config.Mode. Any other value, including -1001 for an absent mode, logs
     * an assertion and falls back to the down_arrow drawable.
     */
    @DrawableRes
    public int getIconResMode() {
        int mode = getMode();
        switch (mode) {
            case 0:
                return R.drawable.yk_air_a;
            case 1:
                return R.drawable.yk_air_d;
            case 2:
                return R.drawable.yk_air_w;
            case 3:
                return R.drawable.yk_air_h;
            case 4:
                return R.drawable.yk_air_r;
            default:
                LogUtils.logAssert("ERROR mode=" + mode);
                return R.drawable.down_arrow;
        }
    }

    /**
     * State 0 (NOT_SUPPORTED) returns FEATURE_NOT_SUPPORTED (-1003), which is not a drawable id,
     * so callers must test for it before using the result as a resource. States 1 and 2 map to the
     * on and off icons.
     */
    @DrawableRes
    public int getIconResWindHorizontal() {
        int windHorizontal = getWindHorizontalState();
        switch (windHorizontal) {
            case 0:
                return FEATURE_NOT_SUPPORTED;
            case 1:
                return R.drawable.yk_air_l1;
            case 2:
                return R.drawable.yk_air_l0;
            default:
                LogUtils.logAssert("ERROR wind horizontal=" + windHorizontal);
                return R.drawable.down_arrow;
        }
    }

    /**
     * Speeds 0 to 3 match Config.WindSpeed; anything else logs and returns down_arrow.
     */
    @DrawableRes
    public int getIconResWindSpeed() {
        int windSpeed = getWindSpeed();
        switch (windSpeed) {
            case 0:
                return R.drawable.yk_air_s0;
            case 1:
                return R.drawable.yk_air_s1;
            case 2:
                return R.drawable.yk_air_s2;
            case 3:
                return R.drawable.yk_air_s3;
            default:
                LogUtils.logAssert("ERROR wind speed=" + windSpeed);
                return R.drawable.down_arrow;
        }
    }

    /**
     * Uses the same scheme as getIconResWindHorizontal, including -1003 for state 0.
     */
    @DrawableRes
    public int getIconResWindVertical() {
        int windVertical = getWindVerticalState();
        switch (windVertical) {
            case 0:
                return FEATURE_NOT_SUPPORTED;
            case 1:
                return R.drawable.yk_air_u1;
            case 2:
                return R.drawable.yk_air_u0;
            default:
                LogUtils.logAssert("ERROR wind vertical=" + windVertical);
                return R.drawable.down_arrow;
        }
    }

    public int getMode() {
        return getIntByKey(RunData.Key.MODE);
    }

    /**
     * The literal is the same string as Key.POWER.
     */
    public int getPowerState() {
        return getIntByKey("Base_Null_OnOff");
    }

    /**
     * Returns null when the RID key is absent, and getControlMap relies on that to decide whether
     * to send a RID.
     */
    public String getRid() {
        return getStringByKey(RunData.Key.RID);
    }

    public int getTemp() {
        return getIntByKey(RunData.Key.TEMP);
    }

    public int getWindHorizontalState() {
        return getIntByKey(RunData.Key.HORIZONTAL);
    }

    public int getWindSpeed() {
        return getIntByKey(RunData.Key.WIND_SPEED);
    }

    public int getWindVerticalState() {
        return getIntByKey(RunData.Key.VERTICAL);
    }

    /**
     * Unlike the getters, this reports presence directly, so it tells an absent key apart from the
     * -1001 or null fallback.
     */
    public boolean hasKey(String key) {
        return this.jsonObject.has(key);
    }

    public void setMode(int mode) {
        put(RunData.Key.MODE, Integer.valueOf(mode));
    }

    public void setPowerState(int powerState) {
        put("Base_Null_OnOff", Integer.valueOf(powerState));
    }

    public void setTemp(int temp) {
        put(RunData.Key.TEMP, Integer.valueOf(temp));
    }

    public void setWindHorizontalState(int horizontal) {
        put(RunData.Key.HORIZONTAL, Integer.valueOf(horizontal));
    }

    public void setWindSpeed(int windSpeed) {
        put(RunData.Key.WIND_SPEED, Integer.valueOf(windSpeed));
    }

    public void setWindVerticalState(int vertical) {
        put(RunData.Key.VERTICAL, Integer.valueOf(vertical));
    }

    @NonNull
    public String toJson() {
        // Returns an empty string when the object was constructed without parse.
        return this.jsonObject == null ? "" : this.jsonObject.toString();
    }

    @Override
    @NonNull
    public String toString() {
        return "RunData{jsonObject=" + this.jsonObject + "}";
    }

    /**
     * Stores peripheralRid under Key.RID. With org.json, a null value removes the key instead of
     * storing it.
     */
    public void getRid(String peripheralRid) {
        put(RunData.Key.RID, peripheralRid);
    }

    /**
     * Names under which the state JSON is read; only RID matches its ControlData.Key counterpart.
     */
    public static class Key {
        public static final String HORIZONTAL = "Base_Null_Value_WindLR";
        public static final String MODE = "Base_Null_Mode_Null";
        public static final String POWER = "Base_Null_OnOff";
        public static final String RID = "Base_Null_IDSet_Null";
        public static final String TEMP = "Base_Null_Value_Temp";
        public static final String VERTICAL = "Base_Null_Value_WindUd";
        public static final String WIND_SPEED = "Base_Null_Level_Speed";
    }

    /**
     * Holds the same numbers as ControlData.Config, for code that reads state.
     */
    public static class Config {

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
    }
}
