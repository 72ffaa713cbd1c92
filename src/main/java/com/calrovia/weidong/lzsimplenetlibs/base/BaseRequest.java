/*
 * Holds one HTTP request as mutable fields that a caller fills through setters and a sender reads
 * back: method, base URL plus path, headers, a parameter string and a body. Only the header map
 * and path start non-null.
 */
package com.calrovia.weidong.lzsimplenetlibs.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Function：一次请求：方法（get/post）、基础地址与路径、请求头、参数串和请求体
 */
public class BaseRequest {
    /** Content type of a POST body when the headers name none. */
    public static final String CONTENT_TYPE = "application/json;charset=UTF-8";

    /**
     * Defaults to lower-case "get"; setMethod stores any string as given, without checking or
     * changing its case.
     */
    private String method = "get";
    private String baseUrl;
    /**
     * Starts empty, not null, so a request that sets only a base URL still has a path string.
     */
    private String path = "";
    /**
     * One value per name: addHeader with a name already present replaces the earlier value.
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * Both params and requestBody stay null until set.
     */
    private String params;
    private String requestBody;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The headers sent; never null, so stored cookies can be added to it. */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }
}
