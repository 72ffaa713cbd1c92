/*
 * Holds the single otaversion string; it is null until set and is never parsed or compared here.
 */
package com.dorlavex.yaokansdk.model;

public class CheckVersionResult {
    private String otaversion;

    public String getOtaversion() {
        return otaversion;
    }

    public void setOtaversion(String otaversion) {
        this.otaversion = otaversion;
    }
}
