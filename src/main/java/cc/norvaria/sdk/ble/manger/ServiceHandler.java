/*
 * Decodes each request the client sends over the Messenger by its what code and calls the matching
 * BleService method. Requests run one at a time on the main looper. MSG_INIT has to come first,
 * because it stores the client's replyTo Messenger through which later replies travel. Codes not
 * listed fall through to Handler's default handling.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cc.norvaria.sdk.ble.utils.MyBleDevice;

/** BleService's side of the Messenger: runs each client request on the main thread. */
class ServiceHandler extends Handler {
    private final BleService service;

    ServiceHandler(BleService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case BleService.MSG_INIT:
                // A later MSG_INIT replaces the reply target, so only the most recent client
                // receives replies.
                service.replyMessenger = msg.replyTo;
                break;
            case BleService.MSG_START_SCAN:
                service.startScan();
                break;
            case BleService.MSG_STOP_SCAN:
                // running is cleared before stopScanThread so the repeating search ends, and then
                // the app's own scan is stopped too.
                service.running = false;
                service.stopScanThread();
                if (service.bluetoothAdapter != null) {
                    service.bluetoothAdapter.stopLeScan(service.secondScanCallback);
                }
                break;
            case BleService.MSG_CONNECT_DEVICE:
                MyBleDevice device = (MyBleDevice) msg.obj;
                if (device != null && service.bluetoothAdapter != null) {
                    // getRemoteDevice builds the device from its address alone, so an address kept
                    // from an earlier scan still connects.
                    service.connectFoundDevice(service.bluetoothAdapter.getRemoteDevice(device.getAddress()), device.getSn());
                }
                break;
            case BleService.MSG_CONNECT_SECONDARY:
                service.bondDevice(msg);
                break;
            case BleService.MSG_BOND_DEVICE:
                service.readState(msg);
                break;
            case BleService.MSG_DISCONNECT:
                service.resetConnection();
                // Disconnected is reported at once, without waiting for a GATT callback.
                service.sendToClient(Message.obtain(null, BleService.MSG_CODE_112));
                break;
            case BleService.MSG_SET_SN:
                service.searchDevice((String) msg.obj);
                break;
            case BleService.MSG_START_TRANSFER:
                service.setNotifyEnabled(true);
                break;
            case BleService.MSG_STOP_TRANSFER:
                service.setNotifyEnabled(false);
                break;
            case BleService.MSG_SET_AUTO_RECONNECT:
                // msg.obj must be a Boolean; true turns auto reconnect on by clearing disabled,
                // and a null obj throws when unboxed.
                service.disabled = !((Boolean) msg.obj);
                break;
            case BleService.MSG_RELEASE:
                service.release(msg);
                break;
            case BleService.MSG_SET_DEVICE_NAME:
                service.sendCommand(msg);
                break;
            case BleService.MSG_CODE_15:
                service.sendPacket(msg);
                break;
            case BleService.MSG_CODE_16:
                // arg1 equal to 1 means on; any other value means off.
                service.setLowPower(msg.arg1 == 1);
                break;
            case BleService.MSG_CODE_17:
                service.pauseConnection();
                break;
            case BleService.MSG_CODE_20:
                service.resumeConnection();
                break;
            case BleService.MSG_CODE_21:
                service.setIndicateEnabled(msg.arg1 == 1);
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
