/*
 * Listens for Bluetooth adapter state broadcasts. When the adapter is off, it resets BleService's
 * connection and sends the client a disconnected reply.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/** Bluetooth switched off: the connection is dropped and the client told (112). */
class StateReceiver extends BroadcastReceiver {
    private final BleService service;

    StateReceiver(BleService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        // Only the off state acts. Turning on, turning off and an intent without the extra (read
        // as ERROR) are ignored.
        if (state == BluetoothAdapter.STATE_OFF) {
            service.resetConnection();
            service.sendToClient(Message.obtain(null, BleService.MSG_CODE_112));
        }
    }
}
