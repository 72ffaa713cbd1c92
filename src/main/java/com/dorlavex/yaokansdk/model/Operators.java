/*
 * Describes one operator by id, name, areaId, an int bid and v, each with a getter and a setter.
 */
package com.dorlavex.yaokansdk.model;

public class Operators {
    private String id;
    private String name;
    /**
     * Held as a string, while Area.id is an int, so matching the two needs a conversion.
     */
    private String areaId;
    /**
     * An int that reads 0 until set, unlike the string id.
     */
    private int bid;
    private String v;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
