package com.bosma.blesdk.business.bean;

import java.util.List;

/**
 * Stand-in for the Bosma BLE SDK (com.bosma.blesdk, a vendor aar no registry serves): the thermometer's stored readings and the frame to write back.
 */
public class TherHistoryBean {

    private String parse;
    private List<TempBean> tempList;

    public TherHistoryBean(String parse, List<TempBean> tempList) {
        this.parse = parse;
        this.tempList = tempList;
    }

    public String getParse() {
        return parse;
    }

    public List<TempBean> getTempList() {
        return tempList;
    }
}
