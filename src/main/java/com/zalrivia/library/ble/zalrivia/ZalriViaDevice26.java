/*
 * Binds a BLE device of model code 26 to its characteristics and builds its firmware-upgrade task.
 * After connection it caches a write characteristic and a notifying read characteristic from one
 * service, and the base class fetches them through the get*Characteristic overrides. Every command
 * it is asked to create becomes a Dev26UpgradeProcessor that writes through two characteristics of
 * a second service. Protocol heads are turned into status updates for the registered listeners.
 */
package com.zalrivia.library.ble.zalrivia;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.BleService;
import com.zalrivia.library.ble.android.common.IConnectListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.zalrivia.cmd.Dev26UpgradeProcessor;
import com.zalrivia.library.ble.zalrivia.cmd.WriterImp;
import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;

import java.io.File;
import java.util.Map;

public class ZalriViaDevice26 extends BaseZalriViaDevice {
    private static final String TAG = "CSleepDevice26";

    /**
     * Write (ff01) and notify (ff02) characteristics. They stay null until notifyConnectSuccess
     * finds them, so both getters may return null before connection or when the service lacks
     * them.
     */
    BleCharacteristic ff01Characteristic;
    BleCharacteristic ff02Characteristic;

    public ZalriViaDevice26(@NonNull BleDeviceModel deviceModel) {
        super(deviceModel, 26, -1);
    }

    @Override
    protected void notifyConnectSuccess() {//连接成功后获取读写特征
        BleService bleService = getService("0000ff12-0000-1000-8000-00805f9b34fb");
        if (bleService != null) {
            ff01Characteristic = bleService.getCharacteristic("0000ff01-0000-1000-8000-00805f9b34fb");
        }

        bleService = getService("0000ff12-0000-1000-8000-00805f9b34fb");
        if (bleService != null) {
            ff02Characteristic = bleService.getCharacteristic("0000ff02-0000-1000-8000-00805f9b34fb");
            if (ff02Characteristic != null) {
                ff02Characteristic.setNotification(true);
            }
        }

        // Runs last, so both characteristics are cached and ff02 notifications are on by the time
        // the base class learns of the connection.
        super.notifyConnectSuccess();
    }

    @Override
    protected BleCharacteristic getWriteCharacteristic(int requestCmd) {
        return ff01Characteristic;
    }

    @Override
    protected BleCharacteristic getReadCharacteristic(int requestCmd) {
        return ff02Characteristic;
    }


    /**
     * requestCmd is not looked at, so any command yields an upgrade task. param is cast to File,
     * ffc1 gets the writer for the image header and ffc2 the writer for the blocks. Null is
     * returned when the upgrade service or either characteristic is missing.
     */
    @Override
    protected Runnable createCommand(final int requestCmd, final ICmdStateListener listener, Object param) {
        BleService service = getService("f000ffc0-0451-4000-b000-000000000000");
        if (service != null) {
            BleCharacteristic writeIdentify = service.getCharacteristic("f000ffc1-0451-4000-b000-000000000000");
            BleCharacteristic writeBlock = service.getCharacteristic("f000ffc2-0451-4000-b000-000000000000");

            if (writeIdentify != null && writeBlock != null) {
                return new Dev26UpgradeProcessor((File) param, listener, new WriterImp(writeIdentify), new WriterImp(writeBlock));
            } else {
                Log.e(TAG, "获取不到升级属性:writeIdentify=" + writeIdentify + ", writeBlock=" + writeBlock);
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    protected void onProtocolHead(int requestCmd, ProtocolHead head) {
        // The head's encryption type is used as the status and is sent to every listener with
        // connected=false. Each listener must be a BaseStateListener, or the cast throws
        // ClassCastException.
        setStatus(head.getEncryptType());
        Map<String, IConnectListener> listeners = getConnectListeners();
        if (listeners != null) {
            for (IConnectListener listener : listeners.values()) {
                ((BaseStateListener) listener).onDeviceState(false, head.getEncryptType());
            }
        }
    }

    @Override
    public boolean isConnected() {
        return false;
    }

}
