/*
 * Keeps the SDK's one registry of devices by id and the state of the cloud connection, and turns
 * parsed core notifications into device updates and listener calls. Device notifications only
 * update devices already registered; cloud notifications may create devices through addDevice,
 * remove them, or change the connection state and token. The map is guarded by the instance lock,
 * while state, token and listener are volatile fields read without it. Listener calls go through a
 * local copy of the listener, so a concurrent setDeviceManagerListener cannot null it between the
 * check and the call.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.json.Alarm;
import com.galdarix.uhome.control.base.json.Attr;
import com.galdarix.uhome.control.base.json.notify.DeviceAlarmNotify;
import com.galdarix.uhome.control.base.json.notify.DeviceAttrNotify;
import com.galdarix.uhome.control.base.json.notify.DeviceStateNotify;
import com.galdarix.uhome.control.cloud.json.notify.CloudStateNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceAddNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceBindNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceUnbindNotify;
import com.galdarix.uhome.control.cloud.json.notify.InvalidTokenNotify;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceManagerListener;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices of the SDK by id and the connection to the device cloud. Device and cloud
 * notifications of the core update them and reach the app's listeners.
 */
public class uSDKDeviceManager {
    /**
     * Created at class load; every caller shares this one instance.
     */
    private static final uSDKDeviceManager INSTANCE = new uSDKDeviceManager();
    /**
     * Insertion order is kept, so getDeviceList lists devices in the order they were first added.
     */
    private final Map<String, uSDKDevice> devices = new LinkedHashMap<>();
    private volatile IuSDKDeviceManagerListener listener;
    private volatile uSDKCloudConnectionState cloudState = uSDKCloudConnectionState.CLOUD_CONNECTION_STATE_UNCONNECT;
    private volatile String token;
    private volatile boolean keepLocalOnline;

    public static uSDKDeviceManager getSingleInstance() {
        return INSTANCE;
    }

    public void setDeviceManagerListener(IuSDKDeviceManagerListener listener) {
        this.listener = listener;
    }

    public synchronized uSDKDevice getDevice(String deviceId) {
        return devices.get(deviceId);
    }

    public synchronized List<uSDKDevice> getDeviceList() {
        // A copy, so callers can iterate it while devices are added or removed.
        return new ArrayList<>(devices.values());
    }

    public uSDKCloudConnectionState getCloudConnectionState() {
        return cloudState;
    }

    public String getToken() {
        return token;
    }

    /** Whether devices keep their LAN sessions while the cloud reaches them too (the app turns it on). */
    public void setKeepLocalOnline(boolean keepLocalOnline) {
        this.keepLocalOnline = keepLocalOnline;
    }

