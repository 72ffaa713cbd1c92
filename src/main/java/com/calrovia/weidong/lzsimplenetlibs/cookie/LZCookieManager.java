/*
 * Keeps one process-wide java.net.CookieManager. saveCookies feeds it the header fields of a
 * finished connection, and applyCookies later writes the stored cookies matching a URI into a
 * request's header map. A response must be saved before its cookies can be applied.
 */
package com.calrovia.weidong.lzsimplenetlibs.cookie;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

/**
 * Function：Cookie 管理：保存响应的 Set-Cookie，之后发往同一站点的请求带上它们
 */
public class LZCookieManager {
    private static final LZCookieManager INSTANCE = new LZCookieManager();
    /**
     * Built with defaults: an in-memory store and the policy that accepts cookies only from the
     * server that set them.
     */
    private final CookieManager cookieManager = new CookieManager();

    public static LZCookieManager getInstance() {
        return INSTANCE;
    }

    /** Adds the stored cookies that match the URI as one Cookie header. */
    public void applyCookies(Map<String, String> headers, URI uri) {
        if (headers == null) {
            return;
        }
        List<HttpCookie> cookies = cookieManager.getCookieStore().get(uri);
        if (cookies.isEmpty()) {
            return;
        }
        StringBuilder value = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            // The separator goes only between pairs, so a=1 and b=2 give "a=1; b=2".
            if (value.length() > 0) {
                value.append("; ");
            }
            value.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        // Replaces any Cookie header already in the map instead of merging with it.
        headers.put("Cookie", value.toString());
    }

    /** Keeps the cookies the response set. */
    public void saveCookies(HttpURLConnection conn) {
        // Failures are printed and swallowed, so a bad URL leaves the store unchanged.
        try {
            cookieManager.put(conn.getURL().toURI(), conn.getHeaderFields());
        } catch (URISyntaxException | java.io.IOException e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        cookieManager.getCookieStore().removeAll();
    }
}
