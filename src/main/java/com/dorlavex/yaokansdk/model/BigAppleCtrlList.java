/*
 * Holds a mac together with a two-dimensional array of untyped values.
 */
package com.dorlavex.yaokansdk.model;


public class BigAppleCtrlList {
    private String mac;
    /**
     * Cells are plain Objects, so a reader must cast each one, and rows may differ in length.
     */
    private Object[][] data;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Object[][] getData() {
        return data;
    }

    public void setData(Object[][] data) {
        this.data = data;
    }
}
