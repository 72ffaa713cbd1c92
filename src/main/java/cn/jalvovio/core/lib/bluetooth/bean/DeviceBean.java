package cn.jalvovio.core.lib.bluetooth.bean;

/**
 * One registered device type: its key (the name BleManager maps to an adapter) and its kind.
 * Kinds 1 and 2 are Bluetooth devices; 3 and up are reached another way (Wi-Fi, SIM, OAuth).
 */
public class DeviceBean {
    private String key;
    private int type;

    /**
     * A Bluetooth device (kind 1).
     */
    public DeviceBean(String key) {
        this(key, 1);
    }

    public DeviceBean(String key, int type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return key + "(" + type + ")";
    }
}
