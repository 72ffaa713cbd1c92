/*
 * Null-safe emptiness checks: a null map counts as empty, so isNotEmpty(null) is false.
 */
package com.calrovia.weidong.lzsimplenetlibs.util;

import java.util.Map;

/**
 * Function：Map 工具
 */
public class MapUtils {
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }
}
