/*
 * An int id and a name for one area; AreaResult holds a list of these.
 */
package com.dorlavex.yaokansdk.model;

public class Area {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
