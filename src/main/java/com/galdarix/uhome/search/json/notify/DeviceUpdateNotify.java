/*
 * Models a device-update notification from search. The annotated fields are filled from JSON,
 * several under keys that differ from the field names, and the notify is routed to a
 * DeviceUpdateHandler. Besides identity values it carries IPv4 and IPv6 addresses, two ports,
 * protocol and version strings, a group of int flags and modes, and hardware and software
 * versions. Getters and setters are plain field access with no checks, so any field never set
 * keeps its Java default of null or 0.
 */
package com.galdarix.uhome.search.json.notify;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.uhome.search.handler.DeviceUpdateHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class DeviceUpdateNotify extends BasicNotify {

    @JsonField(name = "devId")
    private String devId;
    /**
     * The JSON key is mac, so the annotation, not the field name, decides what is read.
     */
    @JsonField(name = "mac")
    private String wifiMac;
    @JsonField(name = "module")
    private String module;
    /**
     * BLE address and BLE device id are kept as separate fields next to devId and wifiMac; nothing
     * here links or checks them against each other.
     */
    @JsonField(name = "bleAddress")
    private String bleAddress;
    @JsonField(name = "bleDevId")
    private String bleDevId;
    @JsonField(name = "uplusId")
    private String uplusId;

    /**
     * The keys spell hostAddress with a lowercase h (ip4hostAddress, ip6hostAddress) while the
     * fields use HostAddress. Each address is kept as the raw string from the message.
     */
    @JsonField(name = "ip4hostAddress")
    private String ip4HostAddress;
    @JsonField(name = "ip6hostAddress")
    private String ip6HostAddress;

    /**
     * port and sharedPort are separate ints with no range check, and each reads 0 if never set.
     */
    @JsonField(name = "port")
    private int port;
    @JsonField(name = "sharedPort")
    private int sharedPort;
    @JsonField(name = "protocol")
    private String protocol;
    @JsonField(name = "softwareType")
    private String softwareType;
    /**
     * Read from the key protVers.
     */
    @JsonField(name = "protVers")
    private String protocolVers;
    /**
     * Read from the key busying and kept as an int; no code here maps its value to a boolean.
     */
    @JsonField(name = "busying")
    private int busy;

    /**
     * These int flags come from isConfigurable and isLocalkeyValid. Their getters return the raw
     * number, so callers decide which values count as true.
     */
    @JsonField(name = "isConfigurable")
    private int configurable;
    @JsonField(name = "isLocalkeyValid")
    private int localkeyValid;
    @JsonField(name = "safeVers")
    private int safeVers;
    @JsonField(name = "supportNetworkQuality")
    private int supportNetworkQuality;
    @JsonField(name = "smartlinkSeed")
    private int smartlinkSeed;
    @JsonField(name = "configMode")
    private int configMode;

    @JsonField(name = "hardwareVer")
    private String hardwareVer;
    @JsonField(name = "softwareVer")
    private String softwareVer;

    /**
     * Each call builds a new DeviceUpdateHandler rather than reusing one.
     */
    @Override
    protected NotifyHandler getDispatcher() {
        return new DeviceUpdateHandler();
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public void setBleAddress(String bleAddress) {
        this.bleAddress = bleAddress;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public int getConfigurable() {
        return configurable;
    }

    public void setConfigurable(int configurable) {
        this.configurable = configurable;
    }

    public int getLocalkeyValid() {
        return localkeyValid;
    }

    public void setLocalkeyValid(int localkeyValid) {
        this.localkeyValid = localkeyValid;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getIp4HostAddress() {
        return ip4HostAddress;
    }

    public void setIp4HostAddress(String ip4HostAddress) {
        this.ip4HostAddress = ip4HostAddress;
    }

    public String getIp6HostAddress() {
        return ip6HostAddress;
    }

    public void setIp6HostAddress(String ip6HostAddress) {
        this.ip6HostAddress = ip6HostAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getSharedPort() {
        return sharedPort;
    }

    public void setSharedPort(int sharedPort) {
        this.sharedPort = sharedPort;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getSoftwareType() {
        return softwareType;
    }

    public void setSoftwareType(String softwareType) {
        this.softwareType = softwareType;
    }

    public String getProtocolVers() {
        return protocolVers;
    }

    public void setProtocolVers(String protocolVers) {
        this.protocolVers = protocolVers;
    }

    public int getBusy() {
        return busy;
    }

    public void setBusy(int busy) {
        this.busy = busy;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public int getSafeVers() {
        return safeVers;
    }

    public void setSafeVers(int safeVers) {
        this.safeVers = safeVers;
    }

    public int getSupportNetworkQuality() {
        return supportNetworkQuality;
    }

    public void setSupportNetworkQuality(int supportNetworkQuality) {
        this.supportNetworkQuality = supportNetworkQuality;
    }

    public int getSmartlinkSeed() {
        return smartlinkSeed;
    }

    public void setSmartlinkSeed(int smartlinkSeed) {
        this.smartlinkSeed = smartlinkSeed;
    }

    public int getConfigMode() {
        return configMode;
    }

    public void setConfigMode(int configMode) {
        this.configMode = configMode;
    }

    public String getHardwareVer() {
        return hardwareVer;
    }

    public void setHardwareVer(String hardwareVer) {
        this.hardwareVer = hardwareVer;
    }

    public String getSoftwareVer() {
        return softwareVer;
    }

    public void setSoftwareVer(String softwareVer) {
        this.softwareVer = softwareVer;
    }

    @Override
    public String toString() {
        return "DeviceUpdateNotify{" +
                "module=" + module +
                ", devId=" + devId +
                ", wifiMac=" + wifiMac +

                ", bleAddress=" + bleAddress +
                ", bleDevId=" + bleDevId +

                ", configurable=" + configurable +
                ", localkeyValid=" + localkeyValid +
                ", uplusId=" + uplusId +

                ", ip4=" + ip4HostAddress +
                ", ip6=" + ip6HostAddress +

                ", protocol=" + protocol +
                ", softwareType=" + softwareType +
                ", protocolVers=" + protocolVers +
                ", port=" + port +
                ", sharedPort=" + sharedPort +
                ", busy=" + busy +
                ", safeVers=" + safeVers +
                ", supportNetworkQuality=" + supportNetworkQuality +
                ", smartlinkSeed=" + smartlinkSeed +
                ", configMode=" + configMode +
                ", hardwareVer=" + hardwareVer +
                ", softwareVer=" + softwareVer +
                '}';
    }

}
