package com.galdarix.library.common.util;

/**
 * Turns one item into another, for ListUtil.map.
 */
public interface Converter<S, T> {
    T convert(S source);
}
