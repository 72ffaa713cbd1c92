/*
 * Models a reply to a soft AP info query: the uplusId and devId strings, an IP, a protocol
 * version, two integer modes, a reason and a list of ApInfo entries. @JsonKey binds every field to
 * a key, on top of BasicResp's sn and errNo. The setter rejects a null list, but the field stays
 * null until something assigns it, so readers of getApList must still allow for null.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.config.json.ApInfo;
import com.galdarix.uhome.usdk.base.json.BasicResp;

import java.util.ArrayList;

public class SoftapGetConfigInfoResp extends BasicResp {
    @JsonKey(name = "uplusId")
    private String uplusId;
    @JsonKey(name = "devId")
    private String devId;
    @JsonKey(name = "ip")
    private String ip;
    /**
     * mode and softapConfigMode are separate ints with separate JSON keys, and each has its own
     * accessor pair.
     */
    @JsonKey(name = "mode")
    private int mode;
    @JsonKey(name = "reason")
    private int reason;
    @JsonKey(name = "eProtocolVer")
    private String eProtocolVer;

    /**
     * Declared as ArrayList, not List. setApList and getApList hand the same instance in and out
     * without copying it, so callers share one list.
     */
    @JsonKey(name = "apList")
    private ArrayList<ApInfo> apList;
    @JsonKey(name = "softapConfigMode")
    private int softapConfigMode;

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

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

    public String getEProtocolVer() {
        return this.eProtocolVer;
    }

    public void setEProtocolVer(String eProtocolVer) {
        this.eProtocolVer = eProtocolVer;
    }

    public ArrayList<ApInfo> getApList() {
        return this.apList;
    }

    public void setApList(ArrayList<ApInfo> apList) {
        // Null throws IllegalArgumentException and leaves the old list in place. An empty list is
        // accepted.
        if (apList == null) {
            throw new IllegalArgumentException("apList should not be null");
        }
        this.apList = apList;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {

        this.mode = mode;
    }

    public int getSoftapConfigMode() {
        return softapConfigMode;
    }

    public void setSoftapConfigMode(int softapConfigMode) {
        this.softapConfigMode = softapConfigMode;
    }

    @Override
    public String toString() {
        // A null apList prints as [], the same as an empty list, so the log does not tell the two
        // apart.
        return "SoftapGetConfigInfoResp{" +
                "sn=" + getSn() +
                ", errNo=" + getErrNo() +
                ", mode=" + mode +
                ", softapConfigMode=" + softapConfigMode +
                ", reason=" + reason +
                ", uplusId=" + uplusId +
                ", devId=" + devId +
                ", ip=" + ip +
                ", eProtocolVer=" + eProtocolVer +
                ", apList=" + (this.apList == null ? "[]" : this.apList.toString()) +
                '}';
    }
}
