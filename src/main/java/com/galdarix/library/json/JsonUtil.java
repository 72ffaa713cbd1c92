package com.galdarix.library.json;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.library.json.annotation.JsonKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps protocol messages to and from JSON by their annotated fields (JsonField, JsonKey), those
 * of the superclasses included. Fields without a key, or marked serialize = false, are left out.
 */
public class JsonUtil {

    private static String keyOf(Field field) {
        JsonField jsonField = field.getAnnotation(JsonField.class);
        if (jsonField != null) {
            if (!jsonField.serialize()) {
                return null;
            }
            return jsonField.name().isEmpty() ? field.getName() : jsonField.name();
        }
        JsonKey jsonKey = field.getAnnotation(JsonKey.class);
        return jsonKey == null ? null : jsonKey.name();
    }

    private static List<Field> fieldsOf(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && keyOf(field) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The object's annotated fields as a JSON object; null values are left out. */
    public static JSONObject toJson(Object object) {
        JSONObject json = new JSONObject();
        if (object == null) {
            return json;
        }
        try {
            for (Field field : fieldsOf(object.getClass())) {
                Object value = field.get(object);
                if (value != null) {
                    json.put(keyOf(field), toJsonValue(value));
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalStateException("cannot write " + object.getClass().getSimpleName(), e);
        }
        return json;
    }

    private static Object toJsonValue(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(item == null ? JSONObject.NULL : toJsonValue(item));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                Object item = Array.get(value, i);
                array.put(item == null ? JSONObject.NULL : toJsonValue(item));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    json.put(String.valueOf(entry.getKey()), entry.getValue() == null ? JSONObject.NULL : toJsonValue(entry.getValue()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            return json;
        }
        return toJson(value);
    }

    /** A new object of the type filled from the JSON text; null for null text or type. */
    public static <T> T fromJson(String text, Class<T> type) throws JSONException {
        if (text == null || type == null) {
            return null;
        }
        return fromJson(new JSONObject(text), type);
    }

    public static <T> T fromJson(JSONObject json, Class<T> type) throws JSONException {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field field : fieldsOf(type)) {
                String key = keyOf(field);
                if (!json.has(key) || json.isNull(key)) {
                    continue;
                }
                field.set(object, fromJsonValue(json.get(key), field.getType(), field.getGenericType()));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new JSONException("cannot read " + type.getSimpleName() + ": " + e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromJsonValue(Object value, Class<?> type, Type genericType) throws JSONException {
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
        }
        if (type == short.class || type == Short.class) {
            return value instanceof Number ? ((Number) value).shortValue() : Short.parseShort(value.toString().trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString().trim());
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, value.toString());
        }
        if (type == Object.class) {
            return value;
        }
        if (List.class.isAssignableFrom(type) || Collection.class.isAssignableFrom(type)) {
            Class<?> itemType = Object.class;
            Type itemGeneric = Object.class;
            if (genericType instanceof ParameterizedType) {
                itemGeneric = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (itemGeneric instanceof Class) {
                    itemType = (Class<?>) itemGeneric;
                } else if (itemGeneric instanceof ParameterizedType) {
                    itemType = (Class<?>) ((ParameterizedType) itemGeneric).getRawType();
                }
            }
            JSONArray array = (JSONArray) value;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : fromJsonValue(array.get(i), itemType, itemGeneric));
            }
            return list;
        }
        if (type.isArray()) {
            JSONArray array = (JSONArray) value;
            Object result = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    Array.set(result, i, fromJsonValue(array.get(i), type.getComponentType(), type.getComponentType()));
                }
            }
            return result;
        }
        if (Map.class.isAssignableFrom(type)) {
            JSONObject json = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            java.util.Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
            return map;
        }
        return fromJson((JSONObject) value, type);
    }
}
