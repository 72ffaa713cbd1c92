/*
 * Carries a trace callback from the cloud: traceId, bid, bname and sys as strings and an integer
 * code, each under the JSON key of the same name. It declares no constructor, so Java gives it a
 * public no-argument one. The protected constructors of the other notifications here do not apply
 * to it.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.control.cloud.dispatcher.CloudTraceCbNotifyDispatcher;
import com.galdarix.uhome.usdk.base.dispatcher.NotifyDispatcher;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 回调信息
 */
public class CloudTraceCbNotify extends BasicNotify {

    @JsonKey(name = "traceId")
    private String traceId;
    @JsonKey(name = "bid")
    private String bid;
    @JsonKey(name = "bname")
    private String bname;
    @JsonKey(name = "sys")
    private String sys;
    /**
     * An int, so a code that is never set reads as zero.
     */
    @JsonKey(name = "code")
    private int code;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    protected NotifyDispatcher getDispatcher() {
        // Builds a new CloudTraceCbNotifyDispatcher on every call.
        return new CloudTraceCbNotifyDispatcher();
    }

    @Override
    public String toString() {
        // Wraps each string field in single quotes, so a null field prints as 'null' inside
        // quotes. The int code prints bare.
        return "CloudTraceCbNotify{" +
                "traceId='" + traceId + '\'' +
                ", bid='" + bid + '\'' +
                ", bname='" + bname + '\'' +
                ", sys='" + sys + '\'' +
                ", code=" + code +
                '}';
    }
}
