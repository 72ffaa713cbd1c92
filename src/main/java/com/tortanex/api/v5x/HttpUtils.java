/*
 * Rebuilds a URL's query so its parameters come out in a fixed order, which the request signer
 * depends on. Every name and value pair is read, each name is removed from a builder of the same
 * URL, and the pairs are sorted and added back. A null URL yields null, and a URL with no query
 * yields an unchanged builder.
 */
package com.tortanex.api.v5x;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.HttpUrl;

public class HttpUtils {
    public static HttpUrl.Builder toSortedBuilder(@Nullable HttpUrl url) {
        return toSortedBuilder(url, null);
    }

    public static HttpUrl.Builder toSortedBuilder(@Nullable HttpUrl url, Comparator<Pair<String, String>> comparator) {
        if (url == null)
            return null;
        HttpUrl.Builder builder = url.newBuilder();
        int size = url.querySize();
        if (size <= 0) {
            return builder;
        }
        List<Pair<String, String>> all = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            all.add(i, new Pair<>(url.queryParameterName(i), url.queryParameterValue(i)));
        }

        for (Pair<String, String> x : all) {
            // Pairs were collected first, so repeated names survive: a=2&a=1 re-adds as a=1&a=2.
            builder.removeAllQueryParameters(x.first);
        }
        /* sort url query by name and value unless a comparator is given */
        Collections.sort(all, comparator == null
                ? (o1, o2) -> {
                    int c = o1.first.compareTo(o2.first);
                    // A parameter with no '=' has a null value, which String.valueOf compares as
                    // "null"; it is still re-added without a value.
                    return c != 0 ? c : String.valueOf(o1.second).compareTo(String.valueOf(o2.second));
                }
                : comparator);

        for (Pair<String, String> s : all) {
            builder.addQueryParameter(s.first, s.second);
        }

        return builder;
    }
}
