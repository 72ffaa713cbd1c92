/*
 * Reads and writes key-value settings in the private SharedPreferences file named BleWrist,
 * through static helpers. put and get choose the Editor or getter call from the runtime class of
 * the value or default. clear, remove and put save through SharedPreferencesCompat, which calls
 * Editor.apply when reflection finds it and otherwise commit. putString, putBoolean and removeNow
 * always commit synchronously. Some methods look the file up through the application context and
 * others through the passed context; both resolve the same named file for the app.
 */
package com.android.mltcode.blecorelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtils {

    public SPUtils() {
        // Throwing here means the class is only usable through its static members.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static final String PREFS_NAME = "BleWrist";
    private static int prefsMode = Context.MODE_PRIVATE;

    /**
     * Returns defValue when the key is missing. A value stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static int getInt2(Context context, String key, int defValue) {
        SharedPreferences sharedPreferences = context
                .getApplicationContext().getSharedPreferences(PREFS_NAME, prefsMode);
        return sharedPreferences.getInt(key, defValue);
    }

    public static String getString2(Context context, String key,
                                    String defValue) {
        SharedPreferences sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, prefsMode);
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * 清除保存的数据
     *
     * @param context 类的上下文
     */
    @SuppressWarnings("unused")
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, prefsMode);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.applyEditor(editor);
    }

    /**
     * 移除某个key值已经对应的值
     */
    @SuppressWarnings("unused")
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, prefsMode);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.applyEditor(editor);
    }

    /**
     * 存储
     */
    @SuppressWarnings("unused")
    public static void put(Context context, String key, Object object) {
        // A null value is ignored, so put cannot delete a key; remove does that.
        if (object == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, prefsMode);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        SharedPreferencesCompat.applyEditor(editor);
    }

    public static boolean getBoolean2(Context context, String key,
                                      boolean defValue) {
        SharedPreferences sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, prefsMode);
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * 获取保存的数据
     */
    @SuppressWarnings("unused")
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, prefsMode);

        // The default's class picks the getter, so get(context, key, 0) reads an int. A null or
        // unsupported default returns null without reading anything.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    /**
     * 返回全部数据
     */
    public static Map<String, ?> getAll2(Context context) {
        SharedPreferences sp = context
                .getSharedPreferences(PREFS_NAME, prefsMode);
        return sp.getAll();
    }

    /**
     * @param context 上下文
     * @param key     保存的key值
     * @param value   保存的value值
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context
                .getSharedPreferences(PREFS_NAME, prefsMode);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit blocks until the change is written, unlike the apply path used by put.
        editor.commit();
    }

    /**
     * @param context 上下文
     * @param key     保存的key值
     * @param value   保存的value值
     */
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context
                .getSharedPreferences(PREFS_NAME, prefsMode);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean contains2(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFS_NAME, prefsMode);
        return sharedPreferences.contains(key);
    }

    public static String getStringOrEmpty(Context context, String key) {
        SharedPreferences sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, prefsMode);
        // A missing key gives an empty string instead of null.
        return sharedPreferences.getString(key, "");
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    @SuppressWarnings("all")
    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first used. It is null if Editor has no public
         * apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            // Any reflection failure falls through to commit, so the edit is still saved, just
            // synchronously.
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }

    /**
     * Unlike remove, this commits synchronously, so the key is gone from disk before the method
     * returns.
     */
    public static void removeNow(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, prefsMode);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }
}
