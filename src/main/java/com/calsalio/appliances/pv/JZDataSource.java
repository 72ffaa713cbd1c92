/*
 * Holds one or more playable sources keyed by name in insertion order, plus a title, request
 * headers, a looping flag and opaque extras. Every constructor starts with an empty header map and
 * index 0. The selected source is found by walking the map up to currentIndex, so callers change
 * the selection by setting that field.
 */
package com.calsalio.appliances.pv;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 视频地址封装类
 */
public class JZDataSource {

    /**
     * Key used when a single url is given, so getCurrentKey returns it while currentIndex is 0.
     */
    public static final String DEFAULT_URL_KEY = "URL_KEY_DEFAULT";

    /**
     * A raw LinkedHashMap keeps insertion order, which getKeyAt and getValueAt rely on for lookup
     * by position.
     */
    public LinkedHashMap urlMap;
    public String title = "";
    public int currentIndex;
    public Object[] extras;
    public HashMap headers;   // 播放地址携带的header
    public boolean looping;   // 是否循环播放

    public JZDataSource(Object url) {
        this.looping = false;
        this.headers = new HashMap();
        this.urlMap = new LinkedHashMap();
        urlMap.put(DEFAULT_URL_KEY, url);
        this.currentIndex = 0;
    }

    public JZDataSource(String url) {
        this.looping = false;
        this.headers = new HashMap();
        this.urlMap = new LinkedHashMap();
        urlMap.put(DEFAULT_URL_KEY, url);
        this.currentIndex = 0;
    }

    public JZDataSource(String url, String title) {
        this.looping = false;
        this.headers = new HashMap();
        this.urlMap = new LinkedHashMap();
        urlMap.put(DEFAULT_URL_KEY, url);
        this.title = title;
        this.currentIndex = 0;
    }

    public JZDataSource(String url, String title, boolean looping) {
        this.looping = false;
        this.headers = new HashMap();
        this.urlMap = new LinkedHashMap();
        urlMap.put(DEFAULT_URL_KEY, url);
        this.title = title;
        this.currentIndex = 0;
        this.looping = looping;
    }

    /**
     * Copies the entries into its own new map, so later adding or removing entries in the caller's
     * map does not change this one.
     */
    public JZDataSource(LinkedHashMap urlMap) {
        this.looping = false;
        this.headers = new HashMap();
        this.urlMap = new LinkedHashMap();
        this.urlMap.clear();
        this.urlMap.putAll(urlMap);
        this.currentIndex = 0;
    }

    public JZDataSource(LinkedHashMap urlMap, String title) {
        this.looping = false;
        this.headers = new HashMap();
        this.urlMap = new LinkedHashMap();
        this.urlMap.clear();
        this.urlMap.putAll(urlMap);
        this.title = title;
        this.currentIndex = 0;
    }

    public Object getCurrentUrl() {
        return getValueAt(currentIndex);
    }

    public Object getCurrentKey() {
        return getKeyAt(currentIndex);
    }

    public String getKeyAt(int index) {
        int i = 0;
        for (Object key : urlMap.keySet()) {
            if (i == index) {
                return key.toString();
            }
            i++;
        }
        return null;
    }

    /**
     * Walks the keys in insertion order and returns the value at position index; with {"hd": a,
     * "sd": b}, index 1 gives b, and any index outside 0 to size-1 gives null.
     */
    public Object getValueAt(int index) {
        int i = 0;
        for (Object key : urlMap.keySet()) {
            if (i == index) {
                return urlMap.get(key);
            }
            i++;
        }
        return null;
    }

    public boolean containsUrl(Object currentUrl) {
        if (currentUrl != null) {
            return urlMap.containsValue(currentUrl);
        }
        return false;
    }
}
