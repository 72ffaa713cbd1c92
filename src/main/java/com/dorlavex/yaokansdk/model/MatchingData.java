/*
 * One candidate remote in a match list: its rid, its order number and a name along with cmd.
 * MatchingResult holds an array of these.
 */
package com.dorlavex.yaokansdk.model;

public class MatchingData {
    private String rid;
    /**
     * Reads 0 when never set.
     */
    private int orderNo;
    private String name;
    // the key the user presses to try this remote
    private String cmd;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
