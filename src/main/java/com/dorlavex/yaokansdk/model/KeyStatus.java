/*
 * Stored row, through LitePalSupport, holding a status text for one key of an rid; all three
 * fields are strings.
 */
package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;

public class KeyStatus extends LitePalSupport {
    /**
     * Nothing in this class makes the rid and key pair unique, so the same pair can be saved more
     * than once.
     */
    private String rid;
    private String key;
    private String status;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
