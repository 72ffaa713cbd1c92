/*
 * Holds three version strings for a device (protocol, firmware and UI) with plain getters and
 * setters, plus a toString that prints all three for logging.
 */
package com.android.mltcode.blecorelib.bean;

/**
 * 版本信息
 */

public class VersionBean {
    private  String protocolVersion;

    public String getFirewareVersion() {
        return firewareVersion;
    }

    public void setFirewareVersion(String firewareVersion) {
        this.firewareVersion = firewareVersion;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getUiVersion() {
        return uiVersion;
    }

    public void setUiVersion(String uiVersion) {
        this.uiVersion = uiVersion;
    }

    private  String firewareVersion;
    private  String uiVersion;

    /**
     * A field left unset prints as the text null, because string concatenation turns a null
     * reference into that word.
     */
    @Override public String toString() {
        return "VersionBean{" +
                "protocolVersion='" + protocolVersion + '\'' +
                ", firewareVersion='" + firewareVersion + '\'' +
                ", uiVersion='" + uiVersion + '\'' +
                '}';
    }
}
