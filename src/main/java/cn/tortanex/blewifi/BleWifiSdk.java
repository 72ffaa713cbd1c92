/*
 * Sends Wi-Fi settings to a Bluetooth LE device and waits for its reply. configureWithTimeout
 * checks Bluetooth availability and the connect permission, starts a timeout timer and opens a
 * GATT connection. Once services are discovered, the notify characteristic is subscribed and the
 * config text from DataHandler (token, SSID, password) is written in pieces through writeQueue,
 * each write completion calling handleNext for the next one. Notifications are appended to
 * receiveBuffer and re-parsed after each arrival until a reply with a devUID is found, which is
 * reported as success before the link is closed. Outcomes go through notifyResult, whose timer
 * check lets only the first outcome of a run reach the callback; failures before connecting use
 * notifyDirect, and scanning is handled on its own by startScan and stopScan.
 */
package cn.tortanex.blewifi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.calsalio.log.Logc;

import cn.tortanex.sdk.blev5x.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BleWifiSdk {
    private static final String TAG = "BleWifiSdk";

    /**
     * Result codes passed to ConfigCallback.onResult: zero on success, a distinct negative value
     * for each failure.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NO_BLUETOOTH_SERVICE = -1;
    public static final int CODE_NO_ADAPTER = -2;
    public static final int CODE_DEVICE_NOT_FOUND = -3;
    public static final int CODE_PERMISSION_DENIED = -4;
    public static final int CODE_CONFIG_IN_PROGRESS = -5;
    public static final int CODE_DISCONNECTED = -6;
    public static final int CODE_SERVICE_NOT_FOUND = -7;
    public static final int CODE_CHARACTERISTIC_NOT_FOUND = -8;
    public static final int CODE_UNKNOWN_ERROR = -9;
    public static final int CODE_TIMEOUT = -10;

    /**
     * Service and characteristic UUIDs that setupCharacteristics looks up on the device; replies
     * arrive on the notify one, config pieces go to the write one.
     */
    public static final String SERVICE_UUID = "0000D001-0000-1000-8000-00805F9B34FB";
    public static final String NOTIFY_CHARACTERISTIC_UUID = "00000002-0000-1000-8000-00805F9B34FB";
    public static final String WRITE_CHARACTERISTIC_UUID = "00000001-0000-1000-8000-00805F9B34FB";

    /**
     * On success data is the parsed DataHandler.DataIn; on every failure it is null.
     */
    public interface ConfigCallback {
        void onResult(int code,
                      @NonNull String msg,
                      @Nullable Object data);
    }

    /**
     * Non-null only while a run awaits its outcome: notifyResult delivers only when it is set and
     * then clears it, and disconnect clears it too, so later events of the same run are logged and
     * dropped.
     */
    CountDownTimer timeoutTimer;
    BluetoothGattCharacteristic writeCharacteristic, notifyCharacteristic;
    BluetoothLeScanner scanner;
    ScanCallback scanCallback;
    /**
     * Non-null from connectGatt until disconnect; configureWithTimeout refuses to start a run
     * while it is set.
     */
    BluetoothGatt gatt;
    /**
     * The callback, context and the four strings are kept from the last configure call: the GATT
     * callbacks read them, and retry replays them.
     */
    ConfigCallback callback;
    Context context;
    String deviceAddress;
    String ssid;
    String password;
    String token;
    byte[] lastPayload;
    /**
     * Accumulates notification bytes for the whole run and is cleared only when a run starts, so a
     * reply split across notifications is re-parsed from its first byte each time; a run can hold
     * at most 10,000 bytes.
     */
    ByteBuffer receiveBuffer = ByteBuffer.allocate(10_000);
    ConcurrentLinkedQueue<byte[]> pendingChunks = new ConcurrentLinkedQueue<>();
    /**
     * Holds the outgoing pieces; the constructor registers writeBytes as the handler for each
     * item.
     */
    SequenceQueue<byte[]> writeQueue = new SequenceQueue<>();

    public BleWifiSdk() {
        writeQueue.setItemHandler(data -> writeBytes(data));
    }

    /**
     * Decodes everything received so far as UTF-8 and parses it; nothing is consumed on a miss, so
     * for a reply arriving as three notifications the first two parses fail and are logged, and
     * the third sees the whole text. Success needs the parsed object, its data and its devUID all
     * non-null, and is reported before disconnect because disconnect clears the timer that
     * notifyResult checks.
     */
    private void processReceivedBuffer() {
        int byteLen = receiveBuffer.position();
        byte [] bytes = new byte[byteLen];

        if (byteLen == 0) {
            return;
        }

        System.arraycopy(receiveBuffer.array(), 0, bytes, 0, byteLen);

            String content = new String(bytes, StandardCharsets.UTF_8);

            DataHandler.DataIn dataObj = DataHandler.parse(content);

            if (dataObj != null && dataObj.getData() != null && dataObj.getData().devUID != null) {
                Logc.debug("OK: " + content);
                notifyResult(callback, CODE_SUCCESS, content, dataObj);
                disconnect();
            } else {
                Logc.debug("Content <<" + content + ">> parsed to unexpected object: " + (dataObj==null?"null": new Gson().toJson(dataObj)));
            }
    }

    /**
     * Writes the enable-notification value to the characteristic's standard client configuration
     * descriptor (UUID 0x2902) so the device starts sending notifications; only the first match is
     * written, and nothing happens if none is listed. The write goes through the gatt field, not a
     * parameter.
     */
    @SuppressLint("MissingPermission")
    private void enableNotifications(@NonNull BluetoothGattCharacteristic characteristic) {
        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
        UUID cccd = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        for (BluetoothGattDescriptor descriptor : descriptors) {
            Log.d(TAG, "Found descriptor: " + descriptor.getUuid().toString() + " for char " + characteristic.getUuid());
            if (!cccd.equals(descriptor.getUuid())) {
                continue;
            }
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            boolean ok = gatt.writeDescriptor(descriptor);
            Log.d(TAG, "Write descriptor to enable notification returns " + ok);
            break;
        }
    }

    /**
     * Maps each discovered service to its characteristics and logs every UUID and property
     * bitmask; the result reflects only what service discovery has already found.
     */
    public static Map<BluetoothGattService, List<BluetoothGattCharacteristic>> getServicesAndCharacteristics(@NonNull BluetoothGatt gatt) {
        Map<BluetoothGattService, List<BluetoothGattCharacteristic>> ss = new HashMap<>();
        for (BluetoothGattService service : gatt.getServices()) {
            List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
            ss.put(service, chars);
            Log.d(TAG, "Found service " + service.getUuid());
            for (BluetoothGattCharacteristic ch : chars) {
                Log.d(TAG, "  Found characteristic " + ch.getUuid() + ", property=" + ch.getProperties());
            }
        }
        return ss;
    }

    /**
     * Drives the run: connecting leads to service discovery, discovery to subscription and the
     * config write, write completions advance the queue, and notifications feed the receive
     * buffer. Overrides that only call super leave the default behaviour.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            int pos = receiveBuffer.position();
            byte [] data = characteristic.getValue();
            if (data == null) {
                return;
            }
            // A piece that would overflow the buffer is dropped whole rather than truncated, and
            // the parse is skipped for it.
            if (data.length > receiveBuffer.remaining()) {
                Log.w(TAG, "Characteristic changed data of " + data.length + " bytes exceeds receive buffer remaining " + receiveBuffer.remaining() + ", dropped");
                return;
            }
            receiveBuffer.put(data);
            Log.d(TAG, "Characteristic changed data=" + Codec3A.toHex(data));
            processReceivedBuffer();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.d(TAG, "Characteristic Read " + characteristic + ", data=" + Codec3A.toHex(characteristic.getValue()));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            byte[] data = characteristic.getValue();
            // The written payload carries the Wi-Fi credentials, so only its length is logged
            Log.d(TAG, "Characteristic written " + characteristic.getUuid() + ", length=" + data.length);
            // Each acknowledged write releases the next queued piece, so pieces go out one at a
            // time and in order.
            writeQueue.handleNext();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.d(TAG, "status=" + status + ", newState=" + newState);
            // The status argument is not checked: any transition to connected starts discovery.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Reaches the callback only if the timer is still set; after a success or a
                // disconnect call notifyResult just logs it.
                notifyError(callback, CODE_DISCONNECTED, "Disconnected before configure finished");
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            Log.d(TAG, "onMtuChanged mtu= " + mtu + ", status=" + status);
        }

        @Override
        public void onPhyRead(@SuppressLint("MissingPermission") BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyRead(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onServiceChanged(@NonNull BluetoothGatt gatt) {
            super.onServiceChanged(gatt);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // The config write follows setup even when setup reported an error; writeBytes then
            // returns false while writeCharacteristic is null.
            setupCharacteristics(gatt, status);
            sendText(DataHandler.getConfigData(token, ssid, password));
        }
    };

    /**
     * Writes one piece and returns false when there is no connection or write characteristic. If
     * the stack rejects the write, the calling thread sleeps 2 s and tries once more, and the
     * second result is returned.
     */
    private boolean writeBytes(byte[] data) {
        if (gatt != null && writeCharacteristic != null) {
            this.lastPayload = data;
            writeCharacteristic.setValue(data);
            boolean ok = gatt.writeCharacteristic(writeCharacteristic);
            // The payload carries the Wi-Fi credentials, so only its length is logged
            Log.d(TAG, "Writing " + data.length + " bytes, result=" + ok + ", char=" + writeCharacteristic.getUuid());
            if (!ok) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ok = gatt.writeCharacteristic(writeCharacteristic);
                Log.d(TAG, "Re-Writing " + data.length + " bytes, result=" + ok + ", char=" + writeCharacteristic.getUuid());
            }
            return ok;
        }

        return false;
    }

    /**
     * Starts the queue from the main looper after enqueueData's delay.
     */
    private void sendNext() {
        writeQueue.handleNext();
    }

    private void sendText(@NonNull String data) {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        enqueueData(bytes);
    }

    @SuppressLint("MissingPermission")
    private void enqueueData(@NonNull byte[] data) {
        // The bytes go to ByteUtils.split with 20 as its size argument, and every resulting piece
        // is queued in order.
        writeQueue.addAll(ByteUtils.split(data, 20));
        // Only the first write is started here, 1 s later on the main thread; the rest follow from
        // onCharacteristicWrite.
        new Handler(Looper.getMainLooper()).postDelayed(() -> sendNext(), 1000);
    }

    private void notifyError(@Nullable ConfigCallback callback, int code, @NonNull String msg) {
        notifyResult(callback, code, msg, null);
    }

    /**
     * Reports failures found before any timer exists, bypassing the timer check in notifyResult;
     * data is always null.
     */
    private void notifyDirect(@Nullable ConfigCallback callback, int code, @NonNull String msg) {
        // Posted, not called inline: a caller that retries from its callback would otherwise
        // re-enter configure until the stack overflows.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(code, msg, null));
        }
    }

    /**
     * Synchronized so the timeout timer and a GATT event cannot both deliver: the first caller
     * cancels and clears the timer and calls back inline on its own thread, and any later caller
     * finds the timer null and only logs. Errors pass null as dataObj.
     */
    private synchronized void notifyResult(@Nullable ConfigCallback callback, int code, @NonNull String msg, DataHandler.DataIn dataObj) {
        if (timeoutTimer != null) {
            Log.d(TAG, "timer cancelled");
            timeoutTimer.cancel();
            new Throwable("").printStackTrace();

            timeoutTimer = null;

            // send event
            if (callback != null) {
                callback.onResult(code, msg, dataObj);
            }
        } else {
            if (callback != null) {
                Log.d(TAG, "Skip notifying state " + code +  ", msg=" + msg + ", since timer is null");
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void setupCharacteristics(@NonNull BluetoothGatt gatt, int status) {
        Map<BluetoothGattService, List<BluetoothGattCharacteristic>> ss = getServicesAndCharacteristics(gatt);

        // Cleared first so characteristics from an earlier connection never survive a failed
        // lookup.
        notifyCharacteristic = null;
        writeCharacteristic = null;
        UUID serviceUuid = UUID.fromString(SERVICE_UUID);
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service != null) {
            notifyCharacteristic = service.getCharacteristic(UUID.fromString(NOTIFY_CHARACTERISTIC_UUID));
            if (notifyCharacteristic == null) {
                notifyError(callback, CODE_CHARACTERISTIC_NOT_FOUND, "Characteristic not found " + NOTIFY_CHARACTERISTIC_UUID);
                return;
            }

            writeCharacteristic = service.getCharacteristic(UUID.fromString(WRITE_CHARACTERISTIC_UUID));
            if (writeCharacteristic == null) {
                notifyError(callback, CODE_CHARACTERISTIC_NOT_FOUND, "Characteristic not found " + WRITE_CHARACTERISTIC_UUID);
                return;
            }

            int properties = notifyCharacteristic.getProperties() | 0x10;
            if (properties > 0) {
                // Enables local delivery of notifications; the device side is switched on by the
                // descriptor write in enableNotifications.
                boolean ok = gatt.setCharacteristicNotification(notifyCharacteristic, true);
                Log.d(TAG, "Set notification on char " + notifyCharacteristic.getUuid() + " returns " + ok);
            }

            enableNotifications(notifyCharacteristic);

        } else {
            notifyError(callback, CODE_SERVICE_NOT_FOUND, "Service not found " + SERVICE_UUID);
        }
    }

    /**
     * disconnect first clears gatt and the timer, so configure neither refuses the call as in
     * progress nor reuses the old timer; the stored arguments are replayed with the default 10 s
     * timeout.
     */
    public void retry() {
        disconnect();
        configure(context, deviceAddress, ssid, password, token, callback);
    }

    public void configure(@NonNull Context context,
                          @NonNull String deviceAddress,
                          @NonNull String ssid,
                          @NonNull String password,
                          @Nullable String token,
                          @Nullable ConfigCallback callback) {
        configureWithTimeout(context, deviceAddress, ssid, password, token, callback, 10_000);
    }

    @SuppressLint("MissingPermission")
    public void configureWithTimeout(@NonNull Context context,
                                     @NonNull String deviceAddress,
                                     @NonNull String ssid,
                                     @NonNull String password,
                                     @Nullable String token,
                                     @Nullable ConfigCallback callback,
                                     int timeout) {
        // Arguments are stored before any check, so even a refused call replaces what retry and
        // the GATT callbacks will use.
        this.context = context;
        this.deviceAddress = deviceAddress;
        this.ssid = ssid;
        this.password = password;
        this.token = token;
        this.callback = callback;

        // A live gatt means a run is in progress; disconnect has to run before a new one can
        // start.
        if (gatt != null) {
            notifyDirect(callback, CODE_CONFIG_IN_PROGRESS, "Previous config not finished yet, you should call stopConfig first");
            return;
        }

        // Drops pieces left over from an earlier run.
        writeQueue.clear();

        BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bm == null) {
            notifyDirect(callback, CODE_NO_BLUETOOTH_SERVICE, "No bluetooth service");
            return;
        }
        BluetoothAdapter ba = bm.getAdapter();
        if (ba == null) {
            notifyDirect(callback, CODE_NO_ADAPTER, "No bluetooth adapter");
            return;
        }
        BluetoothDevice device = ba.getRemoteDevice(deviceAddress);
        if (device == null) {
            notifyDirect(callback, CODE_DEVICE_NOT_FOUND, "Device " + deviceAddress + " not found");
            return;
        }

        // From Android 12 (S) on, BLUETOOTH_CONNECT must be granted at runtime before connecting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            notifyDirect(callback, CODE_PERMISSION_DENIED, "BLUETOOTH_CONNECT permission not granted");
            return;
        }

        // A leftover timer is cancelled and restarted as it is, keeping the duration and callback
        // it was created with; a new timer is built only when none exists.
        if (timeoutTimer != null) {
            Log.d(TAG, "timer cancelled");
            timeoutTimer.cancel();
        } else {
            // CountDownTimer posts through a Handler on the creating thread, so that thread needs
            // a looping Looper. A thread without one hands the run to the main thread.
            if (Looper.myLooper() == null) {
                new Handler(Looper.getMainLooper()).post(() -> configureWithTimeout(context, deviceAddress, ssid, password, token, callback, timeout));
                return;
            }

            // Ticks every second without action; on finish it reports CODE_TIMEOUT through
            // notifyResult, which delivers it only if no other outcome came first.
            timeoutTimer = new CountDownTimer(timeout, 1_000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    notifyError(callback, CODE_TIMEOUT, "Timeout");
                }
            };
        }
        Log.d(TAG, "timer started");
        timeoutTimer.start();
        // Buffers are reset only after every check has passed, just before connecting.
        receiveBuffer.clear();
        pendingChunks.clear();

        Log.d(TAG, "Connecting " + deviceAddress);
        // From Android 6 (M) on, LE transport is requested explicitly, while older versions use
        // the plain overload; autoConnect is false in both, so a direct connection is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            this.gatt = device.connectGatt(context, false, gattCallback);
        }

    }

    /**
     * Starts an LE scan that reports to scanCallback and caches the scanner for later calls.
     * Returns false when no Bluetooth manager, adapter or scanner is available, and true once a
     * scan is started; the callback is stored so stopScan can stop it.
     */
    public boolean startScan(@NonNull Activity act, @NonNull String brand, @NonNull ScanCallback scanCallback) {

        this.scanCallback = scanCallback;
        String serviceNname = Context.BLUETOOTH_SERVICE;
        BluetoothManager bluetoothManager = (BluetoothManager) act.getSystemService(serviceNname);
        BluetoothLeScanner scanner = this.scanner;
        if (scanner != null) {
            scanner.startScan(this.scanCallback);
            Log.d(TAG, "Scan started");
        } else {
            if (bluetoothManager != null) {
                BluetoothAdapter adapter = bluetoothManager.getAdapter();
                if (adapter != null) {
                    scanner = adapter.getBluetoothLeScanner();
                    this.scanner = scanner;
                    if (scanner != null) {
                        scanner.startScan(scanCallback);
                        Log.d(TAG, "Scan started");
                        return true;
                    }
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Ends a run: cancelling and clearing the timer also makes notifyResult drop any later event,
     * and gatt is set to null in finally so a new configure can start even if close throws.
     */
    @SuppressLint("MissingPermission")
    public void disconnect() {
        if (timeoutTimer != null) {
            Log.d(TAG, "timer cancelled");
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        if (gatt != null) {
            try {
                gatt.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                gatt = null;
            }
        }
    }
    /**
     * Does nothing if no scanner was ever obtained; otherwise stops the callback stored by the
     * last startScan.
     */
    public void stopScan() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            Log.d(TAG, "Scan stopped");
        }
    }
}
