package com.calsalio.slznapp.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection工具类 提供集合和数组相关的常用操作方法
 */
public final class CollectionUtils {

    /**
     * 私有构造函数 防止工具类被实例化
     */
    private CollectionUtils() {
        // Also blocks instances created through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判断集合是否为空 包括null和size()==0的情况
     *
     * @param coll 要判断的集合
     * @param <T>  集合中元素的类型
     * @return 如果为null或size()==0则返回true 否则返回false
     */
    public static <T> boolean isEmpty(Collection<T> coll) {
        return coll == null || coll.isEmpty();
    }

    /**
     * 判断数组是否非空
     *
     * @param arr 要判断的数组（可为null），泛型T为数组元素类型
     * @param <T> 数组元素的类型
     * @return 当arr不为null且长度不为0时返回true，否则返回false
     */
    public static <T> boolean isNotEmpty(final T[] arr) {
        return !(arr == null || arr.length == 0);
    }

    /**
     * 合并多个非null的列表到单个列表中 过滤掉null列表和列表中的null元素
     *
     * @param lists 多个要合并的列表（可为null）
     * @param <T>   列表中元素的类型
     * @return 合并后的非null列表 保持原始元素顺序
     */
    public static <T> List<T> mergeNonNull(List<T>... lists) {
        // Passing a null array in place of the varargs makes the loop throw.
        List<T> result = new ArrayList<>();
        for (List<T> list : lists) {
            if (list == null || list.isEmpty()) continue;
            for (int i = 0, size = list.size(); i < size; i++) {
                T element = list.get(i);
                if (element == null) continue;
                result.add(element);
            }
        }
        return result;
    }

    /**
     * 将可变参数转换为ArrayList
     *
     * @param elements 要转换的元素数组（可为null），泛型T为元素类型
     * @param <T>      元素的类型
     * @return 包含所有传入元素的ArrayList 如果elements为null则返回空列表
     */
    public static <T> List<T> asList(T... elements) {
        // A null array gives an immutable empty list, where any other input gives a mutable
        // ArrayList. Adding to the first throws UnsupportedOperationException.
        if (elements == null) return Collections.emptyList();
        ArrayList<T> result = new ArrayList<>();
        Collections.addAll(result, elements);
        return result;
    }

    /**
     * 创建一个包含单个键值对的HashMap
     *
     * @param key   Map的键
     * @param value Map的值 可为null
     * @param <K>   键的类型
     * @param <V>   值的类型
     * @return 包含单个键值对的Map实例
     */

    public static <K, V> Map<K, V> mapOf(K key, V value) {
        final Map<K, V> dubsAndDabs = new HashMap<>();
        dubsAndDabs.put(key, value);
        return dubsAndDabs;
    }

    /**
     * 创建一个包含两个键值对的HashMap
     *
     * @param key1   第一个键
     * @param value1 第一个值 可为null
     * @param key2   第二个键
     * @param value2 第二个值 可为null
     * @param <K>    键的类型
     * @param <V>    值的类型
     * @return 包含两个键值对的Map实例
     */

    public static <K, V> Map<K, V> mapOf(K key1, V value1, K key2, V value2) {
        final Map<K, V> dubsAndDabs = new HashMap<>();
        dubsAndDabs.put(key1, value1);
        dubsAndDabs.put(key2, value2);
        return dubsAndDabs;
    }

    /**
     * 判断数组中是否包含指定对象
     *
     * @param objects 要查找的数组（不可为null），泛型T为数组元素类型
     * @param indexOf 要查找的目标对象（不可为null）
     * @param <T>     数组元素的类型
     * @return 当目标对象存在于数组中时返回true，否则返回false
     */
    public static <T> boolean contains(final T[] objects, final T indexOf) {
        // A null array always throws. A null target throws unless the array is empty. Null
        // elements are fine because equals(null) is false.
        for (final T t : objects) {
            if (indexOf.equals(t)) return true;
        }
        return false;
    }

    /**
     * 将数组中的元素按指定分隔符连接成字符串
     *
     * @param array     要连接的数组（可为null）
     * @param separator 分隔符字符串
     * @return 连接后的字符串，如果array为null则返回空字符串
     */
    public static String join(Object[] array, String separator) {
        StringBuilder builder = new StringBuilder();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // Null elements are written as "null". No separator follows the last element.
                builder.append(array[i]);
                if (i < array.length - 1) {
                    builder.append(separator);
                }
            }
        }
        return builder.toString();
    }

    /**
     * 将集合中的元素按指定分隔符连接成字符串
     *
     * @param coll      要连接的集合对象（可为null）
     * @param separator 分隔符字符串
     * @return 连接后的字符串，如果集合为null或为空则返回空字符串
     */
    public static String join(Collection<?> coll, String separator) {
        if (isEmpty(coll)) {
            return "";
        } else {
            // Copies the collection into an array sized to match, then joins it in iteration
            // order.
            Object[] array = new Object[coll.size()];
            coll.toArray(array);
            return join(array, separator);
        }
    }

    /**
     * 创建并返回数组的副本
     *
     * @param original 要复制的源数组（可为null），泛型T为数组元素类型
     * @param <T>      数组元素的类型
     * @return 原数组的副本，如果original为null则返回null
     */
    public static <T> T[] copyArray(T[] original) {
        // The copy is shallow: both arrays share the same element objects.
        return original != null ? Arrays.copyOf(original, original.length) : null;
    }

    /**
     * 将Map对象转换为JSON格式字符串
     *
     * @param map 要转换的Map对象（不可为null）
     * @return 转换后的JSON格式字符串
     */
    public static String mapToJsonString(Map<String,String> map){
        // Keys and values are written escaped, between quotes. A null value becomes "null".
        // Order follows map iteration, and an empty map gives "{}".
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (String key: map.keySet()){
            sb.append("\"").append(escapeJson(String.valueOf(key))).append("\"").append(":");
            sb.append("\"").append(escapeJson(String.valueOf(map.get(key)))).append("\"").append(",");
        }
        String jsonString = sb.toString();
        if (jsonString.endsWith(",")){
            jsonString = jsonString.substring(0,jsonString.length()-1);
        }
        return jsonString + "}";
    }

    private static String escapeJson(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
            }
        }
        return out.toString();
    }
}
