package com.dorlavex.yaokansdk.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson parsing into a generic type (BaseR of a result, lists of beans).
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
