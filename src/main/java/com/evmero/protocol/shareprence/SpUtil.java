/*
 * Static helper that stores and reads string and primitive values in one private SharedPreferences
 * file named by fileName. Every method opens that file on first use with the Context it is given
 * and caches the handle in prefs, so later calls reuse it whatever Context they pass. Writers
 * build a new editor per call and commit synchronously. Readers return the caller's default when
 * the key is absent.
 */
package com.evmero.protocol.shareprence;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    /**
     * Set once and never reset, so assigning fileName after the first call no longer changes which
     * file is used.
     */
    private static SharedPreferences prefs;
    /**
     * 默认的配置文件名称
     */
    public static String fileName = "vpsdk";

    /**
     * 清除所有
     *
     */
    public static void clearAll(Context context) {
        if (prefs == null)
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Removes every key in the file, after which all getters here return their defaultValue.
        prefs.edit().clear().commit();
    }

    /**
     * 保存字符串参数
     *
     */
    public static void saveString(Context context,String key, String value) {
        if (prefs == null)
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).commit();
    }


    /**
     * 保存布尔参数
     *
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        if (prefs == null)
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * 获得字符串值
     *
     */
    public static String getString(Context context,String key, String defaultValue) {
        if (prefs == null)
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // For a key stored under a different type, SharedPreferences throws ClassCastException
        // instead of returning the default; VpSpGetUtil catches it.
        return prefs.getString(key, defaultValue);
    }

    /**
     * 获得布尔值
     *
     */
    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue) {
        if (prefs == null)
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * 获得整型值
     *
     */
    public static int getInt(Context context,String key, int defaultValue) {
        if (prefs == null)
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    /**
     * 获得长整型值
     *
     */
    public static long getLong(Context context,String key, long defaultValue) {
        if (prefs == null)
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);
    }

    /**
     * 获得浮点型值
     *
     */
    public static float getFloat(Context context,String key, float defaultValue) {
        if (prefs == null)
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * 清除字符串类型参数
     */
    public static void clearString(Context context,String key) {
        if (prefs == null)
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Stores an empty string instead of removing the key, so getString afterwards returns ""
        // and not the caller's defaultValue.
        prefs.edit().putString(key, "").commit();
    }

    /**
     * 保存整型
     */
    public static void saveInt(Context context, String key, int value) {
        if (prefs == null)
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // commit writes on the calling thread and returns a success flag that is ignored here.
        prefs.edit().putInt(key, value).commit();
    }

    /**
     * 保存长整型
     */
    public static void saveLong(Context context, String key, long value) {
        if (prefs == null)
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        prefs.edit().putLong(key, value).commit();
    }

    /**
     * 保存浮点型
     */
    public static void saveFloat(Context context, String key, float value) {
        if (prefs == null)
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        prefs.edit().putFloat(key, value).commit();
    }
}
