/*
 * Pairs a key with a list of Alias entries. Both fields start non-null, as an empty string and an
 * empty list, so a key absent from the JSON leaves them empty rather than null.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置别名的返回数据
 */
public class AliasListResult {

    @Expose
    @SerializedName("key")
    String key="";

    @Expose
    @SerializedName("value")
    List<Alias> value = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public List<Alias> getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(List<Alias> value) {
        this.value = value;
    }
}
