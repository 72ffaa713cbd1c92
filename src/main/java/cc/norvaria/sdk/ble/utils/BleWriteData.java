package cc.norvaria.sdk.ble.utils;

import android.bluetooth.BluetoothGattDescriptor;

/** One queued GATT write of GattS02. */
public class BleWriteData {
    /** a framed command to the write characteristic */
    public static final int TYPE_COMMAND = 1;
    /** a descriptor write (notification switch) */
    public static final int TYPE_DESCRIPTOR = 5;
    /** plain text to the command characteristic */
    public static final int TYPE_TEXT = 7;

    public int type;
    public byte[] data;
    public BluetoothGattDescriptor descriptor;
    /** when the write was started, for the time-out watch */
    public long sentAt;
}
