/*
 * One key with its status text, both strings; CtrlSynStatus holds an array of these.
 */
package com.dorlavex.yaokansdk.model;

public class CtrlSynStatusStatus {
    private String key;
    private String status;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
