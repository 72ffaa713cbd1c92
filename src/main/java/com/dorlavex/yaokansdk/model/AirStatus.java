/*
 * Plain holder for an on/off flag, an array of status strings and an rid, shaped like the sample
 * in the field comment; with no annotations, Gson's defaults would use the field names themselves
 * as JSON keys.
 */
package com.dorlavex.yaokansdk.model;

import java.util.Arrays;

/**
 * 云端存储的空调模板
 */
public class AirStatus {

    /**
     * isOpen : true
     * status : ["1","16","2","32","32"]
     * rid : 0300004940000008
     */

    boolean isOpen = false;
    /**
     * The getter returns and the setter stores the same array reference, so changes made through
     * getStatus show up in this object.
     */
    String[] status;
    String rid;

    public String getRid() {
        return rid;
    }

    public String[] getStatus() {
        return status;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setStatus(String[] status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "AirStatus{" +
                "isOpen=" + isOpen +
                ", status=" + Arrays.toString(status) +
                ", rid='" + rid + '\'' +
                '}';
    }
}
