/*
 * Reads and writes string and int values in one private SharedPreferences file named by
 * Constants.PREFERENCES_NAME, opened afresh on each call through getPreferences.
 */
package com.wellarix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferencesUtils {

    public static void putString(Context context, String key, String value){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key,value);
        // commit writes synchronously before returning; its boolean result is ignored.
        editor.commit();
    }

    public static void putInt(Context context, String key, int value){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(key,value);
        editor.commit();
    }

    public static String getString3(Context context, String key){
        SharedPreferences preferences = getPreferences(context);
        // A missing key returns the default given here, never null.
        return preferences.getString(key,"");
    }

    public static int getInt3(Context context, String key){
        SharedPreferences preferences = getPreferences(context);
        // A missing key returns 0, so a stored 0 cannot be told apart from an absent key.
        return preferences.getInt(key, 0);
    }

    private static SharedPreferences getPreferences(Context context){
        return context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

}
