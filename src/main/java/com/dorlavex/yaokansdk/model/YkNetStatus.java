/*
 * Pairs a hub's did with an integer network status, both plainly settable.
 */
package com.dorlavex.yaokansdk.model;

public class YkNetStatus {
    private String did;
    private int status;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
