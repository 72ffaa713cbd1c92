/*
 * Holds one Bluetooth device session for a subclass. init stores the Context, asks the subclass
 * for its DeviceControl, and builds a wake lock and a vibrator handle. After that, the
 * DeviceStausCallbacks methods move the mac, model, connected and busy fields as connection events
 * arrive. Error, disconnect and timeout events all return the fields to their starting values
 * through resetState, and an error event also disconnects first.
 */
package com.android.mltcode.blecorelib;

import android.content.Context;
import android.os.Binder;
import android.os.PowerManager;
import android.os.Vibrator;

import com.android.mltcode.blecorelib.listener.DeviceControl;
import com.android.mltcode.blecorelib.listener.DeviceStausCallbacks;
import com.android.mltcode.blecorelib.manager.ICmdCallback;
import com.android.mltcode.blecorelib.manager.ICmdManager;

public abstract class BlueService implements DeviceStausCallbacks {

    protected Context context;

    protected PowerManager.WakeLock wakeLock;

    protected Vibrator vibrator;



    /**
     * This is the placeholder that resetState restores, whereas release sets it to null instead.
     */
    private String mac = "00:00:00:00";
    private String model = "";
    private boolean connected = false;

    private boolean busy = false;


    public void setMac(String mac) {
        this.mac = mac;
    }

    protected abstract DeviceControl<ICmdCallback> getDeviceControl();

    public void init(Context context) {
        this.context = context;
        deviceControl = getDeviceControl();

        PowerManager pManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // The lock is only created here, with the tag "target", and nothing in this class acquires
        // it.
        wakeLock = pManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "target");
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setModel(String model) {
        this.model = model;
    }

    void resetState() {
        busy = false;
        connected = false;
        mac = "00:00:00:00";
        model = "";
    }

    public void release() {
        deviceControl = null;
        mac = null;
        model = null;
        connected = false;
        busy = false;

    }

    @Override
    public void onErrorCode(String code, int addr) {
        // This needs the deviceControl set by init. Before init or after release it is null, and
        // this call throws NullPointerException.
        deviceControl.disconnect();
        resetState();
    }

    @Override
    public void onDisconnected() {
        resetState();
    }

    @Override
    public void onServicesDiscovered() {
        // Discovery clears both flags, so connected is true only between onConnected and the next
        // discovery, error, disconnect or timeout.
        connected = false;
        busy = false;
    }

    @Override
    public void onConnected() {
        connected = true;
    }

    @Override
    public void onReady() {
        busy = true;
    }
    @Override
    public void onTimeout() {
        resetState();
    }

    private ICmdManager cmdManager;

    @Override
    public void onCmdManagerReady(ICmdManager cmdManager) {
        this.cmdManager = cmdManager;
    }

    private DeviceControl<ICmdCallback> deviceControl;

    public abstract class LocalBinder extends Binder {

    }
}
