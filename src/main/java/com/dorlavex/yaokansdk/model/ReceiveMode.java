/*
 * Pairs a data string with a code string; the constructor takes data first and code second, the
 * reverse of ResultBean's field order.
 */
package com.dorlavex.yaokansdk.model;

public class ReceiveMode {
    private String data;
    private String code;

    public ReceiveMode() {
    }

    public ReceiveMode(String data, String code) {
        this.data = data;
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
