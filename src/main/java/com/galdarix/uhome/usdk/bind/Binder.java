package com.galdarix.uhome.usdk.bind;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.search.api.DeviceOnlineListener;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.search.json.notify.DeviceUpdateNotify;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Common course of a bind: the subclass sends the Wi-Fi settings its way, then the binder waits
 * until the core reports the device on the network, adds it to the device manager and reports
 * it bound. The first result (device, error or timeout) ends the bind; later ones are dropped.
 */
abstract class Binder {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final AtomicBoolean finished = new AtomicBoolean();
    private IBindCallback callback;
    private DeviceOnlineListener onlineListener;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            fail(ErrorConst.ERR_USDK_TIMEOUT.toError());
        }
    };

    /** Starts the bind; every result goes to the callback. */
    public void start(IBindCallback callback) {
        this.callback = callback;
        uSDKError error = check();
        if (error != null) {
            fail(error);
            return;
        }
        HANDLER.postDelayed(timeoutTask, timeoutSeconds() * 1000L);
        try {
            send();
        } catch (BindException e) {
            fail(e.error);
        }
    }

    /** The error that stops the bind before it starts; null when the bind info is fine. */
    protected abstract uSDKError check();

    /** Sends the settings to the device and starts waiting; throws when the sending failed. */
    protected abstract void send() throws BindException;

    protected abstract int timeoutSeconds();

    /** Whether a device on the network is the one being bound. */
    protected abstract boolean isTarget(DeviceUpdateNotify notify);

    /** Releases what the sending took (a SmartLink broadcast, a soft-AP session). */
    protected void release() {
    }

    protected void progress(BindProgress stage, String mac, String type) {
        if (!finished.get()) {
            callback.onProgress(stage, mac, type);
        }
    }

    protected void softApReady() {
        if (!finished.get()) {
            callback.onSoftApReady();
        }
    }

    /** Waits for the core to report the target device on the network. */
    protected void waitForDevice() {
        onlineListener = new DeviceOnlineListener() {
            @Override
            public boolean onDeviceOnline(DeviceUpdateNotify notify) {
                if (finished.get() || !isTarget(notify)) {
                    return finished.get();
                }
                bound(notify);
                return true;
            }
        };
        SearchManager.getInstance().addDeviceOnlineListener(onlineListener);
    }

    private void bound(DeviceUpdateNotify notify) {
        progress(BindProgress.CONNECT_NETWORK, notify.getWifiMac(), null);
        progress(BindProgress.BIND_DEVICE, notify.getWifiMac(), null);
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        end();
        uSDKDevice device = uSDKDeviceManager.getSingleInstance().addDevice(notify.getDevId());
        device.setUplusId(notify.getUplusId());
        device.setIp(notify.getIp4HostAddress());
        device.setSoftwareVersion(notify.getSoftwareVer());
        device.setBound(true);
        device.updateStatus(uSDKDeviceStatusConst.STATUS_READY, 0);
        uSDKLogger.log("bind ok: %s", device);
        callback.onSuccess(device);
    }

    protected void fail(uSDKError error) {
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        end();
        uSDKLogger.error("bind failed: %s", error);
        callback.onError(error);
    }

    private void end() {
        HANDLER.removeCallbacks(timeoutTask);
        if (onlineListener != null) {
            SearchManager.getInstance().removeDeviceOnlineListener(onlineListener);
        }
        release();
    }

    /** MAC addresses compared without separators and case. */
    static boolean sameMac(String a, String b) {
        return a != null && b != null && a.replace(":", "").replace("-", "").equalsIgnoreCase(b.replace(":", "").replace("-", ""));
    }

    /** A Wi-Fi password the devices take: none (open network) or 8 to 64 characters. */
    static boolean validPassword(String password) {
        return password == null || password.isEmpty() || (password.length() >= 8 && password.length() <= 64);
    }

    static class BindException extends Exception {
        final uSDKError error;

        BindException(uSDKError error) {
            super(error.getDescription());
            this.error = error;
        }
    }
}
