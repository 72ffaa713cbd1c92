/*
 * Bundles an rid, a device_type and a key, and turns them into a command string by serializing
 * this object with Gson behind a fixed prefix.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.Gson;

/**
 * 大苹果的学习的实体类
 */
public class BigAppleStudy {

    private String rid;

    private String device_type;

    private String key;

    public BigAppleStudy(String rid, String device_type, String key) {
        this.rid = rid;
        this.device_type = device_type;
        this.key = key;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getKey() {
        return key;
    }

    public String getRid() {
        return rid;
    }

    /**
     * A default Gson writes each non-null field under its own name and leaves out null fields. For
     * example, rid "r1", device_type "2" and key "k" give "55" followed by a JSON object with
     * those three keys.
     */
    public String getStudyCode() {
        return "55" + new Gson().toJson(this);
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
