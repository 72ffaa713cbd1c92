/*
 * Holds a string-only reply with a code, a MAC and type fields. Gson maps each field through its
 * @SerializedName, and the class adds no checks or defaults, so any key missing from the JSON
 * leaves its field null.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApReturn {
    @Expose
    @SerializedName("code")
    private String code;
    /**
     * The snake-case field name makes the accessors getD_type and setD_type, matching the JSON key
     * d_type.
     */
    @Expose
    @SerializedName("d_type")
    private String d_type;
    @Expose
    @SerializedName("mac")
    private String mac;
    @Expose
    @SerializedName("pk")
    private String pk;
    @Expose
    @SerializedName("type")
    private String type;

    public String getCode() {
        return code;
    }

    public String getD_type() {
        return d_type;
    }

    public String getMac() {
        return mac;
    }

    public String getPk() {
        return pk;
    }

    public String getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setD_type(String d_type) {
        this.d_type = d_type;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setType(String type) {
        this.type = type;
    }
}
