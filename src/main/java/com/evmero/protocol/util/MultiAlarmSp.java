/*
 * Stores alarm settings for many Bluetooth devices as one JSON array string in shared preferences,
 * under a single key, through SpUtil. Each write reads the whole string, rebuilds it with a
 * private JSON helper and saves it back; reads parse the string and keep only entries for one
 * address. An entry's identity is its MAFlag, "address-alarmId". Saving an alarm with an existing
 * flag updates that entry in place, and any other alarm is appended. The singleton must first be
 * obtained with a usable context, since every read and write goes through that context.
 */
package com.evmero.protocol.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evmero.protocol.model.settings.Alarm2Setting;
import com.evmero.protocol.shareprence.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiAlarmSp {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MultiAlarmSp instance;
    /**
     * Static and set once, together with the instance. Every later SpUtil call uses this context.
     */
    private static Context context;
    private static final String SP_KEY = "multialarm";

    public static MultiAlarmSp getInstance(Context con) {
        if (instance == null) {
            synchronized (MultiAlarmSp.class) {
                if (instance == null) {
                    instance = new MultiAlarmSp();
                    // The context is taken only on the first call. Contexts passed to later calls
                    // are ignored.
                    context = con;
                }
            }
        }
        return instance;
    }

    public void saveAlarm(Alarm2Setting alarm2Setting) {
        String jsonString = readJson();
        try {
            jsonString = mergeAlarmJson(jsonString,alarm2Setting);
        } catch (JSONException e) {
            // If the stored string cannot be parsed, null is saved, which saveJson turns into an
            // empty string. That removes the stored alarms for every address, not only this one.
            jsonString =null;
            e.printStackTrace();
        }

        saveJson(jsonString);

    }

    /**
     * Each alarm is merged and written on its own, so n alarms cause n full read, parse and write
     * cycles. A null or empty list writes nothing.
     */
    public void saveAlarms(List<Alarm2Setting> alarm2Settings) {
        if(alarm2Settings==null ||alarm2Settings.isEmpty()){
            return;
        }
        for(Alarm2Setting alarm2Setting : alarm2Settings ){
            saveAlarm(alarm2Setting);
        }
    }

    /**
     * get multi alarms from shared preferences
     *
     * @param bluetoothAddress address
     * @return alarmSettings
     */
    public List<Alarm2Setting> getAlarms(String bluetoothAddress) {
        List<Alarm2Setting> alarmSetting2 = null;
        String jsonString = readJson();
        try {
            alarmSetting2 = parseAlarms(jsonString, bluetoothAddress);
        } catch (JSONException e) {
            alarmSetting2 = null;
            e.printStackTrace();
        }
        if (alarmSetting2 == null) {
            // A parse failure and a missing address both end as an empty list. The raw
            // Collections.EMPTY_LIST is shared and immutable, so callers cannot add to the result.
            alarmSetting2 = Collections.EMPTY_LIST;
        }
        return alarmSetting2;

    }

    /**
     * delete by address
     *
     * @param bluetoothAddress address
     */
    public void deleteAlarmsByAddress(String bluetoothAddress) {
        String jsonString = readJson();
        try {
            jsonString =removeAlarmsByAddressJson(jsonString,bluetoothAddress);
            // The save happens inside the try, so a parse failure leaves the stored string
            // unchanged. This differs from deleteAlarm, which then saves an empty string.
            saveJson(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void deleteAlarm(String bluetoothAddress, int alarmId) {
        String jsonString = readJson();
        try {
            jsonString = removeAlarmJson(jsonString, bluetoothAddress, alarmId);
        } catch (JSONException e) {
            // As in saveAlarm, a parse failure leads to an empty string being stored, which clears
            // all alarms.
            jsonString = null;
            e.printStackTrace();
        }
        saveJson(jsonString);
    }

    private void saveJson(String json) {
        String value = json;
        // Null and empty input are both stored as an empty string, which readJson and the JSON
        // helpers treat as "no alarms".
        if (TextUtils.isEmpty(json)) {
            value = "";
        }
        SpUtil.saveString(context, SP_KEY, value);
    }

    private String readJson() {
        return SpUtil.getString(context, SP_KEY, "");
    }

    private String mergeAlarmJson(String jsonString, Alarm2Setting alarm2Setting) throws JSONException {
        String json = "";
        String macAndId = "";
        // A null setting or empty address returns the stored string unchanged, so saveAlarm keeps
        // every existing alarm.
        if (alarm2Setting == null || TextUtils.isEmpty(alarm2Setting.getBluetoothAddress())) {
            json = jsonString;
            return json;
        }

        // With nothing stored yet, the result is a new array holding just this alarm.
        if (TextUtils.isEmpty(jsonString)) {
            JSONArray list = new JSONArray();
            list.put(toAlarmJsonObject(alarm2Setting, null));
            json = list.toString();
            return json;
        }

        // Lookup key, for example address "AA:BB" with alarm id 3 gives "AA:BB-3". It matches the
        // MAFlag written by toAlarmJsonObject.
        macAndId = alarm2Setting.getBluetoothAddress() + "-" + alarm2Setting.getAlarmId();
        boolean contain = false;
        int position = 0;

        JSONArray jsonArraySettings = new JSONArray(jsonString);
        for (int i = 0; i < jsonArraySettings.length(); i++) {
            JSONObject jsonObj = (JSONObject) jsonArraySettings.get(i);
            // getString throws JSONException if an entry has no MAFlag, so one malformed entry
            // makes the whole merge fail.
            String maFlag = jsonObj.getString("MAFlag");
            if(maFlag.equals(macAndId)){
                contain = true;
                position = i;
                break;
            }
        }

        if (contain) {
            JSONObject jsonObj = (JSONObject) jsonArraySettings.get(position);
            // The array holds this same object, so filling it in place is enough for the array's
            // toString below to include the update.
            toAlarmJsonObject(alarm2Setting, jsonObj);
        } else {
            jsonArraySettings.put(toAlarmJsonObject(alarm2Setting, null));

        }
        json = jsonArraySettings.toString();
        return json;
    }

    private String removeAlarmsByAddressJson(String jsonString, String address) throws JSONException {
        String json = "";
        if (TextUtils.isEmpty(jsonString)) {
            return json;
        }

        JSONArray jsonArraySettings = new JSONArray(jsonString);
        JSONArray delteJsonArraySettings = new JSONArray();
        for (int i = 0; i < jsonArraySettings.length(); i++) {
            JSONObject jsonObj = (JSONObject) jsonArraySettings.get(i);
            String bluetoothAddress = jsonObj.getString("BluetoothAddress");
            // Comparison is exact and case-sensitive. An address written in a different case is
            // kept.
            if (bluetoothAddress.equals(address)) {
                continue;
            }else {
                delteJsonArraySettings.put(jsonObj);
            }

        }

        // When every entry matched, this yields "[]" rather than an empty string.
        json = delteJsonArraySettings.toString();
        return json;
    }

    private String removeAlarmJson(String jsonString, String address, int alarmId) throws JSONException {
        String json = "";
        String macAndId = "";
        if (TextUtils.isEmpty(jsonString)) {
            return json;
        }

        macAndId = address + "-" + alarmId;

        JSONArray jsonArraySettings = new JSONArray(jsonString);
        boolean contain = false;
        int position = 0;
        for (int i = 0; i < jsonArraySettings.length(); i++) {
            JSONObject jsonObj = (JSONObject) jsonArraySettings.get(i);
            String maFlag = jsonObj.getString("MAFlag");
            if(maFlag.equals(macAndId)){
                contain = true;
                position = i;
                break;
            }
        }

        if (contain) {
            // Only the first matching entry is removed. Merging never adds a second entry with the
            // same flag.
            jsonArraySettings.remove(position);
        }

        json = jsonArraySettings.toString();
        return json;
    }

    /**
     * Serializes a list into a new JSON array string; a null or empty list gives an empty string.
     */
    private String toAlarmJsonArray(List<Alarm2Setting> alarmSettings) throws JSONException {
        String alarmSettingJson = "" ;
        if (alarmSettings == null || alarmSettings.isEmpty()) {
            return alarmSettingJson;
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < alarmSettings.size(); i++) {
            list.put(toAlarmJsonObject(alarmSettings.get(i), null));
        }

        alarmSettingJson = list.toString();
        return alarmSettingJson;
    }

    private List<Alarm2Setting> parseAlarms(String jsonString, String address) throws JSONException {
        List<Alarm2Setting> listSettings = new ArrayList<>();
        if(TextUtils.isEmpty(jsonString)){
            return listSettings;
        }
        JSONArray jsonArraySettings = new JSONArray(jsonString);
        for (int i = 0; i < jsonArraySettings.length(); i++) {
            JSONObject jsonObj = (JSONObject) jsonArraySettings.get(i);
            String bluetoothAddress = jsonObj.getString("BluetoothAddress");
            // address.equals is called on the argument, so a null address throws
            // NullPointerException. Only JSONException is caught by getAlarms.
            if (!address.equals(bluetoothAddress)) {
                continue;
            }
            listSettings.add(parseAlarm(jsonObj));
        }

        return listSettings;
    }

    @NonNull
    private Alarm2Setting parseAlarm(JSONObject jsonObj) throws JSONException {
        // Keys must match those written by toAlarmJsonObject. A missing key throws JSONException,
        // and getAlarms then returns an empty list for all alarms. unRepeatDate is optional,
        // because toAlarmJsonObject drops the key when the date is null.
        Alarm2Setting alarm2Setting = new Alarm2Setting();
        alarm2Setting.setBluetoothAddress(jsonObj.getString("BluetoothAddress"));
        alarm2Setting.setMaFlag(jsonObj.getString("MAFlag"));
        alarm2Setting.setAlarmId(jsonObj.getInt("alarmId"));
        alarm2Setting.setAlarmHour(jsonObj.getInt("alarmHour"));
        alarm2Setting.setAlarmMinute(jsonObj.getInt("alarmMinute"));
        alarm2Setting.setRepeatStatus(jsonObj.getInt("repeatStatus"));
        alarm2Setting.setScene(jsonObj.getInt("scene"));
        alarm2Setting.setUnRepeatDate(jsonObj.optString("unRepeatDate", null));
        alarm2Setting.setOpen(jsonObj.getBoolean("isOpen"));
        return alarm2Setting;
    }

    /**
     * With a null jsonObject a new object is built; otherwise the given one is overwritten field
     * by field. MAFlag is always recomputed from the address and alarm id.
     */
    private JSONObject toAlarmJsonObject(Alarm2Setting alarm2Setting, JSONObject jsonObject) throws JSONException {
        JSONObject jsonObj = jsonObject == null ? new JSONObject() : jsonObject;
        jsonObj.put("MAFlag", alarm2Setting.getBluetoothAddress() + "-" + alarm2Setting.getAlarmId());
        jsonObj.put("BluetoothAddress", alarm2Setting.getBluetoothAddress());
        jsonObj.put("alarmId", alarm2Setting.getAlarmId());
        jsonObj.put("alarmHour", alarm2Setting.getAlarmHour());
        jsonObj.put("alarmMinute", alarm2Setting.getAlarmMinute());
        jsonObj.put("repeatStatus", alarm2Setting.getRepeatStatus());
        jsonObj.put("scene",alarm2Setting.getScene());
        // When updating an existing entry, a null date removes the previously stored date instead
        // of keeping it.
        jsonObj.put("unRepeatDate",alarm2Setting.getUnRepeatDate());
        jsonObj.put("isOpen",alarm2Setting.isOpen());
        return jsonObj;
    }


}
