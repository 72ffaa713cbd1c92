/*
 * Adds the fields a device operation can return to the shared device response: an integer
 * boardSpan, a channel id, an address and port, a password and an integer expired. Two Java names
 * differ from their JSON keys. channelId reads channelID and password reads rPassword. A field can
 * therefore be renamed in Java while the annotation alone decides which key fills it.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JsonKey;

/**
 * 设备操作的响应协议
 */
public class DeviceOperResp extends BasicDeviceResp {

    @JsonKey(name = "boardSpan")
    private int boardSpan;
    /**
     * The key spelling comes from the annotation, with a capital ID, not from the field name.
     */
    @JsonKey(name = "channelID")
    private String channelId;
    @JsonKey(name = "addr")
    private String addr;
    @JsonKey(name = "port")
    private int port;
    /**
     * Filled from the key rPassword rather than from password.
     */
    @JsonKey(name = "rPassword")
    private String password;
    @JsonKey(name = "expired")
    private int expired;

    public int getBoardSpan() {
        return boardSpan;
    }

    public void setBoardSpan(int boardSpan) {
        this.boardSpan = boardSpan;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    @Override
    public String toString() {
        // Lists the inherited fields first, then the six operation fields in declaration order.
        return "DeviceOperResp{" +
                super.toString() +
                ", boardSpan=" + boardSpan +
                ", channelId=" + channelId +
                ", addr=" + addr +
                ", port=" + port +
                ", password=" + password +
                ", expired=" + expired +
                '}';
    }
}
