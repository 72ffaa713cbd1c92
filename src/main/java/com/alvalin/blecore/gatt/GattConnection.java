/*
 * Manages one GATT link to a device: a delayed connect with a time limit, a queue that runs one
 * GATT command at a time, and a teardown that fails pending work and reports a reason code.
 * Callbacks from the Bluetooth stack arrive in gattCallback and are reposted to handler, where
 * results, timeouts and queue state are handled. After connecting, service discovery runs as a
 * command. A command holds executingCommand until a successful result, an MTU answer or its 30 s
 * timeout, while later ones wait in commandQueue; closeGatt empties both and tells the listener.
 */
package com.alvalin.blecore.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.alvalin.SmartBle;
import com.alvalin.blecore.common.UUIDStorage;
import com.alvalin.blecore.util.ByteUtils;
import com.alvalin.blecore.util.Callback;
import com.alvalin.protocal.utils.Logger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

@SuppressLint("NewApi")
public class GattConnection {
    private static final String TAG = "GattConnection";
    /**
     * Limit from connectGatt until onConnectionStateChange arrives, 30,000 ms; reaching it runs
     * onConnectTimeout, which closes the link.
     */
    private static final long CONNECT_TIMEOUT_MS = 1000 * 30L;
    private static final long RETRY_DELAY_MS = 1L * 1000L;
    /**
     * Pause between connect() and the real connectGatt call.
     */
    private static final long CONNECT_DELAY_MS = 200L;
    private static final long IDLE_TIMEOUT_MS = 1000L * 60 * 30;
    /**
     * Limit for each command, 30,000 ms, armed when the command starts and cancelled when it
     * succeeds; reaching it fails the command and closes the link.
     */
    private static final long COMMAND_TIMEOUT_MS = 1000 * 30L;

    /**
     * Phase of the current attempt; change it only through setAttempt so the attempt listener
     * hears every step.
     */
    private GattConnectionAttempt attempt;

    /**
     * Static, so it affects every connection; it is read after each successful service discovery
     * to decide whether the MTU request is queued.
     */
    public static Boolean requestMtuEnabled = true;

    /**
     * The no-argument constructor binds to the Looper of the thread that builds this object, so
     * that thread must have one; all posted callbacks, the delayed connect and both timeouts run
     * there.
     */
    private final Handler handler = new Handler();
    private GattConnectionAttemptListener attemptListener;
    private final BluetoothDevice device;
    private final GattListener listener;

    /**
     * Connect-timeout countdown: starting at 10, the first ten timeouts close with reason 2; the
     * eleventh finds 0, closes with reason 3 and resets to 5, which the decrement turns into 4, so
     * from then on every fifth timeout (16th, 21st) uses reason 3.
     */
    private int connectingTimeoutTimes = 10;

