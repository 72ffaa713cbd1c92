/*
 * Ties one rc_id to an array of CtrlSynStatusStatus entries, each a key with its status; the array
 * is null until set.
 */
package com.dorlavex.yaokansdk.model;

public class CtrlSynStatus {
    private String rc_id;
    private CtrlSynStatusStatus[] status;

    public String getRc_id() {
        return rc_id;
    }

    public void setRc_id(String rc_id) {
        this.rc_id = rc_id;
    }

    public CtrlSynStatusStatus[] getStatus() {
        return status;
    }

    public void setStatus(CtrlSynStatusStatus[] status) {
        this.status = status;
    }
}
