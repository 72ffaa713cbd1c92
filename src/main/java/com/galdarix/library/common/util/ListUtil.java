package com.galdarix.library.common.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * List helpers.
 */
public class ListUtil {
    /** A new list with each item converted, in order; empty for a null source. */
    public static <S, T> ArrayList<T> map(Collection<S> source, Converter<S, T> converter) {
        ArrayList<T> result = new ArrayList<>();
        if (source == null) {
            return result;
        }
        for (S item : source) {
            result.add(converter.convert(item));
        }
        return result;
    }
}
