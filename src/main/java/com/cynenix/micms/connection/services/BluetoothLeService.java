/*
 * Owns one BLE GATT connection for clients bound through LocalBinder. A caller runs initialize,
 * then connect. After the connected and discovered broadcasts it runs discoverServices and
 * getGattServices, then startNotifications and writeCharacteristic. Android allows only one GATT
 * operation in flight, so descriptor and characteristic writes go through queues that the
 * callbacks drain one head at a time. Incoming values are dispatched by UUID. ECG packets are
 * decoded by DataProgress, run sample by sample through RTECG and handed to the registered
 * watchers. Command, step, battery and device-info values go out as broadcast intents.
 */
package com.cynenix.micms.connection.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.cynenix.micms.connection.filters.UuidAndBroadcastFilter;
import com.cynenix.micms.connection.process.DataProgress;
import com.cynenix.micms.interfaces.IBLEWatched;
import com.cynenix.micms.interfaces.IBLEWatcher;
import com.cynenix.micms.utils.MathUtil;
import com.cynenix.mirhythm.algthm.RTECG;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/* Bound service that manages the BLE GATT connection */
public class BluetoothLeService extends Service implements IBLEWatched {
    private final static String TAG = "BluetoothLeService";

    /* store the device address */
    private String deviceAddress;
    /**
     * Set for each ECG packet from byte 6 of the raw value, where non-zero means true. It goes
     * with every sample of that packet to RTECG.diagnose and to the watchers.
     */
    private boolean lastFlag;
    /* registered data watchers */
    private List<IBLEWatcher> watchers = new ArrayList<>();

    /* Bluetooth related variables */
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;

    /* Queues for pending descriptor and characteristic writes */
    private Queue<BluetoothGattCharacteristic> descriptorQueue = null;
    /* enable flag of the current startNotifications request */
    private boolean notificationEnable;
    /**
     * Created afresh on each STATE_CONNECTED callback, like descriptorQueue. writeCharacteristic
     * therefore must not run before the first connection is reported, and a reconnect drops
     * whatever was still queued.
     */
    private Queue<BluetoothGattCharacteristic> writeQueue = null;
    /* true while the head of writeQueue has been handed to the GATT and awaits its callback */
    private boolean writePending;


    private void broadcastAction(String str) {
        sendBroadcast(new Intent(str));
    }

    /**
     * The UUID checks are separate ifs, not else-ifs, but the constants all differ, so a value
     * matches at most one branch. A value with none of these UUIDs is dropped without any message.
     */
    private void handleCharacteristicData(BluetoothGattCharacteristic characteristic) {

        byte[] value = characteristic.getValue();
        if (UuidAndBroadcastFilter.ecgDataUuid.equals(characteristic.getUuid())) {
            // Needs 7 bytes because byte 6 is read below as the flag; 7 to 12 bytes parse as four
            // samples.
            if (value == null || value.length < 7) {
                Log.w(TAG, "Discarding short ecg packet");
                return;
            }

// sequence number from the second-to-last byte
            short sequenceNumber = (short) (value[value.length - 2] & 0xFF);
            List<Short> listSamples = DataProgress.parseSamples(value);
            if (value[6] != 0) {
                this.lastFlag = true;
            } else {
                this.lastFlag = false;
            }
            // The sequence number is masked to 0..255, so a byte of -1 gives 255. It and the flag
            // are shared by every sample of this packet.
            notifyData(listSamples, this.lastFlag, sequenceNumber);
        } if (UuidAndBroadcastFilter.commandDataUuid.equals(characteristic.getUuid())) { // read command data
            // Command replies go out raw, with no checksum check, under the extra
            // ble_commands_response.
            Intent intent = new Intent("com.cynenix.bluenrg.ACTION_GATT_COMMAND_AVAILABLE");
            intent.putExtra("ble_commands_response", value);
            sendBroadcast(intent);
        } if (UuidAndBroadcastFilter.stepDataUuid.equals(characteristic.getUuid())) { // read step data
            Intent step_data_intent = new Intent("com.cynenix.bluenrg.ACTION_GATT_STEP_AVAILABLE");
            step_data_intent.putExtra("ble_step_data", MathUtil.bytesToInt(value));
            sendBroadcast(step_data_intent);
        } if (UuidAndBroadcastFilter.batteryLevelUuid.equals(characteristic.getUuid())) { // read battery data
            // Only the first byte is sent, as a signed byte extra, so a receiver must read it with
            // getByteExtra.
            if (value == null || value.length < 1) {
                Log.w(TAG, "Discarding empty battery level packet");
                return;
            }
            Intent broadcast = new Intent("com.cynenix.bluenrg.ACTION_GATT_BATTARY_LEVEL");
            broadcast.putExtra("devices_battery_level", value[0]);
            sendBroadcast(broadcast);
        } if (UuidAndBroadcastFilter.manufacturerNameUuid.equals(characteristic.getUuid())
                || UuidAndBroadcastFilter.serialNumberUuid.equals(characteristic.getUuid())
                || UuidAndBroadcastFilter.hardwareRevisionUuid.equals(characteristic.getUuid())
                || UuidAndBroadcastFilter.firmwareRevisionUuid.equals(characteristic.getUuid())) { // read device info data
            // All four device-info characteristics share one action and one extra, so a receiver
            // cannot tell them apart from the intent alone.
            Intent broadcast = new Intent("com.cynenix.bluenrg.ACTION_GATT_GET_INFO_SUCCESS");
            broadcast.putExtra("device_info", value);
            sendBroadcast(broadcast);
        }
    }


