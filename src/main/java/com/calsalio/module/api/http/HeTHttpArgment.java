/*
 * Describes one HTTP request as host, path, method, named parameters and flags for signing, a
 * timestamp, an access token and HTTPS. Each setter returns the same instance, so a request can be
 * built in one chained expression, and the getters pass the values to whatever performs the call.
 */
package com.calsalio.module.api.http;

import java.util.TreeMap;

public class HeTHttpArgment {
    /**
     * Kept sorted by name in ascending String order, so any iteration over the parameters sees the
     * same order whatever the insertion order.
     */
    private TreeMap<String, String> params = new TreeMap<>();
    private String host;
    private String path;
    private boolean sign;
    private boolean timeStamp;
    private boolean accessToken;
    private String method;
    private boolean https;

    public HeTHttpArgment setAccessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    /**
     * A second call with the same name replaces the earlier value, and a null name throws
     * NullPointerException from the TreeMap.
     */
    public HeTHttpArgment addParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public String getHost() {
        return host;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Returns the live map, so changes made through it alter this request.
     */
    public TreeMap<String, String> getParams() {
        return params;
    }

    public String getPath() {
        return path;
    }

    public HeTHttpArgment setHost(String host) {
        this.host = host;
        return this;
    }

    public HeTHttpArgment setHttps(boolean ishttps){
        this.https=ishttps;
        return this;
    }
    public boolean isAccessToken() {
        return accessToken;
    }

    public boolean isHttps() {
        return https;
    }

    public boolean isSign() {
        return sign;
    }

    public boolean isTimeStamp() {
        return timeStamp;
    }

    public HeTHttpArgment setMethod(String method) {
        this.method = method;
        return this;
    }

    public HeTHttpArgment setPath(String path) {
        this.path = path;
        return this;
    }

    public HeTHttpArgment setSign(boolean sign) {
        this.sign = sign;
        return this;
    }

    public HeTHttpArgment setTimeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }
}
