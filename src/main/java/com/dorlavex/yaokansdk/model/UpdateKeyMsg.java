/*
 * Pairs an id with a key; both can be set through constructor or setters.
 */
package com.dorlavex.yaokansdk.model;

public class UpdateKeyMsg {
    private String id;
    private String key;

    public UpdateKeyMsg() {
    }

    /**
     * Fills both fields at once; the no-argument constructor leaves both null.
     */
    public UpdateKeyMsg(String id, String key) {
        this.id = id;
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
