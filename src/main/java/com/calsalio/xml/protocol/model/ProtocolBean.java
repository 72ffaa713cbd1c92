package com.calsalio.xml.protocol.model;

/**
 * One product protocol as the server's protocol list (or an asset "3A/&lt;productId&gt;.json")
 * gives it: the product and device kind it is for, its version and date, and the XML that
 * describes the fields of each command (see ProtocolDefinition).
 */
public class ProtocolBean {

    private int productId;
    private int deviceTypeId;
    private int deviceSubtypeId;
    /**
     * The data version a device of this protocol sends in its frames.
     */
    private int productVersion;
    /**
     * When the protocol was last changed; the app sends it back to ask for a newer one.
     */
    private String protocolDate;
    private String content;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public int getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(int productVersion) {
        this.productVersion = productVersion;
    }

    public String getProtocolDate() {
        return protocolDate;
    }

    public void setProtocolDate(String protocolDate) {
        this.protocolDate = protocolDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
