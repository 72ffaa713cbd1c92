/*
 * Holds one device's last known state as the core reports it and tells a single listener of
 * changes. uSDKDeviceManager creates devices and feeds them status, attribute and alarm updates.
 * Readers get copies of the attribute map and alarm list, so they can iterate while updates go on.
 * The attribute and alarm collections are guarded by the instance lock, and the listener is called
 * outside that lock, so a listener that calls back into the device does not run under it.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A device known to the SDK: its id (the MAC of its Wi-Fi module), type, address and state,
 * the attributes it last reported and the listener told of its changes.
 */
public class uSDKDevice {
    private final String deviceId;
    private String uplusId;
    private String ip;
    private String softwareVersion;
    private uSDKDeviceTypeConst type = uSDKDeviceTypeConst.UNKNOWN;
    private uSDKDeviceStatusConst status = uSDKDeviceStatusConst.STATUS_UNCONNECT;
    private boolean bound;
    /**
     * Keyed by attribute name in first-reported order; a newer attribute of the same name replaces
     * the value but keeps its original position in the order.
     */
    private final Map<String, uSDKDeviceAttribute> attributes = new LinkedHashMap<>();
    /**
     * Only appended to by addAlarms; no method of this class removes entries, so the list grows
     * with every alarm reported.
     */
    private final List<uSDKDeviceAlarm> alarms = new ArrayList<>();
    /**
     * A single listener: setting a new one replaces the previous, and null stops all callbacks.
     */
    private IuSDKDeviceListener listener;

    public uSDKDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public uSDKDeviceTypeConst getType() {
        return type;
    }

    public void setType(uSDKDeviceTypeConst type) {
        // Mapping null to UNKNOWN keeps getType from returning null.
        this.type = type == null ? uSDKDeviceTypeConst.UNKNOWN : type;
    }

    public uSDKDeviceStatusConst getStatus() {
        return status;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setDeviceListener(IuSDKDeviceListener listener) {
        this.listener = listener;
    }

    public synchronized Map<String, uSDKDeviceAttribute> getAttributeMap() {
        // Copied under the lock and then wrapped, so the caller holds a read-only snapshot that
        // later updates do not change.
        return Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
    }

    public synchronized List<uSDKDeviceAlarm> getAlarmList() {
        // A modifiable copy: changing it leaves the device's own list untouched.
        return new ArrayList<>(alarms);
    }

    /** A new state reported by the core; the listener hears of a change. */
    public void updateStatus(uSDKDeviceStatusConst newStatus, int code) {
        // The listener is told only on an actual change, e.g. READY reported twice in a row gives
        // one callback, and a code that arrives with an unchanged state is dropped.
        uSDKDeviceStatusConst old = status;
        status = newStatus;
        if (listener != null && old != newStatus) {
            listener.onDeviceStatusChanged(this, newStatus, code);
        }
    }

    /** Attributes reported by the core replace the ones of the same name. */
    public void updateAttributes(List<uSDKDeviceAttribute> changed) {
        synchronized (this) {
            // A null list throws NullPointerException before anything is stored.
            for (uSDKDeviceAttribute attribute : changed) {
                attributes.put(attribute.getName(), attribute);
            }
        }
        // The listener gets the whole list as given, including attributes whose value did not
        // change; an empty list calls nobody.
        if (listener != null && !changed.isEmpty()) {
            listener.onDeviceAttributesChanged(this, changed);
        }
    }

    /** Alarms reported by the core. */
    public void addAlarms(List<uSDKDeviceAlarm> raised) {
        synchronized (this) {
            // Appended in the order given.
            alarms.addAll(raised);
        }
        // As with attributes, an empty list triggers no callback.
        if (listener != null && !raised.isEmpty()) {
            listener.onDeviceAlarm(this, raised);
        }
    }

    @Override
    public String toString() {
        return "uSDKDevice{deviceId=" + deviceId + ", type=" + type + ", ip=" + ip + ", status=" + status + "}";
    }
}
