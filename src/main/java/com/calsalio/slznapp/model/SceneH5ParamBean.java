/*
 * Describes one request by method, URL and a TreeMap of string parameters. The TreeMap keeps its
 * keys sorted, so iterating the parameters yields them in key order whatever order they were put
 * in.
 */
package com.calsalio.slznapp.model;

import java.util.TreeMap;

public class SceneH5ParamBean {

    private TreeMap<String, String> params;
    private String method;
    private String url;

    public String getMethod() {
        return method;
    }

    public TreeMap<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(TreeMap<String, String> params) {
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
