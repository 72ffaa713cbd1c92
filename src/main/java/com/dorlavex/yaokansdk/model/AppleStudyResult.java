/*
 * Pairs a type string with a data string; both stay null until their setters run.
 */
package com.dorlavex.yaokansdk.model;

public class AppleStudyResult {
    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
