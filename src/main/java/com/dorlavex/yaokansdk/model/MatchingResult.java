/*
 * Holds a total count and an array of MatchingData; the count is set apart from the array, so it
 * need not equal the array's length.
 */
package com.dorlavex.yaokansdk.model;

public class MatchingResult {
    private int total;
    private MatchingData[] result;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public MatchingData[] getResult() {
        return result;
    }

    public void setResult(MatchingData[] result) {
        this.result = result;
    }
}
