/*
 * Sends one BleWriteData through GattS02's BluetoothGatt. It writes a descriptor, writes text to
 * the command characteristic, or writes any other type to the write characteristic. A write that
 * cannot start is finished at once, so the queue does not wait for a callback that will not come.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothGattCharacteristic;

import cc.norvaria.sdk.ble.utils.BleWriteData;

/** Performs one queued write of GattS02 on its write executor. */
class WriteRunnable implements Runnable {
    private final GattS02 gattS02;
    private final BleWriteData data;

    WriteRunnable(GattS02 gattS02, BleWriteData data) {
        this.gattS02 = gattS02;
        this.data = data;
    }

    @Override
    public void run() {
        if (gattS02.gatt == null) {
            return;
        }
        // lastWrite and sentAt are set before the write begins, so WorkerThread's one-second clock
        // runs from here, also for each retry.
        gattS02.lastWrite = data;
        data.sentAt = System.currentTimeMillis();
        boolean started = false;
        switch (data.type) {
            case BleWriteData.TYPE_DESCRIPTOR:
                started = data.descriptor != null && gattS02.gatt.writeDescriptor(data.descriptor);
                break;
            case BleWriteData.TYPE_TEXT:
                started = write(gattS02.commandCharacteristic);
                break;
            default:
                // Commands and any unknown type go to the write characteristic.
                started = write(gattS02.writeCharacteristic);
                break;
        }
        // false means a characteristic or descriptor was missing or Android refused the write; no
        // write callback follows then.
        if (!started) {
            gattS02.finishWrite();
        }
    }

    private boolean write(BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            return false;
        }
        // WRITE_TYPE_DEFAULT requests a write with response, which is what produces
        // onCharacteristicWrite.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        characteristic.setValue(data.data);
        return gattS02.gatt.writeCharacteristic(characteristic);
    }
}
