/*
 * Holds a did, a MAC and a type as strings. Each field carries @Expose and @SerializedName, so
 * Gson maps it by its JSON key, and any field left unset stays null.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppleRegister {
    @Expose
    @SerializedName("did")
    private String did;

    @Expose
    @SerializedName("mac")
    private String mac;

    @Expose
    @SerializedName("type")
    private String type;

    public String getDid() {
        return did;
    }

    public String getMac() {
        return mac;
    }

    public String getType() {
        return type;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setType(String type) {
        this.type = type;
    }
}
