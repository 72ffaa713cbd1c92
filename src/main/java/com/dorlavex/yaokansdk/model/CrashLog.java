/*
 * Stored row, through LitePalSupport, of a tag, a message and a time.
 */
package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;

public class CrashLog extends LitePalSupport {
    private String tag;
    private String msg;
    private long time;

    /**
     * Leaves every field at its default: tag and msg null, time 0.
     */
    public CrashLog() {
    }

    /**
     * Sets only tag and msg; time stays 0 until setTime runs.
     */
    public CrashLog(String tag, String msg) {
        this.tag = tag;
        this.msg = msg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
