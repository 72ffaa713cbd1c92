/*
 * Adds one integer, boardSpan, read from the key of the same name, to the shared device response
 * fields. toString prints it after the inherited fields.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JsonKey;

/**
 * 设备属性值设置的响应
 */
public class DeviceAttrWriteResp extends BasicDeviceResp {

    @JsonKey(name = "boardSpan")
    private int boardSpan;

    public int getBoardSpan() {
        return boardSpan;
    }

    public void setBoardSpan(int boardSpan) {
        this.boardSpan = boardSpan;
    }

    @Override
    public String toString() {
        return "DeviceAttrWriteResp{" +
                super.toString() +
                ", boardSpan=" + boardSpan +
                '}';
    }
}
