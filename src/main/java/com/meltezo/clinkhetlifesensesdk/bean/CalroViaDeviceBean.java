/*
 * Holds a Long code and a String-to-String map with plain getters and setters; the setter keeps
 * the given map reference, and toString prints both values.
 */
package com.meltezo.clinkhetlifesensesdk.bean;

import java.util.Map;

public class CalroViaDeviceBean {
    private Long code;
    private Map<String,String> data;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CalroViaDeviceBean{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