    /**
     * Asks to connect to the device gateway at host:port with the user's token. The callback tells whether the
     * request was taken (the SDK must be started, token and host given, the port in range); the connection itself
     * is reported as it changes through the listener's onCloudConnectionChanged.
     */
    public void connectToGateway(String token, String host, int port, IuSDKCallback callback) {
        uSDKErrorConst result;
        // The started check comes first, so before startSDK even bad parameters answer
        // ERR_USDK_NOT_STARTED.
        if (uSDKManager.getSingleInstance().getSDKStatus() != uSDKState.STATE_STARTED) {
            result = uSDKErrorConst.ERR_USDK_NOT_STARTED;
        } else if (token == null || token.isEmpty() || host == null || host.isEmpty() || port <= 0 || port > 65535) {
            result = uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        } else {
            // Token and CONNECTING are stored before the listener hears of it; OK here means only
            // that the request was taken.
            this.token = token;
            cloudState = uSDKCloudConnectionState.CLOUD_CONNECTION_STATE_CONNECTING;
            IuSDKDeviceManagerListener current = listener;
            if (current != null) {
                current.onCloudConnectionChanged(cloudState);
            }
            result = uSDKErrorConst.RET_USDK_OK;
        }
        // The callback runs synchronously on the caller's thread, after the listener.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Leaves the device gateway: the token is dropped and the connection reported closed. Answers
     * ERR_USDK_NOT_STARTED before the SDK started, else OK.
     */
    public void disconnectFromGateway(IuSDKCallback callback) {
        // Stays NOT_STARTED unless the SDK is started.
        uSDKErrorConst result = uSDKErrorConst.ERR_USDK_NOT_STARTED;
        if (uSDKManager.getSingleInstance().getSDKStatus() == uSDKState.STATE_STARTED) {
            token = null;
            // Set and reported even when the state already was UNCONNECT.
            cloudState = uSDKCloudConnectionState.CLOUD_CONNECTION_STATE_UNCONNECT;
            IuSDKDeviceManagerListener current = listener;
            if (current != null) {
                current.onCloudConnectionChanged(cloudState);
            }
            result = uSDKErrorConst.RET_USDK_OK;
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /** The device of the id, added when new; the listener hears of a new one. */
    public uSDKDevice addDevice(String deviceId) {
        uSDKDevice device;
        boolean added = false;
        // Lookup and insert in one locked block, so two threads adding the same id get the same
        // device and only one is created.
        synchronized (this) {
            device = devices.get(deviceId);
            if (device == null) {
                device = new uSDKDevice(deviceId);
                devices.put(deviceId, device);
                added = true;
            }
        }
        IuSDKDeviceManagerListener current = listener;
        if (added && current != null) {
            // Only a newly created device is reported, outside the lock, as a one-element list.
            current.onDevicesUpdated(Collections.singletonList(device));
        }
        return device;
    }

    public void onDeviceState(DeviceStateNotify notify) {
        // Notifications for unregistered ids are ignored; an unknown state name becomes
        // STATUS_UNCONNECT, e.g. "ready" gives STATUS_READY.
        uSDKDevice device = getDevice(notify.getDeviceId());
        if (device != null) {
            device.updateStatus(uSDKDeviceStatusConst.fromName(notify.getState()), notify.getErrNo());
        }
    }

    public void onDeviceAttrs(DeviceAttrNotify notify) {
        uSDKDevice device = getDevice(notify.getDeviceId());
        // A null attribute list is dropped; an empty one reaches the device, which then calls no
        // listener.
        if (device == null || notify.getAttrs() == null) {
            return;
        }
        List<uSDKDeviceAttribute> changed = new ArrayList<>();
        for (Attr attr : notify.getAttrs()) {
            changed.add(new uSDKDeviceAttribute(attr.getName(), attr.getValue()));
        }
        device.updateAttributes(changed);
    }

    public void onDeviceAlarms(DeviceAlarmNotify notify) {
        uSDKDevice device = getDevice(notify.getDeviceId());
        if (device == null || notify.getAlarms() == null) {
            return;
        }
        List<uSDKDeviceAlarm> raised = new ArrayList<>();
        for (Alarm alarm : notify.getAlarms()) {
            // Every alarm of one notification carries that notification's timestamp.
            raised.add(new uSDKDeviceAlarm(alarm.getName(), alarm.getValue(), notify.getTimestamp()));
        }
        device.addAlarms(raised);
    }

    /** A cloud notification: connection state, devices added, bound or unbound, a dead token. */
    public void onCloudNotify(BasicNotify notify) {
        IuSDKDeviceManagerListener current = listener;
        if (notify instanceof CloudStateNotify) {
            // An unknown name becomes UNCONNECT, e.g. "connected" gives
            // CLOUD_CONNECTION_STATE_CONNECTED; the listener is told even if the state did not
            // change.
            cloudState = uSDKCloudConnectionState.fromName(((CloudStateNotify) notify).getState());
            if (current != null) {
                current.onCloudConnectionChanged(cloudState);
            }
        } else if (notify instanceof DeviceAddNotify) {
            DeviceAddNotify add = (DeviceAddNotify) notify;
            // Creates the device if unknown (the listener then hears onDevicesUpdated first), then
            // sets its status: isOnline 1 gives READY, any other value OFFLINE, always with code
            // 0.
            uSDKDevice device = addDevice(add.getDevId());
            device.setUplusId(add.getUplusId());
            device.updateStatus(add.getIsOnline() == 1 ? uSDKDeviceStatusConst.STATUS_READY
                    : uSDKDeviceStatusConst.STATUS_OFFLINE, 0);
        } else if (notify instanceof DeviceBindNotify) {
            // Creates the device if unknown, marks it bound, then reports its id.
            uSDKDevice device = addDevice(((DeviceBindNotify) notify).getDeviceId());
            device.setBound(true);
            if (current != null) {
                current.onDeviceBind(device.getDeviceId());
            }
        } else if (notify instanceof DeviceUnbindNotify) {
            String deviceId = ((DeviceUnbindNotify) notify).getDeviceId();
            // Removal is under the lock; the listener hears of the id even if no device had it.
            synchronized (this) {
                devices.remove(deviceId);
            }
            if (current != null) {
                current.onDeviceUnbound(deviceId);
            }
        } else if (notify instanceof InvalidTokenNotify) {
            // A rejected token is cleared and the connection reported as CONNECT_FAILED.
            token = null;
            cloudState = uSDKCloudConnectionState.CLOUD_CONNECTION_STATE_CONNECT_FAILED;
            if (current != null) {
                current.onCloudConnectionChanged(cloudState);
            }
        } else {
            // Any other notification type is only logged.
            uSDKLogger.log("cloud notify %s", notify);
        }
    }
}
