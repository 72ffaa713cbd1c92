/*
 * Links the device's custom GATT service to the decoders. init writes a system-time command to the
 * write characteristic. release sends ENABLE_NOTIFY for the notify characteristic and for the
 * warning characteristic, and both subscriptions share one NotifyCallback. Incoming values are
 * routed by characteristic UUID: notify data goes to decoder, which setDecoder assigns, and
 * warning data goes to warningDecoder, which removeDecoder assigns. A notification that arrives
 * while its decoder is still null is dropped, so the decoders need to be set before notifications
 * are enabled.
 */
package com.android.mltcode.blecorelib.encode;

import android.bluetooth.BluetoothGattCharacteristic;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.cmd.NotProguard;
import com.android.mltcode.blecorelib.decode.Decoder;
import com.android.mltcode.blecorelib.imp.CmdHandler;
import com.android.mltcode.blecorelib.imp.Device;
import com.android.mltcode.blecorelib.listener.OnReplyCallback;
import com.android.mltcode.blecorelib.manager.DataManager;
import com.android.mltcode.blecorelib.manager.ICmdManager;

import java.util.UUID;

public class CmdManager implements ICmdManager {
    /**
     * The service and its three characteristics; onReply routes incoming data by comparing the
     * command's characteristic UUID against NOTIFY_UUID and WARNING_NOTIFY_UUID.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("C2E6FBA0-E966-1000-8000-BEF9C223DF6A");

    public static final UUID NOTIFY_UUID = UUID.fromString("C2E6FBA1-E966-1000-8000-BEF9C223DF6A");//通知

    public static final UUID WRITE_UUID = UUID.fromString("C2E6FBA2-E966-1000-8000-BEF9C223DF6A");//写

    public static final UUID WARNING_NOTIFY_UUID = UUID.fromString("C2E6FBA3-E966-1000-8000-BEF9C223DF6A");//警告通知

    /**
     * A single instance serves both subscriptions and tells them apart by the command's
     * characteristic UUID.
     */
    private NotifyCallback notifyCallback = new NotifyCallback();


    /**
     * Read from the notify callback on each notification; a null value means data for that
     * characteristic is discarded.
     */
    Decoder decoder = null;
    Decoder warningDecoder = null;
    private Device device;

    @NotProguard
    public CmdManager(Device device) {
        this.device = device;
    }

    //系统时间同步
    @Override
    public void init() {
        //同步系统时间
        Command command = Command.newInstance();
        command.serviceUuid = SERVICE_UUID;
        command.characteristicUuid = WRITE_UUID;
        command.type = Command.CommandType.WRITE;
        command.data = DataManager.packOptionThree(false);
        command.tag = "setSystemTime";
        device.sendCommand(command);
    }


    /**
     * 设置命令解析器
     */
    @Override
    public void setDecoder(Decoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void release() {
        Command command = Command.newInstance();
        command.serviceUuid = SERVICE_UUID;
        command.characteristicUuid = NOTIFY_UUID;
        command.type = Command.CommandType.ENABLE_NOTIFY;
        command.tag = "D3 enable notify";
        device.enableNotify(notifyCallback, command);

        Command commandWrn = Command.newInstance();
        commandWrn.serviceUuid = SERVICE_UUID;
        commandWrn.characteristicUuid = WARNING_NOTIFY_UUID;
        commandWrn.type = Command.CommandType.ENABLE_NOTIFY;
        commandWrn.tag = "D3 enable wrn notify";
        device.enableNotify(notifyCallback, commandWrn);
    }

    /**
     * 设置警告命令解析器
     */
    @Override
    public void removeDecoder(Decoder warningDecoder) {
        // Stores the argument as the decoder for WARNING_NOTIFY_UUID data; nothing is removed.
        this.warningDecoder = warningDecoder;
    }

    private final class NotifyCallback implements OnReplyCallback {
        @Override
        public void onReply(CmdHandler cmdHandler, Command command, Object data) {
            // A null command, or data that is not a BluetoothGattCharacteristic, is ignored.
            if (command != null && data != null && data instanceof BluetoothGattCharacteristic) {
                byte[] resultData = null;
                if (command.characteristicUuid.equals(NOTIFY_UUID)) {
                    if (decoder == null) {
                        return;
                    }
                    // The decoder receives the characteristic's whole current value together with
                    // its length.
                    resultData = ((BluetoothGattCharacteristic) data).getValue();
                    decoder.decode(resultData.length, resultData);
                } else if (WARNING_NOTIFY_UUID.equals(command.characteristicUuid)) {
                    if (warningDecoder == null) {
                        return;
                    }
                    resultData = ((BluetoothGattCharacteristic) data).getValue();
                    warningDecoder.decode(resultData.length, resultData);
                }
            }
        }

        @Override
        public void onReplyText(CmdHandler cmdHandler, Command command, String text) {

        }

        @Override
        public boolean onCheckReply(CmdHandler cmdHandler, Command command) {
            // Always returns false for this callback.
            return false;
        }
    }


}
