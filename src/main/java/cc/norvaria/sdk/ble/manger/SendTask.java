/*
 * Delivers one prepared Message to BleService's Messenger. The message is dropped when the
 * messenger is not yet set.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;
import android.os.RemoteException;

/** Sends one message to BleService through its Messenger, off the caller's thread. */
class SendTask implements Runnable {
    private final BleConnectionManger manager;
    private final Message message;

    SendTask(BleConnectionManger manager, Message message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            if (manager.serviceMessenger != null) {
                manager.serviceMessenger.send(message);
            }
        } catch (RemoteException e) {
            // RemoteException comes from a failed delivery to the service; the message is then
            // lost after the trace is printed.
            e.printStackTrace();
        }
    }
}
