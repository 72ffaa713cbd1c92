/*
 * Eager singleton with one on/off flag, false until set; volatile makes a change on one thread
 * visible to the others.
 */
package com.calsalio.h5.sdk.biz;

/**
 * 是否让 H5 页面使用网页缓存（DOM 存储、数据库和应用缓存）
 */
public class WebviewCacheManager {

    private static final WebviewCacheManager INSTANCE = new WebviewCacheManager();

    private volatile boolean cacheEnabled;

    public static WebviewCacheManager getInstance() {
        return INSTANCE;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
}
