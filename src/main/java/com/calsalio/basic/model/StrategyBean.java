/*
 * Serializable pair of an imei string and a hetTest string with plain getters and setters; both
 * stay null until set and neither value is checked.
 */
package com.calsalio.basic.model;

import java.io.Serializable;

/**
 * 按设备 IMEI 下发的策略；hetTest 非空时保存为 "strategy"
 */
public class StrategyBean implements Serializable {

    private String imei;
    private String hetTest;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getHetTest() {
        return hetTest;
    }

    public void setHetTest(String hetTest) {
        this.hetTest = hetTest;
    }
}
