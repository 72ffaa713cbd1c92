/*
 * Lazily created singleton that wraps one shared Gson with HTML escaping turned off. Gson
 * instances are thread-safe, so callers may share it. The toObject overloads turn malformed JSON
 * into null instead of throwing.
 */
package com.calsalio.basic.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 对象与JSON的互转（共用一个 Gson）
 */
public class GsonUtil {

    /**
     * Volatile so that double-checked locking publishes a fully built instance to other threads.
     */
    private static volatile GsonUtil instance;
    private final Gson gson;

    private GsonUtil() {
        gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    public static GsonUtil getInstance() {
        if (instance == null) {
            synchronized (GsonUtil.class) {
                if (instance == null) {
                    instance = new GsonUtil();
                }
            }
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public String toJson(Object object) {
        // toJson(null) yields the text "null".
        return gson.toJson(object);
    }

    /**
     * JSON 转对象，JSON 为空或格式错误时返回 null
     */
    public <T> T toObject(String json, Class<T> clazz) {
        try {
            // Gson returns null for null or empty input. Only JsonSyntaxException is caught, so
            // other parse failures, such as a JsonIOException, still propagate.
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * JSON 转对象（泛型类型，如 new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType()），格式错误时返回 null
     */
    public <T> T toObject(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
