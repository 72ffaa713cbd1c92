/*
 * Holds the server base address in two forms, one for https and one for plain http, and lets the
 * CLOUD_PROPERTY system property override both. Both getters read the property on every call, so
 * setting or clearing it takes effect at once and wins over anything set in code. setHost stores
 * the address without trailing slashes and derives the http form from it.
 */
package com.calsalio.basic.constact;

import android.text.TextUtils;

/**
 * 服务器地址。系统属性 {@code slzn.cloud} 设置时（如 http://127.0.0.1:18080/），
 * {@link #getHost()} 每次调用时读取它并以它为准；否则为代码设置的地址（默认正式版）。
 */
public class AppGlobalHost {

    /** 指向本机服务器的系统属性 */
    public static final String CLOUD_PROPERTY = "slzn.cloud";

    /** 正式版 */
    public static final String RELEASE_HOST = "https://api.vendor.example";
    /** 预发版 */
    public static final String PRE_HOST = "https://pre.api.vendor.example";
    /** 测试版 */
    public static final String TEST_HOST = "https://test.api.vendor.example";
    /** 集成测试 */
    public static final String ITEST_HOST = "https://itest.vendor.example";

    private static String host = RELEASE_HOST;
    private static String hostHttp = toHttp(RELEASE_HOST);

    /**
     * 当前服务器地址（不带结尾的 /）
     */
    public static String getHost() {
        String cloud = System.getProperty(CLOUD_PROPERTY);
        if (!TextUtils.isEmpty(cloud)) {
            return trim(cloud);
        }
        return host;
    }

    /**
     * http 请求用的地址
     */
    public static String getHostHttp() {
        String cloud = System.getProperty(CLOUD_PROPERTY);
        if (!TextUtils.isEmpty(cloud)) {
            return trim(cloud);
        }
        return hostHttp;
    }

    /**
     * 设置服务器地址（https 与 http 两个地址一起设置）
     */
    public static void setHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        host = trim(url);
        hostHttp = toHttp(host);
    }

    public static void setHostHttps(String url) {
        setHost(url);
    }

    /**
     * 只设置 http 请求用的地址
     */
    public static void setHostHttp(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only the http form changes here, and the https address stays as it was.
        hostHttp = toHttp(trim(url));
    }

    private static String toHttp(String url) {
        return url.startsWith("https://") ? "http://" + url.substring("https://".length()) : url;
    }

    private static String trim(String url) {
        String u = url.trim();
        // Removes surrounding spaces and every trailing slash, so " a/// " becomes "a".
        while (u.endsWith("/")) {
            u = u.substring(0, u.length() - 1);
        }
        return u;
    }
}
