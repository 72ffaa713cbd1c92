/*
 * Describes a code-library entry by device type and rid, and renders it as a command string made
 * of a two-character prefix followed by this object's own Gson JSON. The download and delete
 * strings both come from the same fields, so callers set code, Codelib_type, device_type and rid
 * before asking for either.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.Gson;

/**
 * 大苹果的协议实体类
 */
public class BigAppleTreaty {

    private String code;

    /**
     * Because Gson uses field names here, the capitalized name appears in the JSON exactly as
     * Codelib_type.
     */
    private String Codelib_type;

    private String device_type;

    private String rid;

    /**
     * Gson skips static fields by default, so neither constant ever appears in the generated JSON.
     */
    public final static String TYPE_DEL_SINGLE = "01";

    public final static String TYPE_DEL_ALL = "aa";

    public BigAppleTreaty() {
    }

    public BigAppleTreaty(String device_type, String rid) {
        this.device_type = device_type;
        this.rid = rid;
    }

    public String getCode() {
        return code;
    }

    public String getCodelib_type() {
        return Codelib_type;
    }

    public String getDelCode() {
        return "54" + new Gson().toJson(this);
    }

    public String getDownloadCode() {
        return "51" + new Gson().toJson(this);
    }

    public String getRid() {
        return rid;
    }

    /**
     * Returns device_type, which is the key used in the JSON, under the shorter name getType.
     */
    public String getType() {
        return device_type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodelib_type(String codelib_type) {
        Codelib_type = codelib_type;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setType(String device_type) {
        this.device_type = device_type;
    }
}
