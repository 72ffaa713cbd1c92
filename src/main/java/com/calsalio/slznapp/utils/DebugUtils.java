/*
 * Returns the parsed debug settings, or null when the file is absent or reading or parsing fails;
 * DeviceControlRouterManager uses the result to open a local control page.
 */
package com.calsalio.slznapp.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calsalio.log.Logc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * Reads the debug settings file from the external cache directory as JSON.
 */
public class DebugUtils {
    public static JSONObject readDebugJson(@NonNull Context context) {
        try {
            // getExternalCacheDir returns null when external storage is unavailable; the
            // NullPointerException this causes is caught and null is returned.
            File fCache = new File(context.getExternalCacheDir().getPath() + "/debug");
            Logc.debug("Checking cache file:" + fCache.getAbsolutePath());

            if (!fCache.exists())
                return null;
            FileInputStream fin = new FileInputStream(fCache);
            InputStreamReader reader = new InputStreamReader(fin);
            BufferedReader buffReader = new BufferedReader(reader);
            String strTmp = "";
            StringBuffer buffer = new StringBuffer();
            while ((strTmp = buffReader.readLine()) != null) {
                buffer.append(strTmp);
                // A newline is added back after each line, so the text matches the file except for
                // a trailing break.
                buffer.append("\n");
            }
            buffReader.close();
            reader.close();
            fin.close();
            // Text that is not a single JSON object throws JSONException, which is caught below
            // and gives null.
            JSONObject json = new JSONObject(buffer.toString());
            Logc.debug("json=" + json);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
