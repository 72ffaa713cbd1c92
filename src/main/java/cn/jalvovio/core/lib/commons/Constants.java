/*
 * Holds fixed request defaults and the app credentials and open token. Each value is kept in a
 * static field and persisted to the SharedPreferences file named PREFS_NAME. The save methods set
 * the fields first, then write both values with commit, using the given preferences or, when that
 * is null, the application's. The getters return the field and reload it from preferences only
 * while it is empty, so values saved before a process restart are found again.
 */
package cn.jalvovio.core.lib.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.MiaoCoreApplication;

public class Constants {

    public static final int DEFAULT_TIMEOUT = 15;
    public static final int DEFAULT_FLAG = 1;
    /**
     * Unlike the other defaults this one is not final, so any code can change it for the whole
     * process.
     */
    public static String DEFAULT_TYPE = "3";
    public static final String PREFS_NAME = "MIAO_HEAL_SP";

    private static String openAppId = "", openSecret = "";
    private static String openId = "", openAccessToken = "";

    public static void saveAppCredentials(SharedPreferences sp, String app_Id, String secret) {
        openAppId = app_Id;
        openSecret = secret;
        Log.e("Constants", "MiaoCoreApplication.getMiaoContext() ===" + MiaoCoreApplication.getContext());
        // If neither sp nor a context is available, the values are kept only in memory until the
        // process ends.
        if (sp == null && MiaoCoreApplication.getContext() != null)
            sp = MiaoCoreApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, unlike apply.
        if (sp != null)
            sp.edit().putString("miao_open_app_id", openAppId)
                    .putString("miao_open_secret", openSecret).commit();
    }

    public static String getAppId() {
        // An empty stored value leaves the field empty, so every call reads preferences again
        // until a non-empty value is saved.
        if (TextUtils.isEmpty(openAppId) && MiaoCoreApplication.getContext() != null) {
            openAppId = MiaoCoreApplication.getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getString("miao_open_app_id", "");
        }
        return openAppId;
    }

    public static String getAppSecret() {
        if (TextUtils.isEmpty(openSecret) && MiaoCoreApplication.getContext() != null) {
            openSecret = MiaoCoreApplication.getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getString("miao_open_secret", "");
        }
        return openSecret;
    }

    /**
     * Follows the same memory-then-preferences order as saveAppCredentials, under the keys that
     * getOpenId and getOpenAccessToken read back.
     */
    public static void saveOpenToken(SharedPreferences sp, String open_id, String access_token) {
        openId = open_id;
        openAccessToken = access_token;
        if (sp == null && MiaoCoreApplication.getContext() != null)
            sp = MiaoCoreApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp != null)
            sp.edit().putString("miao_open_id", openId)
                    .putString("miao_open_access_token", openAccessToken).commit();
    }

    public static String getOpenId() {
        if (TextUtils.isEmpty(openId) && MiaoCoreApplication.getContext() != null) {
            openId = MiaoCoreApplication.getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getString("miao_open_id", "");
        }
        return openId;
    }

    public static String getOpenAccessToken() {
        if (TextUtils.isEmpty(openAccessToken) && MiaoCoreApplication.getContext() != null) {
            openAccessToken = MiaoCoreApplication.getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getString("miao_open_access_token", "");
        }
        return openAccessToken;
    }

}