    /**
     * Lets a client in the same process that binds the service call its public methods directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closing on unbind releases the GATT client once no client is bound. A later onDestroy
        // then finds bluetoothGatt null and only logs.
        closeGatt();
        return super.onUnbind(intent);
    }

    private final IBinder binder = new LocalBinder();


    /**
     * Must return true before connect will do anything, because connect refuses a null adapter.
     * The manager is cached across calls, but the adapter is fetched again each time. False comes
     * back if either is null.
     */
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        return true;
    }

    public void discoverServices() {
        if (bluetoothGatt != null) {
            // Results arrive asynchronously in onServicesDiscovered, so call getGattServices only
            // after the discovered broadcast.
            bluetoothGatt.discoverServices();
        }
    }

    public boolean connect(final String address) {
        if (bluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }


        // Any earlier GATT client is closed before a new one opens, so this service holds at most
        // one. autoConnect is false, so this is a direct connection attempt rather than a
        // background one.
        closeGatt();
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        deviceAddress = address;
        return true;
    }

    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // Only asks for the disconnect. The GATT object is closed later, when
        // onConnectionStateChange reports the new state.
        bluetoothGatt.disconnect();
    }

    public void closeGatt() {
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        // With the field null, every other method treats the service as unconnected until connect
        // runs again.
        bluetoothGatt = null;
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.readCharacteristic(characteristic);
    }

    public boolean readRemoteRssi() {
        if (bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        // A true return only means the request was started; the value arrives in onReadRemoteRssi.
        return bluetoothGatt.readRemoteRssi();
    }

    public void startNotifications(Queue<BluetoothGattCharacteristic> gattCharacteristics, boolean enable) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        // The caller's queue object is stored, not copied, and onDescriptorWrite removes from it
        // as each descriptor write completes. It must hold at least one characteristic, or element
        // throws.
        descriptorQueue = gattCharacteristics;
        notificationEnable = enable;
        setNotification(descriptorQueue.element(), enable);
    }

    public void setNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        // Local delivery is switched only for characteristics with the NOTIFY property. The
        // descriptor write below is issued for every characteristic, so each one must carry the
        // client configuration descriptor.
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            bluetoothGatt.setCharacteristicNotification(characteristic, enable);
        }

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UuidAndBroadcastFilter.clientConfigDescriptorUuid);
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        bluetoothGatt.writeDescriptor(descriptor);
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        writeQueue.add(characteristic);
        // Each write is queued and sent at once only when nothing is pending. Otherwise
        // onCharacteristicWrite sends it after the writes ahead of it finish. If the GATT refuses
        // the send, writePending stays false and the next call tries the head again.
        if (!writePending) {
            writePending = bluetoothGatt.writeCharacteristic(writeQueue.element());
        }
        // Blocks the calling thread for 20 ms on every call, so ten commands cost the caller at
        // least 200 ms.
        SystemClock.sleep(20L);
    }

    public List<BluetoothGattService> getGattServices() {
        // Returns null with no GATT, and an empty list unless all three services were found.
        // Otherwise the order is ECG, battery, device info.
        if (bluetoothGatt == null) return null;
        List<BluetoothGattService> list = new ArrayList<>();
        BluetoothGattService ecgService = bluetoothGatt.getService(UuidAndBroadcastFilter.ecgServiceUuid);
        BluetoothGattService batteryService = bluetoothGatt.getService(UuidAndBroadcastFilter.batteryServiceUuid);
        BluetoothGattService deviceInfoService = bluetoothGatt.getService(UuidAndBroadcastFilter.deviceInfoServiceUuid);
        if (ecgService != null && batteryService != null && deviceInfoService != null) {
            list.add(ecgService);
            list.add(batteryService);
            list.add(deviceInfoService);
        }
        return list;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Log.d("ble", "jordan105onReadRemoteRssi");
            if (status == 0) {
                Intent intent = new Intent("com.cynenix.bluenrg.ACTION_GATT_RSSI");
                // The absolute value is sent, so a reading of -60 arrives as 60.
                intent.putExtra("devices_rssi", Math.abs(rssi));
                sendBroadcast(intent);
                return;
            }
            Log.d(TAG, "onReadRemoteRssi error: " + status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Status 0 is GATT_SUCCESS. On success the head is dropped and the next descriptor
            // written, and the completion broadcast goes out once the queue is empty. On failure
            // the same head is written again.
            if (status == 0) {
                descriptorQueue.remove();
                if (descriptorQueue.size() > 0) {
                    setNotification(descriptorQueue.element(), notificationEnable);
                    return;
                }
                descriptorQueue.clear();
                broadcastAction("com.cynenix.bluenrg.ACTION_GATT_NOTIFYCATION_SETTED");
                return;
            } else if (descriptorQueue.size() > 0) {
                setNotification(descriptorQueue.element(), notificationEnable);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            // Same pattern as onDescriptorWrite: success pops the head and sends the next,
            // clearing writePending once the queue is empty, while failure resends the head.
            if (status == 0) {
                writeQueue.remove();
                if (writeQueue.size() > 0) {
                    writePending = bluetoothGatt.writeCharacteristic(writeQueue.element());
                    return;
                }
                writePending = false;
                writeQueue.clear();
                return;
            }
            // retry the pending write
            if (writeQueue.size() > 0) {
                writePending = bluetoothGatt.writeCharacteristic(writeQueue.element());
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Both queues and the pending flag are reset before the connected broadcast lets
                // clients start writing.
                descriptorQueue = new LinkedList<>();
                writeQueue = new LinkedList<>();
                writePending = false;
                broadcastAction("com.cynenix.bluenrg.ACTION_GATT_CONNECTED");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                closeGatt();
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastAction("com.cynenix.bluenrg.ACTION_GATT_DISCONNECTED");
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.i(TAG, "connecting...");
            } else {
                // Any other state, such as disconnecting, is handled like a disconnect: the GATT
                // is closed and the same broadcast sent.
                closeGatt();
                broadcastAction("com.cynenix.bluenrg.ACTION_GATT_DISCONNECTED");
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == 0) {
                broadcastAction("com.cynenix.bluenrg.ACTION_GATT_SERVICES_DISCOVERED");
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == 0) {
                handleCharacteristicData(characteristic);
                return;
            } else if (!UuidAndBroadcastFilter.batteryLevelUuid.equals(characteristic.getUuid())) {
                broadcastAction("com.cynenix.bluenrg.ACTION_GATT_GET_INFO_FAIL");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic) {
            Log.d("ble", "jordan107onCharacteristicChanged");
            // Notifications and reads share one handler, so a notified battery or device-info
            // value is broadcast just as a read one would be.
            handleCharacteristicData(characteristic);
        }
    };

    @Override
    public void addWatcher(IBLEWatcher watcher) {
        // Duplicates are found with equals, so registering the same watcher twice leaves it in the
        // list once.
        boolean isContained = false;
        for (int i = 0; i < watchers.size(); i++) {
            if (watchers.get(i).equals(watcher)) {
                isContained = true;
            }
        }
        if (!isContained) {
            watchers.add(watcher);
        }
    }

    @Override
    public void removeWatcher(IBLEWatcher watcher) {
        if (watchers == null) {
            return;
        }
        if (watchers.contains(watcher)) {
            watchers.remove(watcher);
        }
    }

    @Override
    public void clearWatchers() {
        if (watchers == null) {
            return;
        }
        watchers.clear();
    }

    @Override
    public void notifyData(List<Short> listSamples, boolean lastFlag, short sequenceNumber) {
        // One result slot is reused across samples. Each sample is filtered and diagnosed on its
        // own. Every watcher, in list order, then gets whatever arrSample and arrResult hold after
        // those calls.
        short[] arrResult = new short[1]; // temp array for algorithm results
        for (int i = 0; i < listSamples.size(); i++) {
            short[] arrSample = new short[]{listSamples.get(i).shortValue()}; //single samples
            RTECG.filter(arrSample, arrSample.length); // filter the samples First, and then pass it to the algorithm.
            RTECG.diagnose(arrSample, lastFlag, arrResult);
            for (int w = 0; w < watchers.size(); w++) {
                watchers.get(w).onSample(arrSample[0], sequenceNumber, lastFlag, arrResult[0]);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the link when the service is destroyed. If onUnbind already closed the GATT, this
        // only logs and returns.
        disconnect();
        super.onDestroy();
    }

}
