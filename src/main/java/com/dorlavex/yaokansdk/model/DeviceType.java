/*
 * A model entry under a brand, with a name, an rf value and a tid. Identity is the tid alone:
 * equals and hashCode both use only tid. Two entries with the same tid but different names
 * therefore count as one in sets and as map keys.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 品牌底下的机型
 */
@SuppressWarnings ("unused")
public class DeviceType {


    @Expose
    @SerializedName ("name")
    private String name;

    @Expose
    @SerializedName ("rf")
    private int rf;

    @Expose
    @SerializedName ("tid")
    private int tid;

    public DeviceType() {
    }

    // Builds a lookup key: an instance with only tid set equals any full entry that has the same
    // tid.
    public DeviceType(int tid) {
        this.tid = tid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a DeviceType, even
        // when the tid is the same.
        if (o == null || getClass() != o.getClass()) return false;
        DeviceType that = (DeviceType) o;
        return tid == that.tid;
    }

    public String getName() {
        return name;
    }

    public int getRf() {
        return rf;
    }

    public int getTid() {
        return tid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(tid);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRf(int rf) {
        this.rf = rf;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }
}
