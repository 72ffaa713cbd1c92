package cc.norvaria.sdk.ble.manger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

/**
 * Receives BleService's replies on the main thread and hands them to the listeners of
 * BleConnectionManger: found devices, connection changes, data, acks and body values (as
 * onProgress(type, value)); every other reply goes to onMessage.
 */
class ReplyHandler extends Handler {
    private final BleConnectionManger manager;

    ReplyHandler(BleConnectionManger manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case BleService.MSG_CODE_111:
                manager.notifyConnected();
                forward(msg);
                break;
            case BleService.MSG_CODE_112:
                manager.notifyDisconnected();
                break;
            case BleService.MSG_CODE_113:
                manager.notifyDeviceFound((DeviceInfo) msg.obj);
                break;
            case BleService.MSG_CODE_114:
                manager.notifyDataReceived((byte[]) msg.obj);
                break;
            case BleService.MSG_CODE_116:
                manager.notifyDataAck((byte[]) msg.obj);
                break;
            case BleService.MSG_CODE_125:
                manager.notifyProgress(msg.arg1, msg.arg2);
                break;
            default:
                forward(msg);
                break;
        }
    }

    private void forward(Message msg) {
        for (Object listener : manager.listeners.values()) {
            ((BleConnectionInterface) listener).onMessage(Message.obtain(msg));
        }
    }
}
