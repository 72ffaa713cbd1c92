/*
 * Pairs a mac with a progress value held as text, so a caller that wants a number must parse it;
 * an unset progress stays null.
 */
package com.dorlavex.yaokansdk.model;

public class ProgressResult {
    private String mac;
    private String progress;

    public ProgressResult() {
    }

    public ProgressResult(String mac, String progress) {
        this.mac = mac;
        this.progress = progress;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
