/*
 * Immutable record of one alarm. uSDKDeviceManager builds one per alarm in a notification,
 * stamping each with that notification's timestamp, and the device appends them to its list.
 */
package com.galdarix.uhome.usdk.api;

/**
 * One alarm a device raised: name, value and when.
 */
public class uSDKDeviceAlarm {
    private final String name;
    private final String value;
    private final long timestamp;

    public uSDKDeviceAlarm(String name, String value, long timestamp) {
        this.name = name;
        this.value = value;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Shows the alarm as name=value with its timestamp, e.g. uSDKDeviceAlarm{door=open,
     * timestamp=5}.
     */
    @Override
    public String toString() {
        return "uSDKDeviceAlarm{" + name + "=" + value + ", timestamp=" + timestamp + "}";
    }
}