    private BluetoothGatt gatt;
    /**
     * Commands waiting, first in first out, while executingCommand is set; runNextCommand takes
     * the head, and closeGatt fails and drops the rest.
     */
    private final Queue<GattCommand> commandQueue = new ArrayDeque<GattCommand>();
    /**
     * Set only by disconnect(0): new commands are rejected, and the next success closes the link
     * instead of starting a queued command; every closeGatt clears it.
     */
    private boolean forceDisconnect = false;
    private boolean logEnabled = true;
    /**
     * The single command in flight, or null; results that arrive while it is null are ignored, so
     * a late callback after a close or timeout does nothing.
     */
    private GattCommand executingCommand = null;
    /**
     * One shared instance, so removeCallbacks in cancelCommandTimeout can find and drop the
     * pending post.
     */
    private final Runnable commandTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onCommandTimeout();
        }
    };

    private final Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onConnectTimeout();
        }
    };

    private final Context context;

    /**
     * Called on a Bluetooth stack thread; each method only logs and posts, so the real handling
     * runs on handler in arrival order.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            if (characteristic != null) {
                Logger.info(TAG, "onCharacteristicRead:mProperties " + characteristic.getProperties() + ",value = "
                        + characteristic.getValue()
                        + ", status " + status);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null characteristic or a null value reaches the command as an empty array.
                    GattConnection.this.onCharacteristicReadResult(getCharacteristicValue(characteristic), status);
                }
            });
        }


        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            if (characteristic != null) {
                Logger.info(TAG, "onCharacteristicWrite:mProperties " + characteristic.getProperties() + ",value = " + characteristic.getValue() + ", status " + status);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GattConnection.this.onCharacteristicWriteResult(status);
                }
            });
        }


        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            if (characteristic != null) {
                Logger.info(TAG,
                        "onCharacteristicChanged:" + "mProperties " + characteristic.getProperties()
                                + ",value = " + ByteUtils.bytesToString(characteristic.getValue()));
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Passes both the service and the characteristic UUID, since the same
                    // characteristic UUID can appear under several services.
                    GattConnection.this.onCharacteristicChanged2(characteristic.getService().getUuid(), characteristic.getUuid(),
                            getCharacteristicValue(characteristic));
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, final int mtu, final int status) {
            Logger.info(TAG, "onMtuChanged new mtu: " + mtu + ", status " + status);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The status is forwarded unchanged, and the running MTU command ends whatever
                    // that status is.
                    GattConnection.this.notifyMtuChanged(mtu, status);
                }
            });
            super.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            if (descriptor != null) {
                Logger.info(TAG, "onDescriptorWrite:" + "value " + descriptor.getValue() + ", status = " + status);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GattConnection.this.onDescriptorWriteResult(status);
                }
            });
        }


        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
            Logger.info(TAG, "onConnectionStateChange:" + "status " + status + ", " + "newState = " + newState);
            // Removed here on the stack thread, before posting, so the connect timeout cannot fire
            // while the state change still waits in handler's queue.
            stopConnectTimeout();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GattConnection.this.onConnectionStateChanged(newState, status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            Logger.info(TAG, "onServicesDiscovered:" + "status = " + status);
            handler.post(new Runnable() {

                @Override
                public void run() {

                    // Service UUIDs are only logged; the status alone decides what happens to the
                    // discovery command.
                    List<BluetoothGattService> services = gatt.getServices();
                    for (BluetoothGattService bluetoothGattService : services) {
                        Logger.info(TAG, bluetoothGattService.getUuid().toString());
                    }

                    GattConnection.this.onServicesDiscoveredResult(status);
                }
            });
        }
    };

    /**
     * The attempt listener is not yet set, so this IDLE state is never reported.
     */
    GattConnection(Context context, BluetoothDevice device, GattListener listener) {
        this.context = context;
        this.device = device;
        this.listener = listener;
        setAttempt(GattConnectionAttempt.IDLE);
    }

    public void setAttemptListener(GattConnectionAttemptListener attemptListener) {
        this.attemptListener = attemptListener;
    }

    /**
     * True only for CONNECTING_PASSIVE; the phases that connect() sets do not count.
     */
    public boolean isConnecting() {
        return (this.attempt == GattConnectionAttempt.CONNECTING_PASSIVE);
    }

    /**
     * Only CONNECTING_ACTIVE_SUCCESS counts; CONNECTING_PASSIVE_SUCCESS reads as not connected.
     */
    public boolean isConnected() {
        return (this.attempt == GattConnectionAttempt.CONNECTING_ACTIVE_SUCCESS);
    }

    /**
     * Marks the wait, then after 200 ms connects only if Bluetooth is on; if it is off, nothing
     * here retries, and the state stays WAITING_TO_START_CONNECTING.
     */
    public void connect() {
        setAttempt(GattConnectionAttempt.WAITING_TO_START_CONNECTING);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "delay 200ms to do gattConnect");
                connectIfBluetoothEnabled();
            }
        }, CONNECT_DELAY_MS);

    }

    private void connectIfBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.isEnabled()) {
            doConnect();
        } else {
            Logger.warn(TAG, "Bluetooth is not enabled, just wait for it to be enabled!");
        }
    }

    /**
     * The phase is set and the timeout armed before connectGatt, so a connect that never reports a
     * state change still ends in onConnectTimeout.
     */
    private void doConnect() {
        Logger.info(TAG, "start real gattconnect:Connecting to " + (device != null ? device.getAddress() : "null"));
        setAttempt(GattConnectionAttempt.CONNECTING_ACTIVE);
        startConnectTimeout(CONNECT_TIMEOUT_MS);
        // autoConnect false asks for a direct connection; from API 23 the LE transport is given
        // explicitly.
        if (Build.VERSION.SDK_INT >= 23) {
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, gattCallback);
        }
    }

    /**
     * reason为0时为主动断开：若有命令正在执行，则等待其结束后再关闭
     */
    public void disconnect(int reason) {
        Logger.info(TAG, "beging disconnect:mExecutingCommand = " + executingCommand + ", reason = " + reason);
        // Any nonzero reason clears a pending reason-0 wait and closes at once.
        forceDisconnect = (reason == 0);
        // Closes now when idle or for a nonzero reason; with reason 0 and a command running, the
        // close comes from runNextCommand after the command succeeds, or from onCommandTimeout if
        // it does not.
        if (executingCommand == null || reason != 0) {
            closeInternal(reason);
        } else {
            Logger.info(TAG, "Waiting for current command to finish");
            // closeGatt(0) calls onDisconnecting again when the close runs, so on this path the
            // listener hears it twice.
            listener.onDisconnecting();
        }
    }

    private void closeInternal(int reason) {
        closeGatt(reason);
    }

    private void close() {
        Logger.infoWithThrowable(TAG, "GattConnection:close", new Throwable());
        closeGatt(0);
    }

    private void closeGatt(int reason) {
        Logger.info(TAG, "gatt Closing..., reason = " + reason);
        // Only reasons 0 and 4 announce onDisconnecting; timeouts, drops and reason 3 go straight
        // to onClosed.
        if (reason == 0 || reason == 4) {
            listener.onDisconnecting();
        }
        if (this.gatt != null) {
            // Cancelled first so the command timeout cannot fire during teardown.
            cancelCommandTimeout();
            // Walks a copy, so an onError that queues another command does not disturb the loop,
            // and whatever it queues is dropped by the clear below; queued commands fail before
            // the running one.
            for (GattCommand command : new ArrayList<GattCommand>(commandQueue)) {
                command.onError(new RuntimeException("Got disconnected"));
            }
            commandQueue.clear();
            if (executingCommand != null) {
                executingCommand.onError(new RuntimeException("Got disconnected"));
                executingCommand = null;
            }
            // If disconnect or close throws, close is tried once more on its own; failures are
            // only logged, and teardown continues.
            try {
                this.gatt.disconnect();
                this.gatt.close();
            } catch (Throwable t) {
                Logger.info(TAG, "BluetoothGatt.close() threw: " + t);
                try {
                    this.gatt.close();
                } catch (Throwable t2) {
                    Logger.info(TAG, "BluetoothGatt.close() threw: " + t2);
                }
            }

            // With gatt null, lookups report missing services and notifications are dropped.
            this.gatt = null;
            Logger.info(TAG, "clear gatt now...");
        }
        // Runs even when gatt was already null, so onClosed is sent for every call.
        this.forceDisconnect = false;
        this.listener.onClosed(reason);
    }

    /**
     * onConnectTimeout:连接超时处理，根据attempt的状态更新状态，并关闭gatt
     */
    private void onConnectTimeout() {
        Logger.info(TAG, "Connection too long, terminate and retry the whole connection if need, " +
                "ConnectingTimeoutTimes = " + connectingTimeoutTimes);
        // Any phase other than CONNECTING_ACTIVE is recorded as a passive timeout.
        if (this.attempt == GattConnectionAttempt.CONNECTING_ACTIVE) {
            setAttempt(GattConnectionAttempt.CONNECTING_ACTIVE_TIMED_OUT_FORCED);
        } else {
            setAttempt(GattConnectionAttempt.CONNECTING_PASSIVE_TIMED_OUT);
        }
        if (connectingTimeoutTimes > 0) {
            closeGatt(2);
        } else {
            closeGatt(3);
            // Reset before the decrement below, so the next cycle begins at 4.
            connectingTimeoutTimes = 5;
        }
        connectingTimeoutTimes--;
    }

    protected void onConnectionLost() {
        // Reason 1 skips onDisconnecting and fails all commands.
        closeGatt(1);
    }

    public boolean hasService(UUID serviceId) {
        return this.gatt != null && this.gatt.getService(serviceId) != null;
    }

    /**
     * Empty when there is no gatt, or before discovery has filled its services.
     */
    public List<UUID> getServiceUuids() {
        List<UUID> list = new ArrayList<UUID>();
        if (this.gatt != null) {
            for (BluetoothGattService service : this.gatt.getServices()) {
                list.add(service.getUuid());
            }
        }
        return list;
    }

    public boolean hasCharacteristic(UUID serviceId, UUID characteristicId) {
        return this.gatt != null && this.gatt.getService(serviceId) != null &&
                this.gatt.getService(serviceId).getCharacteristic(characteristicId) != null;
    }

    public boolean refreshGattCache() {
        return GattRefresh.refresh(this.gatt);
    }

    /**
     * The characteristic is looked up now, though the read may run later from the queue; when it
     * is missing, the callback fails at once, and a null callback is skipped.
     */
    public void readCharacteristic(UUID service, UUID uuid, ReadCallback callback, String name) {
        if (logEnabled) {
            Logger.info(TAG, "read: " + service + " / " + uuid);
        }
        BluetoothGattCharacteristic ch = findCharacteristic(service, uuid);
        if (ch != null) {
            runCommand(new GattReadCommand(ch, callback, name));
        } else {
            Logger.info(TAG, "Read failed!");
            if (callback != null) {
                callback.onError(new RuntimeException("Couldn't find characteristic!"));
            }
        }
    }

    public void writeCharacteristic(UUID service, UUID uuid, byte[] data, Callback<Void> callback, String name) {
        if (logEnabled) {
            Logger.info(TAG, "write: " + service + " / " + uuid);
        }
        BluetoothGattCharacteristic ch = findCharacteristic(service, uuid);
        if (ch != null) {
            // The logging flag is captured now, so later setLogEnabled calls do not affect this
            // queued write.
            runCommand(new GattWriteCommand(ch, data, callback, logEnabled, name));
        } else {
            Logger.info(TAG, "Write failed!");
            if (callback != null) {
                callback.onFailure(new RuntimeException("Write failed. Didn't find characteristic!"));
            }
        }
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    void setNotification(UUID service, UUID characteristic, Callback<Void> callback) {
        Logger.info(TAG, "Set notification: " + service + " / " + characteristic);
        BluetoothGattCharacteristic ch = findCharacteristic(service, characteristic);
        if (ch != null) {
            // Always asks to enable; this method has no path that turns a notification off.
            runCommand(new GattSetNotificationCommand(ch, true, callback));
        } else {
            Logger.warn(TAG, "Setting notification failed!");
            if (callback != null) {
                callback.onFailure(new RuntimeException("Didn't find characteristic!"));
            }
        }
    }

    /**
     * Checks run in order: global data switch, pending reason-0 disconnect, then start or queue; a
     * rejected command fails synchronously through onError and is never queued.
     */
    private void runCommand(GattCommand command) {
        Logger.info(TAG, "runCommand:isForceDisconnect = " + this.forceDisconnect + ", getDataEnable() = " + SmartBle.getInstance().getDataEnable());
        if (!SmartBle.getInstance().getDataEnable()) {
            Logger.info(TAG, "runCommand:data is not enable.");
            command.onError(new RuntimeException("data is not enable"));
            return;
        }
        if (this.forceDisconnect) {
            Logger.info(TAG, "Rejecting new command since we're disconnecting");
            command.onError(new RuntimeException("Disconnecting"));
            return;
        }
        if (this.executingCommand == null) {
            if (logEnabled) {
                Logger.info(TAG, "Starting command directly: " + command.getClass().getSimpleName());
            }
            // The timeout is armed before execute, so a runNextCommand called inside execute, as
            // the refused MTU request does, cancels it instead of leaving a stray timer.
            this.executingCommand = command;
            startCommandTimeout(COMMAND_TIMEOUT_MS);
            command.execute(this.gatt);
        } else {
            if (logEnabled) {
                Logger.info(TAG, "Queuing command");
            }
            this.commandQueue.add(command);
        }
    }

    /**
     * Null when there is no gatt, the service is missing or the characteristic is missing; the log
     * names which lookup failed.
     */
    private BluetoothGattCharacteristic findCharacteristic(UUID service, UUID uuid) {
        BluetoothGattService serviceObj = null;
        if (this.gatt != null) {
            serviceObj = gatt.getService(service);
        }
        if (serviceObj != null) {
            BluetoothGattCharacteristic ch = serviceObj.getCharacteristic(uuid);
            if (ch != null) {
                return ch;
            } else {
                Logger.info(TAG, "Characteristic not found: " + uuid);
            }
        } else {
            Logger.info(TAG, "Service not found: " + service);
        }
        return null;
    }

    private void notifyMtuChanged(int mtu, int status) {
        // The listener hears every MTU callback, even when no MTU command is running.
        if (this.listener != null) {
            this.listener.onMtuChanged(mtu, status);
        }
        // Any answer, whatever its status, ends the queued MTU request.
        if (executingCommand != null && "requestMtu".equals(executingCommand.name)) {
            runNextCommand();
        }
    }

    private void onCharacteristicReadResult(byte[] value, int status) {
        if (this.executingCommand == null) {
            return;
        }
        if (logEnabled) {
            Logger.info(TAG, "Characteristic read (status = " + status + "), " + value.length + ", " + ByteUtils.bytesToString(value));
        }
        // A nonzero status leaves the command running with its timer armed, so it ends in
        // onCommandTimeout, which closes the link with reason 2.
        if (status == 0) {
            executingCommand.onCharacteristicRead(value);
            runNextCommand();
        }
    }

    private void onCharacteristicWriteResult(int status) {
        if (this.executingCommand == null) {
            return;
        }
        if (logEnabled) {
            Logger.info(TAG, "Characteristic written (status = " + status + ")");
        }
        // As with reads, a failed write is left to the command timeout.
        if (status == 0) {
            executingCommand.onCharacteristicWritten();
            runNextCommand();
        }

    }

    private void onDescriptorWriteResult(int status) {
        if (executingCommand == null) {
            return;
        }
        if (logEnabled) {
            Logger.info(TAG, "Descriptor written (status = " + status + ")");
        }
        // A failed descriptor write also waits for the command timeout.
        if (status == 0) {
            executingCommand.onDescriptorWritten();
            runNextCommand();
        }
    }

    /**
     * Reached only after a successful result, or once the MTU request is answered or refused. With
     * forceDisconnect set, queued commands are not started, and closeInternal(0) fails them
     * instead.
     */
    private void runNextCommand() {
        Logger.info(TAG, "Command succeeded, isForceDisconnect = " + this.forceDisconnect);
        cancelCommandTimeout();
        if (this.forceDisconnect) {
            // The flag is cleared and executingCommand nulled first, so closeGatt does not fail
            // the command that just succeeded.
            this.forceDisconnect = false;
            executingCommand = null;
            closeInternal(0);
        } else {
            // An empty queue gives null, leaving the link idle, so the next runCommand starts
            // directly.
            executingCommand = commandQueue.poll();
            if (executingCommand != null) {
                if (logEnabled) {
                    Logger.info(TAG, "Executing queued command: " + executingCommand.getClass().getSimpleName());
                }
                startCommandTimeout(COMMAND_TIMEOUT_MS);
                executingCommand.execute(gatt);
            } else {
                Logger.info(TAG, "No command in queue");
            }
        }
    }

    private void onCharacteristicChanged2(UUID serviceUuid, UUID uuid, byte[] value) {
        // Notifications that arrive after a close are dropped.
        if (this.gatt == null) {
            return;
        }
        if (this.logEnabled) {
            Logger.info(TAG, "Characteristic changed: " + uuid);
        }
        this.listener.onCharacteristicChanged(serviceUuid, uuid, value);
    }

    private void onConnectionStateChanged(int newState, int gattStatus) {
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            // A normal connect comes from doConnect in CONNECTING_ACTIVE, so it becomes
            // CONNECTING_ACTIVE_SUCCESS and isConnected turns true.
            if (attempt == GattConnectionAttempt.CONNECTING_ACTIVE) {
                setAttempt(GattConnectionAttempt.CONNECTING_ACTIVE_SUCCESS);
            } else if (attempt == GattConnectionAttempt.CONNECTING_PASSIVE) {
                setAttempt(GattConnectionAttempt.CONNECTING_PASSIVE_SUCCESS);

            } else {
                // Any other phase is reset to IDLE, yet services are still discovered below.
                setAttempt(GattConnectionAttempt.IDLE);
                Logger.info(TAG, "Weird connectionPhaseState, should not happen: " + attempt);
            }

            Logger.info(TAG, "STATE_CONNECTED, and gattstatus = " + gattStatus);
            // Discovery goes through runCommand, so it waits behind any command already running
            // and is rejected while data is disabled.
            discoverServices();
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            Logger.info(TAG, "STATE_DISCONNECTED, and gattstatus = " + gattStatus);
            if (gattStatus != BluetoothGatt.GATT_SUCCESS) {
                Logger.info(TAG, "Disconnected with an error code. (Don't) Remove bond here.");
            }
            cancelCommandTimeout();
            // A drop during CONNECTING_ACTIVE is recorded as a timeout; in every case the link
            // closes with reason 2, failing all commands.
            if ((this.gatt != null) && (attempt == GattConnectionAttempt.CONNECTING_ACTIVE)) {
                setAttempt(GattConnectionAttempt.CONNECTING_ACTIVE_TIMED_OUT);
            }
            closeGatt(2);
        } else {
            Logger.warn(TAG, "Unknown connection state!");
        }
        // Called after closeGatt, so for a disconnect the listener gets onClosed before this state
        // change.
        this.listener.onConnectionStateChanged(newState, gattStatus);
    }

    private void startConnectTimeout(long timeoutByScan) {
        Logger.info(TAG, "startConnectGattTimeout, timeoutTime: " + CONNECT_TIMEOUT_MS + ", mHandler = " + handler);
        // Any earlier post is removed first, so at most one connect timeout is pending.
        handler.removeCallbacks(connectTimeoutRunnable);
        handler.postDelayed(connectTimeoutRunnable, timeoutByScan);
    }

    /**
     * Public and called from the stack thread in onConnectionStateChange; removing a Handler
     * callback works from any thread.
     */
    public void stopConnectTimeout() {
        Logger.info(TAG, "stopConnectGattTimeout, timeoutTime = " + CONNECT_TIMEOUT_MS + ", mHandler = " + handler);
        handler.removeCallbacks(connectTimeoutRunnable);
    }

    /**
     * Available from API 21. The request runs through the command queue, because the stack takes
     * one GATT operation at a time. The return value only says the request was sent, and the
     * negotiated size arrives in onMtuChanged, which starts the next command; a refused request
     * starts it at once.
     */
    private void requestMtu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            runCommand(new GattCommand("requestMtu") {
                @Override
                public void execute(BluetoothGatt gatt) {
                    // onMtuChanged
                    if (!gatt.requestMtu(512)) {
                        Logger.warn(TAG, "Failed to requestMtu");
                        runNextCommand();
                    } else {
                        Logger.warn(TAG, "Succeed to requestMtu");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Only logs, so a rejected MTU request never reaches the listener.
                    Logger.warn(TAG, "Failed to requestMtu: " + e.getMessage());
                }
            });
        }
    }

    private void discoverServices() {
        // On success, UUID index detection runs, then the optional MTU request is queued, then the
        // listener, whose commands wait behind it. Failure is ignored, so onServicesDiscovered is
        // not called.
        runCommand(new GattDiscoverServicesCommand(new Callback<Void>() {

            @Override
            public void onSuccess(Void value) {
                UUIDStorage.detectUuidIndex(GattConnection.this);
                if (requestMtuEnabled) {
                    requestMtu();
                }
                listener.onServicesDiscovered();
            }

            @Override
            public void onFailure(Throwable error) {
            }
        }));
    }

    private void onServicesDiscoveredResult(int status) {
        Logger.info(TAG, "mExecutingCommand = " + executingCommand);
        if (executingCommand == null) {
            return;
        }
        // A failed discovery keeps the command until its timeout closes the link.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            executingCommand.onServicesDiscovered();
            runNextCommand();
        }
    }

    private byte[] getCharacteristicValue(BluetoothGattCharacteristic characteristic) {
        if (characteristic != null && characteristic.getValue() != null) {
            // Cloned so that later changes to the characteristic's buffer do not alter what
            // commands and listeners hold.
            return characteristic.getValue().clone();
        }
        return new byte[0];
    }

    private void onCommandTimeout() {

        Logger.info(TAG, "Timed out!");
        // Fails the running command, if any, then closes with reason 2, which also fails
        // everything queued; the command is not retried.
        if (executingCommand != null) {
            executingCommand.onError(new RuntimeException("Timeout"));
            executingCommand = null;
            if (logEnabled) {
                Logger.info(TAG, "excute commond error, disconnect");
            }
        }

        closeGatt(2);
    }

    private void startCommandTimeout(long time) {
        if (logEnabled) {
            Logger.info(TAG, "Starting timeout");
        }
        // Does not remove an earlier post; callers start a timer only when none is pending.
        handler.postDelayed(commandTimeoutRunnable, time);
    }

    private void cancelCommandTimeout() {
        if (logEnabled) {
            Logger.info(TAG, "Canceling timeout");
        }
        handler.removeCallbacks(commandTimeoutRunnable);
    }

    private void setAttempt(GattConnectionAttempt newState) {
        // Every phase change passes here with no check for a repeat, so the listener may hear the
        // same state twice.
        this.attempt = newState;
        if (this.attemptListener != null) {
            this.attemptListener.onAttemptChanged(newState);
        }
    }
}
