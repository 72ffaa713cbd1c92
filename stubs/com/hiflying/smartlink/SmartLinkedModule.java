package com.hiflying.smartlink;

/**
 * Stand-in for the Hi-Flying SmartLink jar's record of a module that joined the network: its MAC
 * and IP address.
 */
public class SmartLinkedModule {
    private final String mac;
    private final String moduleIP;

    public SmartLinkedModule(String mac, String moduleIP) {
        this.mac = mac;
        this.moduleIP = moduleIP;
    }

    public String getMac() {
        return mac;
    }

    public String getModuleIP() {
        return moduleIP;
    }

    @Override
    public String toString() {
        return "SmartLinkedModule [mac=" + mac + ", moduleIP=" + moduleIP + "]";
    }
}
