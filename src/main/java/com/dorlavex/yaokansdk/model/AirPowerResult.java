/*
 * Holds one tag and value pair with an integer createdAt time. Gson fills each field through its
 * @SerializedName key, the setters let callers build the object by hand, and toString prints all
 * three fields.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 空调非实时状态的返回数据
 */
public class AirPowerResult {

    /**
     * Kept as an int, so a JSON number outside the int range fails to parse instead of wrapping.
     */
    @Expose
    @SerializedName("createdAt")
    private int createdAt;

    @Expose
    @SerializedName("tag")
    private String tag;

    @Expose
    @SerializedName("value")
    private String value;

    public int getCreatedAt() {
        return createdAt;
    }

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "AirPowerResult{" +
                "tag='" + tag + '\'' +
                ", value='" + value + '\'' +
                ", createdAt=" + createdAt +
                '}';
    }
}
