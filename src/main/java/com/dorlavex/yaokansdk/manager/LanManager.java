package com.dorlavex.yaokansdk.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dorlavex.yaokansdk.model.LanDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hubs seen on the local network, keyed by MAC, and the messages they send over the LAN (handled
 * like cloud messages by BaseManager).
 */
public class LanManager extends BaseManager {
    private static volatile LanManager instance;
    private final Map<String, LanDevice> devices = new LinkedHashMap<>();
    private final Set<String> configuredMacs = new HashSet<>();

    private LanManager(Context context) {
        this.app = (Application) context.getApplicationContext();
    }

    public static LanManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LanManager.class) {
                if (instance == null) {
                    instance = new LanManager(context);
                }
            }
        }
        return instance;
    }

    /** The manager made by getInstance(Context), or null before the SDK started it. */
    public static LanManager getInstance() {
        return instance;
    }

    public static LanManager peekInstance() {
        return instance;
    }

    /** A hub answered on the LAN: it is kept, and marked bound if it is the one just configured. */
    public synchronized void addDevice(LanDevice device) {
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            return;
        }
        String mac = device.getMac().toUpperCase();
        if (configuredMacs.contains(mac)) {
            device.setBind(true);
        }
        devices.put(mac, device);
    }

    public synchronized LanDevice getDeviceByMac(String mac) {
        return mac == null ? null : devices.get(mac.toUpperCase());
    }

    public synchronized LanDevice getDeviceByDid(String did) {
        if (did == null) {
            return null;
        }
        for (LanDevice d : devices.values()) {
            if (did.equals(d.getDid())) {
                return d;
            }
        }
        return null;
    }

    public synchronized List<LanDevice> getDevices() {
        return new ArrayList<>(devices.values());
    }

    /** Smart config finished for this MAC: the hub is bound once seen. */
    public synchronized void notifyMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        String key = mac.toUpperCase();
        configuredMacs.add(key);
        LanDevice d = devices.get(key);
        if (d != null) {
            d.setBind(true);
        }
    }

    /** A new configuration starts: what was seen before is forgotten. */
    public synchronized void reset() {
        devices.clear();
        configuredMacs.clear();
    }

    @Override
    public synchronized void release() {
        super.release();
        reset();
    }
}
