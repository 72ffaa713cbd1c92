/*
 * Holds a total and an array of RcMatch; the total is set on its own and need not equal the
 * array's length.
 */
package com.dorlavex.yaokansdk.model;

public class RcMatchResult {
    private int total;
    private RcMatch[] result;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public RcMatch[] getResult() {
        return result;
    }

    public void setResult(RcMatch[] result) {
        this.result = result;
    }
}
