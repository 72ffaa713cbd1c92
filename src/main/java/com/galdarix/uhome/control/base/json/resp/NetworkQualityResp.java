/*
 * Adds five integers from a network quality query to the shared device response fields: strength,
 * lrtt, lplr, rrtt and rplr. Each is read from the JSON key of the same name. All five are
 * primitive ints, so any field that is never set reads as zero rather than null.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JsonKey;

/**
 * 查询网络质量的响应
 */
public class NetworkQualityResp extends BasicDeviceResp {

    @JsonKey(name = "strength")
    private int strength;
    @JsonKey(name = "lrtt")
    private int lrtt;
    @JsonKey(name = "lplr")
    private int lplr;
    @JsonKey(name = "rrtt")
    private int rrtt;
    @JsonKey(name = "rplr")
    private int rplr;

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getLrtt() {
        return lrtt;
    }

    public void setLrtt(int lrtt) {
        this.lrtt = lrtt;
    }

    public int getLplr() {
        return lplr;
    }

    public void setLplr(int lplr) {
        this.lplr = lplr;
    }

    public int getRrtt() {
        return rrtt;
    }

    public void setRrtt(int rrtt) {
        this.rrtt = rrtt;
    }

    public int getRplr() {
        return rplr;
    }

    public void setRplr(int rplr) {
        this.rplr = rplr;
    }

    @Override
    public String toString() {
        // Prints the inherited fields through the parent toString, then the five measures in
        // declaration order.
        return "NetworkQualityResp{" +
                super.toString() +
                ", strength=" + strength +
                ", lrtt=" + lrtt +
                ", lplr=" + lplr +
                ", rrtt=" + rrtt +
                ", rplr=" + rplr +
                '}';
    }
}
