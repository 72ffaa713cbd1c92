/*
 * Read-only wrapper that exposes the properties of a DiscoveredDevice, each getter delegating to
 * the wrapped object. getDeviceType converts the device's enum into uSDKDeviceTypeConst by its
 * name.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.search.model.DiscoveredDevice;

/**
 * <pre>
 *     This model can save devices which can be added.The model has some basic device properties
 * </pre>
 */

public class ConfigurableDevice {

    private DiscoveredDevice device;

    /**
     * Protected, so only this package and subclasses can wrap a discovery result; the argument is
     * not null-checked, and a null would make every getter throw.
     */
    protected ConfigurableDevice(DiscoveredDevice mdns) {
        this.device = mdns;
    }

    public String getDeviceId() {
        return this.device.getDeviceId();
    }

    public String getMacAddress() {
        return this.device.getMacAddress();
    }

    public String getIpAddress() {
        return this.device.getIpAddress();
    }

    public String getFirmwareVersion() {
        return this.device.getFirmwareVersion();
    }

    public boolean isOnline() {
        return this.device.isOnline();
    }

    public String getProductName() {
        return this.device.getProductName();
    }

    public uSDKDeviceTypeConst getDeviceType() {
        // Maps between the two type enums by constant name, so a name that
        // uSDKDeviceTypeConst.getInstance does not recognize depends on that method's handling.
        return uSDKDeviceTypeConst.getInstance(this.device.getDeviceType().name());
    }

    public int getSignalStrength() {
        return this.device.getSignalStrength();
    }

    public String getDisplayName() {
        return device.getDisplayName();
    }

    public boolean isBindable() {
        return device.isBindable();
    }

    @Override
    public String toString() {
        // Delegates to Object's default, so the text is the class name and hash code, not the
        // device's fields.
        return super.toString();
    }
}
