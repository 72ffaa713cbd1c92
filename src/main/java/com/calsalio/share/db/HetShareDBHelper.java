package com.calsalio.share.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps one settings object per platform model class (WXShareModel, QQShareModel, ...), stored as
 * JSON in the app's private preferences.
 */
public class HetShareDBHelper {
    private static final String PREFS = "het_share_db";
    private static final Gson GSON = new Gson();

    public static void save(Context context, Object model) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(model.getClass().getName(), GSON.toJson(model)).apply();
    }

    /**
     * The stored settings of that model class, or a new unconfigured one (nothing offered) when
     * none were saved.
     */
    public static <T> T select(Context context, Class<T> modelClass) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(modelClass.getName(), null);
        if (json != null) {
            T model = GSON.fromJson(json, modelClass);
            if (model != null) {
                return model;
            }
        }
        try {
            return modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(modelClass.getName() + " needs a no-argument constructor", e);
        }
    }
}
