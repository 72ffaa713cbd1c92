/*
 * Stores, reads and removes Serializable values in ACache, keyed by string, with a timeout in
 * seconds when saving. Each method gets the cache for the given Context, and an empty or null key
 * makes every method do nothing.
 */
package com.calsalio.appliances.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.ACache;

import java.io.Serializable;

/**
 * 类说明: 数据缓存工具类
 */

public class ShareDataUtils {

    public static <T extends Serializable> T getCacheData(Context context, String key) {
        // An empty key yields null, the same result as a key with no entry.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Object object = ACache.get(context).getAsObject(key);
        if (object != null) {
            // The cast is unchecked, so if T does not match the stored type, the
            // ClassCastException is thrown where the caller assigns the result.
            return (T) object;
        } else {
            return null;
        }
    }

    public static void removeCacheData(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ACache.get(context).remove(key);
    }

    public static void saveCacheData(Context context, String key, Serializable data, int timeoutSeconds) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ACache.get(context).put(key, data, timeoutSeconds);
    }

}
