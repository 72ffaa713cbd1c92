/*
 * Shared base for one GATT characteristic channel. It resolves the service, characteristic and
 * optional descriptor named by a UuidPacket, receives BLE results as an IBleCallback and reports
 * one-shot init results as an InitCallBack. The expected order is constructor, then init, which
 * binds and then calls start. Subclasses create the handler that drains cmdQueue and override
 * start, dispatchData and onFailure. Results go to the callback of currentCmd, and the paused
 * flag, cleared by start, gates sending in subclasses.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Message;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.pipe.listener.InitCallBack;

import java.util.ArrayList;
import java.util.UUID;

public abstract class Pipe implements IBleCallback<byte[]>, InitCallBack {

    /**
     * Created by each subclass constructor; sendCmdMessage and the enqueue methods use it without
     * a null check.
     */
    protected Handler handler;

    public final int MSG_TIMEOUT = -1;
    public final int MSG_FILL_DATA = 1;
    public final int DEFAULT_TIMEOUT = 10000;

    /**
     * Timeout in ms for the pending timeout message; sendCmdMessage overwrites it with each
     * command's own value.
     */
    protected int timeout = DEFAULT_TIMEOUT;

    protected ArrayList<CmdInfo> cmdQueue = new ArrayList<>();
    protected CmdInfo currentCmd = null;

    protected BluetoothGatt gatt;
    protected BluetoothGattCharacteristic characteristic;
    protected BluetoothGattDescriptor descriptor;

    protected UuidPacket uuidPacket;
    protected InitCallBack initCallBack;


    protected ViseBluetooth viseBluetooth;

    protected boolean paused = true;

    /**
     * Public so it can be registered with ViseBluetooth; it carries this pipe as callback and the
     * bound characteristic.
     */
    public CallbackWrapper callbackWrapper;

    public Pipe(UuidPacket packet) {
        if (packet == null)
            throw new NullPointerException("uuidPacket  is null !");

        uuidPacket = packet;
        viseBluetooth = ViseBluetooth.getInstance();
        callbackWrapper = new CallbackWrapper();
    }

    public void init(BluetoothGatt bluetoothGatt, InitCallBack initCallBack) {
        if (initCallBack == null)
            throw new NullPointerException("initCallBack  is null !");
        if (bluetoothGatt == null)
            throw new NullPointerException("bluetoothGatt  is null !");

        this.initCallBack = initCallBack;
        gatt = bluetoothGatt;
        bindCharacteristic(bluetoothGatt, uuidPacket);

        callbackWrapper.setCallback(this);
        callbackWrapper.setCharacteristic(characteristic);
        start();
    }

    @TargetApi(18)
    public Pipe bindCharacteristic(BluetoothGatt bluetoothGatt, UuidPacket packet) {
        // Each failed lookup reports init failure and returns early, leaving characteristic
        // unchanged (null on first bind); init still goes on to call start.
        if (packet.isInvalid()) {
            onInitFailure("can't init the pipe!");
            return this;
        }
        BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(packet.getServiceUuid()));
        if (service == null) {
            onInitFailure("service is null !");
            return this;
        }

        characteristic = service.getCharacteristic(UUID.fromString(packet.getCharacteristicUuid()));
        if (characteristic == null) {
            onInitFailure("characteristic is null!");
            return this;
        }
        // The descriptor is optional and a null or empty UUID skips it; a missing descriptor
        // reports failure, but the characteristic binding still completes.
        if (packet.getDescriptorUuid() != null && !packet.getDescriptorUuid().isEmpty()) {
            descriptor = characteristic.getDescriptor(UUID.fromString(packet.getDescriptorUuid()));
            if (descriptor == null) {
                onInitFailure(packet.getDescriptorUuid() + " --- descriptor is null!");
            }
        }
        callbackWrapper.setCharacteristic(characteristic);
        callbackWrapper.setCallback(this);
        return this;
    }

    protected synchronized void sendCmdMessage(CmdInfo cmd, int what) {

        Message msg = handler.obtainMessage(what, cmd);
        // A zero or negative command timeout falls back to 10000 ms.
        timeout = cmd.getTimeout() > 0 ? cmd.getTimeout() : DEFAULT_TIMEOUT;
        handler.sendMessageDelayed(msg, timeout);
    }

    protected void enqueueCmd(CmdInfo cmd, int delay) {
        if (cmd == null) return;
        boolean enqueued = false;

        // Keeps cmdQueue sorted by due time: the command goes before the first entry due later, so
        // equal times keep arrival order; e.g. entries due at 100 and 300 and a new time of 200
        // give 100, 200, 300.
        long time = System.currentTimeMillis() + delay;
        cmd.setDelay((long) delay);
        for (int i = 0; i < cmdQueue.size(); i++) {
            CmdInfo info = cmdQueue.get(i);
            if (time < info.getTime()) {
                cmdQueue.add(i, cmd);
                enqueued = true;
                break;
            }
        }

        if (!enqueued)
            cmdQueue.add(cmd);

        handler.sendEmptyMessage(MSG_FILL_DATA);
    }

    protected void enqueueDelay(long delay) {
        CmdInfo delayCmd = new CmdInfo();
        boolean enqueued = false;
        // The delay entry is marked sync, which ReadPipe uses to wake a thread blocked in
        // readBlocking.
        long time = delayCmd.getTime() + delay;
        delayCmd.setDelay(delay);
        delayCmd.setSync(true);
        for (int i = 0; i < cmdQueue.size(); i++) {
            CmdInfo info = cmdQueue.get(i);
            if (time < info.getTime()) {
                cmdQueue.add(i, delayCmd);
                enqueued = true;
                break;
            }
        }

        if (!enqueued)
            cmdQueue.add(delayCmd);

        handler.sendEmptyMessage(MSG_FILL_DATA);
    }

    public void clearQueue() {
        currentCmd = null;
        cmdQueue.clear();
    }

    public void dispatchData(byte[] data, int what) {
        if (currentCmd != null && currentCmd.getCallback() != null) {
            currentCmd.getCallback().onSuccess(data, what);
        }
    }

    @Override
    public void onSuccess(byte[] data, int what) {
        dispatchData(data, what);
    }

    @Override
    public void onFailure(BleException exception) {
        if (currentCmd != null && currentCmd.getCallback() != null) {
            currentCmd.getCallback().onFailure(exception.setTag(currentCmd));
        }
    }

    protected void start() {
        paused = false;
        onInitSuccess(this);
    }


    @Override
    public void onInitSuccess(Pipe pipe) {
        // initCallBack is nulled after use, so only the first success or failure is reported per
        // init.
        if (initCallBack != null) {
            initCallBack.onInitSuccess(pipe);
            initCallBack = null;
        }
    }

    @Override
    public void onInitFailure(String msg) {
        if (initCallBack != null) {
            initCallBack.onInitFailure(msg);
            initCallBack = null;
        }
    }

    /**
     * Pauses the pipe, drops queued commands and removes every pending handler message and
     * runnable, including timeouts; currentCmd is left as it is.
     */
    public void reset() {
        paused = true;
        if (cmdQueue.size() > 0)
            cmdQueue.clear();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return uuidPacket.getCharacteristicUuid();
    }
}
