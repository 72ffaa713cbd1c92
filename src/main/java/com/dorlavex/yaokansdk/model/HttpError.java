/*
 * Records a failed request as its url and an error text, given together in the constructor or set
 * one by one.
 */
package com.dorlavex.yaokansdk.model;

public class HttpError {
    private String url;
    private String error;

    public HttpError() {
    }

    public HttpError(String url, String error) {
        this.url = url;
        this.error = error;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
