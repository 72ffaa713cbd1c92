/*
 * Persists RunData records as Gson JSON strings, in one SharedPreferences file per device id, and
 * reads back a saved temp value. Each record is keyed by its mode and rid, so saveData overwrites
 * an earlier record with the same pair, and getTempOrDefault prefers the stored value over the one
 * passed in.
 */
package com.meltezo.yaokansdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.protocol.RunData;
import com.google.gson.Gson;

public class RunDataStore {

    protected final Context context;
    protected final String prefsName;

    public RunDataStore(@NonNull Context context, @NonNull String devId) {
        this.context = context;
        this.prefsName = devId;
    }

    public void clear() {
        SharedPreferences prefs = getPreferences();
        prefs.edit().clear().apply();
    }

    protected String getStorageKey(@NonNull RunData data) {
        // Key joins mode and rid; for example, mode 2 and rid 15 give "2_R_15". Only these two
        // fields decide which record is read or replaced.
        return "" + data.getMode() + "_R_" + data.getRid();
    }

    protected RunData loadData(@NonNull RunData data) {
        SharedPreferences prefs = getPreferences();
        String key = getStorageKey(data);
        String value = prefs.getString(key, null);
        if (value != null) {
            Gson gson = new Gson();
            return gson.fromJson(value, RunData.class);
        }
        return null;
    }

    public int getTempOrDefault(@NonNull RunData data) {
        try {
            RunData saved = loadData(data);
            if (saved != null) {
                return saved.getTemp();
            } else {
                return data.getTemp();
            }
        } catch (Exception e) {
            return data.getTemp();
        }
    }

    protected SharedPreferences getPreferences() {
        // The file name is the resource string followed by the device id, so each device has its
        // own file and clear empties only that one.
        String key = context.getString(R.string.yk_preference_file_key);
        return context.getSharedPreferences(key + prefsName, Context.MODE_PRIVATE);
    }

    public void saveData(@NonNull RunData data) {
        SharedPreferences prefs = getPreferences();
        String key = getStorageKey(data);
        Gson gson = new Gson();
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString(key, gson.toJson(data)).apply();
    }
}
