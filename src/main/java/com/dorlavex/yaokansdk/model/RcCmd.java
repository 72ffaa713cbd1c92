/*
 * Stored row, through LitePalSupport, for one key of a remote. RemoteCtrl.parseJs builds these
 * from JSON, and RemoteCtrl.getRcCmdAll reads them back by uuid.
 */
package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;

public class RcCmd extends LitePalSupport {
    /**
     * Copied from the owning RemoteCtrl by parseJs; the uuid query in getRcCmdAll finds keys
     * through this field alone.
     */
    private String uuid;
    private String rid;
    private String name;
    private String value;
    /**
     * parseJs fills this with the entry's JSON key when the entry has no stand_key of its own.
     */
    private String stand_key;
    /**
     * Taken from order_no in the JSON; it is 0 when the entry lacks one.
     */
    private int order_no;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStand_key() {
        return stand_key;
    }

    public void setStand_key(String stand_key) {
        this.stand_key = stand_key;
    }

    public int getOrder_no() {
        return order_no;
    }

    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }
}
