/*
 * Holds a device id and an online flag.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DidResult {
    @Expose
    @SerializedName("did")
    private String did;
    private boolean online;

    public String getDid() {
        return did;
    }

    public boolean getOnline() {
        return online;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
