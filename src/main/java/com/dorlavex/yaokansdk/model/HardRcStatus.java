/*
 * Holder with a code preset to "01", a starting room and a size kept as a string.
 */
package com.dorlavex.yaokansdk.model;

/**
 * 获取遥控器状态的Bean
 */
public class HardRcStatus {

    private String code = "01";

    private String start_room;

    /**
     * Stored as text: the int constructor turns 5 into "5" by string concatenation.
     */
    private String size;

    public String getCode() {
        return code;
    }

    /**
     * getRoom and setRoom wrap the start_room field, so any mapping by field name uses the key
     * start_room.
     */
    public String getRoom() {
        return start_room;
    }

    public String getSize() {
        return size;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRoom(String start_room) {
        this.start_room = start_room;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public HardRcStatus(String start_room, int size) {
        this.start_room = start_room;
        this.size = "" + size;
    }

    public HardRcStatus() {
    }
}
