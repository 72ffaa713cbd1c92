/*
 * Brand record with an integer bid, an integer common value and a name, each mapped by Gson
 * through its @SerializedName.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 品牌
 */
@SuppressWarnings ("unused")
public class Brand {

    @Expose
    @SerializedName ("bid")
    private int bid;

    // This is a primitive int, so a key missing from the JSON leaves it at 0.
    @Expose
    @SerializedName ("common")
    private int common;

    @Expose
    @SerializedName ("name")
    private String name;

    public int getBid() {
        return bid;
    }

    public int getCommon() {
        return common;
    }

    public String getName() {
        return name;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setCommon(int common) {
        this.common = common;
    }

    public void setName(String name) {
        this.name = name;
    }
}
