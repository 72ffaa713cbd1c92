/*
 * One match entry: an rc_id and an int order_no that reads 0 when unset. RcMatchResult holds an
 * array of these.
 */
package com.dorlavex.yaokansdk.model;

public class RcMatch {
    private String rc_id;
    private int order_no;

    public String getRc_id() {
        return rc_id;
    }

    public void setRc_id(String rc_id) {
        this.rc_id = rc_id;
    }

    public int getOrder_no() {
        return order_no;
    }

    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }
}
