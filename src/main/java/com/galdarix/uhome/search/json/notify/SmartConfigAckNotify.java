/*
 * Holds a smart-link ack notification: device id, IP, uplusId and an int seed read from the JSON
 * keys devId, ip, uplusId and seed. It is routed to a new SmartConfigAckHandler, and its accessors
 * do no checks.
 */
package com.galdarix.uhome.search.json.notify;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.uhome.search.handler.SmartConfigAckHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class SmartConfigAckNotify extends BasicNotify {

    @JsonField(name = "devId")
    private String devId;
    @JsonField(name = "ip")
    private String ip;
    @JsonField(name = "uplusId")
    private String uplusId;
    /**
     * An int with no range check; it stays 0 if the message never sets it.
     */
    @JsonField(name = "seed")
    private int seed;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public int getSeed() {
        return seed;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    @Override
    protected NotifyHandler getDispatcher() {
        return new SmartConfigAckHandler();
    }

    @Override
    public String toString() {
        return "SmartConfigAckNotify{" +
                "devId=" + devId +
                ", ip=" + ip +
                ", uplusId=" + uplusId +
                ", seed=" + seed +
                '}';
    }

}
