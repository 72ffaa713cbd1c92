package com.calsalio.library.log.bean;

/**
 * Settings for the log and statistics SDK, given by the app to LogManagerLifeCycle.
 */
public class LogConfigBean {

    /**
     * Seconds in the background after which a new statistics session starts.
     */
    private Integer sessionSecond = 30;
    /**
     * Channel the app was published through, reported with the statistics.
     */
    private int channelId = 2;
    /**
     * Whether debug logging is on.
     */
    private boolean debug = true;

    public LogConfigBean() {
    }

    public LogConfigBean(Integer sessionSecond, int channelId, boolean debug) {
        this.sessionSecond = sessionSecond;
        this.channelId = channelId;
        this.debug = debug;
    }

    public Integer getSessionSecond() {
        return sessionSecond;
    }

    public void setSessionSecond(Integer sessionSecond) {
        this.sessionSecond = sessionSecond;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
