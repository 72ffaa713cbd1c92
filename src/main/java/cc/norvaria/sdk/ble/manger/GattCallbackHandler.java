/*
 * Drives a GattS02 connection from BluetoothGatt callbacks. It reports every state change, starts
 * service discovery on connect, and releases the GATT on disconnect or when discovery fails. After
 * discovery it stores the service and its four characteristics in GattS02, turns on two
 * notifications, starts the worker thread and the write queue, then calls writeSn when g.bonded is
 * set and onStart otherwise. Write callbacks complete queued writes, and notifications are routed
 * to a handler chosen by characteristic UUID.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import cc.norvaria.sdk.ble.utils.BleWriteData;
import cc.norvaria.sdk.ble.utils.UUIDUtils;

/**
 * GATT events of GattS02: on connection the services are discovered, the characteristics picked
 * and notifications switched on, then the device is asked for its versions (bond) or its serial
 * number; responses and data are routed to GattS02's parsers.
 */
class GattCallbackHandler extends BluetoothGattCallback {
    private final GattS02 g;

    GattCallbackHandler(GattS02 gattS02) {
        this.g = gattS02;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // The state is reported before discovery starts or the GATT is released.
        g.callback.onStateChanged(newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED && g.gatt != null) {
            g.releaseGatt();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattService service = gatt.getService(UUIDUtils.SERVICE);
        // A failed discovery, or a device without the expected service, ends the connection
        // instead of leaving it half set up.
        if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
            g.releaseGatt();
            return;
        }
        g.service1 = service;
        g.writeCharacteristic = service.getCharacteristic(UUIDUtils.WRITE);
        g.indicateCharacteristic = service.getCharacteristic(UUIDUtils.RESPONSE);
        g.dataCharacteristic = service.getCharacteristic(UUIDUtils.DATA);
        g.commandCharacteristic = service.getCharacteristic(UUIDUtils.COMMAND);
        g.enableNotification(true, gatt, g.indicateCharacteristic);
        g.enableNotification(true, gatt, g.dataCharacteristic);
        // The worker thread starts before the first queued command, so unanswered commands are
        // watched from the beginning.
        g.startWorkerThread();
        g.sendNext();
        g.callback.onGattReady();
        if (g.bonded) {
            g.writeSn();
        } else {
            g.onStart();
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Descriptor writes are finished whatever their status.
        g.finishWrite();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // lastWrite tells which queued write this callback belongs to. A command keeps the queue
        // busy until its response arrives or WorkerThread gives up after its retries.
        BleWriteData last = g.lastWrite;
        g.callback.onCharacteristicWrite(characteristic.getValue());
        // commands are finished by their response; text and acks are done once written
        if (last == null || last.type != BleWriteData.TYPE_COMMAND) {
            g.finishWrite();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // A notification without a value is ignored.
        if (value == null) {
            return;
        }
        // Each of the three notifying characteristics has its own handler; notifications from any
        // other UUID are ignored.
        if (UUIDUtils.RESPONSE.equals(characteristic.getUuid())) {
            g.handleCommandResponse(value);
        } else if (UUIDUtils.DATA.equals(characteristic.getUuid())) {
            g.receivePacket(value);
        } else if (UUIDUtils.COMMAND.equals(characteristic.getUuid())) {
            g.handleBleVersion(value);
        }
    }
}
