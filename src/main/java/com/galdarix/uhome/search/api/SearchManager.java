/*
 * Singleton that turns the core's search messages into a map of configurable devices, keyed by
 * device id or else BLE MAC. Its constructor registers the search and BLE protocols and hooks the
 * bridge, so each incoming string is parsed and dispatched to handlers that call back into the
 * on-methods here. Found and lost devices go to the single scan listener, and every network update
 * also goes to the waiting online listeners. The map is guarded by the instance lock, and
 * callbacks run outside that lock.
 */
package com.galdarix.uhome.search.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.ble.user.json.BleProtocol;
import com.galdarix.uhome.ble.user.json.notify.BleScannerNotify;
import com.galdarix.uhome.search.json.SearchProtocol;
import com.galdarix.uhome.search.json.notify.DeviceDeleteNotify;
import com.galdarix.uhome.search.json.notify.DeviceUpdateNotify;
import com.galdarix.uhome.search.json.notify.SmartConfigAckNotify;
import com.galdarix.uhome.search.service.SearchNative;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ErrorConstCallback;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;
import com.galdarix.uhome.usdk.base.listener.MessageListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device search of the core: starts and stops it, keeps the configurable devices it reports
 * (Wi-Fi and BLE) and tells the scan listener and the waiting binders about them. The core's
 * messages arrive through the search bridge and are parsed and dispatched here.
 */
public class SearchManager {
    /**
     * Built when the class loads, so protocol registration and the bridge hook happen once, before
     * any caller can get the instance.
     */
    private static final SearchManager INSTANCE = new SearchManager();
    private final SearchNative searchNative = new SearchNative();
    /**
     * Insertion-ordered, so getDevices lists devices in first-found order; a repeated key replaces
     * the entry without moving it.
     */
    private final Map<String, ScannedDeviceInfo> devices = new LinkedHashMap<>();
    /**
     * Copy-on-write, so onDeviceUpdate can remove listeners while it iterates over them.
     */
    private final List<DeviceOnlineListener> onlineListeners = new CopyOnWriteArrayList<>();
    private volatile ScanListener listener;

    private SearchManager() {
        SearchProtocol.registerProtocols();
        BleProtocol.registerScannerNotify();
        BleProtocol.registerConfigProtocols();
        searchNative.setListener(new MessageListener() {
            @Override
            public void onMessage(String message) {
                try {
                    ProtocolProcessor.dispatch(ProtocolProcessor.parseIncoming(message));
                } catch (Exception e) {
                    // A malformed message is logged and dropped instead of being thrown out of
                    // onMessage.
                    uSDKLogger.error("bad message from the core: %s (%s)", message, e);
                }
            }
        });
    }

    public static SearchManager getInstance() {
        return INSTANCE;
    }

    /** The bridge the core reports through. */
    public SearchNative getSearchNative() {
        return searchNative;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public synchronized List<ScannedDeviceInfo> getDevices() {
        return new ArrayList<>(devices.values());
    }

    public void startSearch(ErrorConstCallback callback) {
        // Start and stop use the same mode; a zero return maps to RET_USDK_OK, and any other value
        // maps to ERR_INTERNAL.
        int ret = searchNative.searchStart(SearchNative.SEARCH_MODE_3);
        if (callback != null) {
            callback.onResult(ret == 0 ? ErrorConst.RET_USDK_OK : ErrorConst.ERR_INTERNAL);
        }
    }

    public void stopSearch(ErrorConstCallback callback) {
        int ret = searchNative.searchStop(SearchNative.SEARCH_MODE_3);
        if (callback != null) {
            callback.onResult(ret == 0 ? ErrorConst.RET_USDK_OK : ErrorConst.ERR_INTERNAL);
        }
    }

    public void addDeviceOnlineListener(DeviceOnlineListener onlineListener) {
        onlineListeners.add(onlineListener);
    }

    public void removeDeviceOnlineListener(DeviceOnlineListener onlineListener) {
        onlineListeners.remove(onlineListener);
    }

    /** A device on the network: waiting binders hear of it; a configurable one is found. */
    public void onDeviceUpdate(DeviceUpdateNotify notify) {
        // Listeners run before the configurable check, so they also hear of devices that are never
        // stored; a listener that returns true is removed at once.
        for (DeviceOnlineListener onlineListener : onlineListeners) {
            if (onlineListener.onDeviceOnline(notify)) {
                onlineListeners.remove(onlineListener);
            }
        }
        if (notify.getConfigurable() != 1) {
            return;
        }
        ScannedDeviceInfo info = new ScannedDeviceInfo();
        info.setDevId(notify.getDevId());
        info.setWifiMac(notify.getWifiMac());
        info.setBleMac(notify.getBleAddress());
        info.setConfigType(notify.getConfigMode());
        found(info);
    }

    /** A device found over BLE. */
    public void onBleDeviceFound(BleScannerNotify notify) {
        // A nonzero errNo drops the notify; when isConfigurable is not 1, the info is built but
        // neither stored nor reported.
        if (notify.getErrNo() != 0) {
            return;
        }
        ScannedDeviceInfo info = new ScannedDeviceInfo();
        info.setBleMac(notify.getBleDevId());
        info.setBleName(notify.getBleName());
        info.setWifiMac(notify.getWifiMac());
        info.setType(uSDKDeviceTypeConst.fromTypeMain(notify.getTypeMain()));
        info.setMiddleType(notify.getTypeMinor());
        info.setDeviceBind(notify.getIsSelfBound() == 1);
        if (notify.getIsConfigurable() == 1) {
            found(info);
        }
    }

    /** A device that answered SmartLink: waiting binders hear of it as a device on the network. */
    public void onSmartConfigAck(SmartConfigAckNotify notify) {
        // Rewrapped so that waiting binders hear of the device through the same path as a network
        // update.
        DeviceUpdateNotify update = new DeviceUpdateNotify();
        update.setDevId(notify.getDevId());
        update.setUplusId(notify.getUplusId());
        update.setSmartlinkSeed(notify.getSeed());
        onDeviceUpdate(update);
    }

    public void onDeviceDelete(DeviceDeleteNotify notify) {
        ScannedDeviceInfo info;
        synchronized (this) {
            // Removal is by device id, so an entry kept under its BLE MAC is removed only if the
            // core sends that MAC as devId; an unknown id reports nothing.
            info = devices.remove(notify.getDevId());
        }
        // Read once into a local, so a concurrent setListener cannot swap the listener between the
        // null check and the call.
        ScanListener current = listener;
        if (info != null && current != null) {
            current.onDeviceLost(info, notify.getReason());
        }
    }

    private void found(ScannedDeviceInfo info) {
        synchronized (this) {
            // Example: a device with devId "A" and a BLE-only device with MAC "B" are stored under
            // "A" and "B"; finding "A" again replaces it and reports it as found again.
            devices.put(info.getKey(), info);
        }
        ScanListener current = listener;
        if (current != null) {
            current.onDeviceFound(info);
        }
    }
}
