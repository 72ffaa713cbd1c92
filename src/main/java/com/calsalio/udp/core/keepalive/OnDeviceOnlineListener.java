package com.calsalio.udp.core.keepalive;

/**
 * Told when a device on the LAN comes online (a packet from it) or goes offline (none for
 * UdpDataManager's keep-alive timeout). startKeepAlive narrows the reports to one device; stopKeepAlive widens
 * them again.
 */
public abstract class OnDeviceOnlineListener {
    private volatile String watchedMac;

    public abstract void onDeviceOnline(boolean onLine, String macAddr);

    public void startKeepAlive(String macAddr) {
        watchedMac = macAddr == null ? null : macAddr.toUpperCase();
    }

    public void stopKeepAlive() {
        watchedMac = null;
    }

    /**
     * Whether a change of this device is reported.
     */
    public boolean accepts(String macAddr) {
        return watchedMac == null || watchedMac.equalsIgnoreCase(macAddr);
    }
}
