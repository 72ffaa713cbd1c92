/*
 * Adds the attribute name, its value as a string and an integer boardSpan to the device fields of
 * BasicDeviceResp. Each is read from the JSON key of the same name.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JsonKey;

/**
 * 查询设备属性值操作的响应协议
 */
public class DeviceAttrReadResp extends BasicDeviceResp {

    @JsonKey(name = "name")
    private String name;

    @JsonKey(name = "value")
    private String value;

    @JsonKey(name = "boardSpan")
    private int boardSpan;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getBoardSpan() {
        return boardSpan;
    }

    public void setBoardSpan(int boardSpan) {
        this.boardSpan = boardSpan;
    }

    @Override
    public String toString() {
        // Prints the inherited fields through the parent toString first, then the three attribute
        // fields in declaration order.
        return "DeviceAttrReadResp{" +
                super.toString() +
                ", name=" + name +
                ", value=" + value +
                ", boardSpan=" + boardSpan +
                '}';
    }
}
