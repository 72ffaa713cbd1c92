/*
 * Turns a command's data part into a framed write and pairs the device's later frames with the
 * command that asked for them. write puts each command that has a callback into pending before
 * handing a frame to the superclass. The receiver registered in the constructor takes each parsed
 * frame. It answers the first pending command the frame matches and drops that command; only
 * frames no pending command claims go to the callback added for that command id. read and the
 * history command skip framing: read fetches a fixed characteristic, and the history command runs
 * a history proxy.
 */
package com.calsalio.bluetoothoperate.device;

import android.bluetooth.BluetoothGattCharacteristic;

import androidx.annotation.NonNull;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothoperate.callback.IHistoryCallback;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.proxy.HetHistoryProxy;
import com.calsalio.bluetoothoperate.proxy.IHetHistoryListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An open-platform device as the control layer uses it: commands carry their data part (sendData) and
 * hear the device's answer (the command plus 0xA000, or the same command) with its data part as body;
 * commands the device sends on its own go to the callbacks registered for them (addNotifyCmd);
 * commands 1011-1019 read the battery level and the device information characteristics; command 0x31
 * downloads the history records into the IHistoryCallback given as its result.
 */
public class BleDevice extends HetOpenPlatformBluetoothDevice {
    /**
     * A write with this id and an IHistoryCallback as its result starts a history download instead
     * of sending a frame.
     */
    public static final int CMD_HISTORY = 0x31;
    /**
     * Service and characteristic UUIDs in the order of commands 1011 to 1019; read picks a row as
     * cmd minus 1011, so 1011 is row 0 and 1019 row 8.
     */
    private static final String[][] READS = {
            {"0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb"},  // 1011 battery level
            {"0000180a-0000-1000-8000-00805f9b34fb", "00002a23-0000-1000-8000-00805f9b34fb"},  // 1012 system id
            {"0000180a-0000-1000-8000-00805f9b34fb", "00002a24-0000-1000-8000-00805f9b34fb"},  // 1013 model number
            {"0000180a-0000-1000-8000-00805f9b34fb", "00002a25-0000-1000-8000-00805f9b34fb"},  // 1014 serial number
            {"0000180a-0000-1000-8000-00805f9b34fb", "00002a26-0000-1000-8000-00805f9b34fb"},  // 1015 firmware
            {"0000180a-0000-1000-8000-00805f9b34fb", "00002a27-0000-1000-8000-00805f9b34fb"},  // 1016 hardware
            {"0000180a-0000-1000-8000-00805f9b34fb", "00002a28-0000-1000-8000-00805f9b34fb"},  // 1017 software
            {"0000180a-0000-1000-8000-00805f9b34fb", "00002a29-0000-1000-8000-00805f9b34fb"},  // 1018 manufacturer
            {"0000180a-0000-1000-8000-00805f9b34fb", "00002a50-0000-1000-8000-00805f9b34fb"},  // 1019 PnP id
    };

    /**
     * Callbacks for frames the device sends unasked, keyed by command id; a second addNotifyCmd
     * with the same id replaces the first.
     */
    private final Map<Integer, CmdInfo> notifyCmds = new ConcurrentHashMap<>();
    /**
     * Commands written with a callback and not yet answered or failed, in write order. CmdInfo has
     * no equals of its own here, so two writes of one id stay separate entries and a reply takes
     * the earliest.
     */
    private final List<CmdInfo> pending = new CopyOnWriteArrayList<>();

    public BleDevice(@NonNull String mac) {
        super(mac);
        // The receiver field is already set here, because field initializers run once super(mac)
        // returns and before this line.
        addReceiveCallback(receiver);
    }

    public BleDevice setMaxReconnect(int count) {
        setRetryCount(count);
        return this;
    }

    /**
     * Frames with this command that the device sends go to the command's callback.
     */
    public void addNotifyCmd(CmdInfo cmdInfo) {
        notifyCmds.put(cmdInfo.getCmd(), cmdInfo);
    }

    private static byte[] body(HetOpenPlatformCmdInfo info) {
        byte[] frame = info.getBody();
        // The body is the whole decrypted frame. This skips the bytes at offsets 0-5 (head, flag,
        // length, type) and the tail byte, so a 10-byte frame gives bytes 6 to 8.
        return Arrays.copyOfRange(frame, 6, frame.length - 1);
    }

    private final IReceiveCallback receiver = new IReceiveCallback<HetOpenPlatformCmdInfo>() {
        @Override
        public void onReceive(HetOpenPlatformCmdInfo info, int type) {
            int cmd = info.getCmd();
            for (CmdInfo sent : pending) {
                // A reply carries the same id or the id plus 0xA000. For example, command 0x0101
                // is answered by 0x0101 or 0xA101, since 0xA101 - 0x0101 = 0xA000.
                if (sent.getCmd() == cmd || cmd - sent.getCmd() == 0xA000) {
                    // Removing before answering means a second frame with this id goes to the next
                    // pending match or to the notify callback, not to this command again.
                    pending.remove(sent);
                    answer(sent, cmd, body(info));
                    return;
                }
            }
            CmdInfo registered = notifyCmds.get(cmd);
            if (registered != null) {
                answer(registered, cmd, body(info));
            }
        }

        @Override
        public void onReceiveFail(String msg, int code) {
        }
    };

    private void answer(CmdInfo to, int cmd, byte[] body) {
        if (to.getCallback() == null) {
            return;
        }
        // The reply keeps the received id, so the callback can tell a 0xA000 answer from an echo;
        // the same id is passed as what.
        CmdInfo reply = new CmdInfo(to.getCallback()).setCmd(cmd).setBody(body).setMac(deviceMac);
        to.getCallback().onSuccess(reply, cmd);
    }

    @Override
    public void write(final CmdInfo cmd) {
        // Only the history id paired with an IHistoryCallback result takes this path; the same id
        // without one is sent as a normal frame.
        if (cmd.getCmd() == CMD_HISTORY && cmd.getResult() instanceof IHistoryCallback) {
            downloadHistory((IHistoryCallback) cmd.getResult());
            return;
        }
        final IBleCallback callback = cmd.getCallback();
        // Only failure is acted on; a write that went through says nothing, because the caller
        // hears the device's reply frame through receiver.
        CmdInfo frame = new CmdInfo(new IBleCallback<CmdInfo>() {
            @Override
            public void onSuccess(CmdInfo data, int what) {
                // written; the answer comes as a frame from the device
            }

            @Override
            public void onFailure(BleException exception) {
                // The failed command leaves pending, so a late frame with its id is not taken as
                // its answer.
                pending.remove(cmd);
                if (callback != null) {
                    callback.onFailure(exception.setTag(cmd));
                }
            }
        });
        Object data = cmd.getSendData();
        frame.setCmd(cmd.getCmd()).setMac(deviceMac).setTimeout(cmd.getTimeout())
                .setData(data instanceof byte[] ? data : new byte[0]);
        if (callback != null) {
            // Added before super.write, because that call can fail at once when not connected, and
            // the failure path must find the command to remove it. Commands without a callback are
            // never tracked, so their replies fall through to the notify callbacks.
            pending.add(cmd);
        }
        super.write(frame);
    }

    /**
     * Commands 1011-1019 read a standard characteristic; the value is the result.
     */
    @Override
    public void read(final CmdInfo cmd) {
        // Command 1015 gives index 4, the firmware characteristic; ids outside 1011-1019 go to the
        // superclass, which reports read as unsupported.
        int index = cmd.getCmd() - 1011;
        if (index < 0 || index >= READS.length) {
            super.read(cmd);
            return;
        }
        ViseBluetooth bluetooth = ViseBluetooth.getInstance();
        // The UUIDs are set on the shared ViseBluetooth instance so the read that follows targets
        // them; the descriptor argument stays null.
        bluetooth.withUuid(READS[index][0], READS[index][1], null);
        boolean started = bluetooth.readCharacteristic(new IBleCallback<BluetoothGattCharacteristic>() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic, int what) {
                if (cmd.getCallback() != null) {
                    // The raw characteristic bytes come back as the result, with the command id as
                    // both cmd and what.
                    cmd.getCallback().onSuccess(new CmdInfo(cmd.getCallback()).setCmd(cmd.getCmd()).setMac(deviceMac)
                            .setResult(characteristic.getValue()), cmd.getCmd());
                }
            }

            @Override
            public void onFailure(BleException exception) {
                if (cmd.getCallback() != null) {
                    cmd.getCallback().onFailure(exception.setTag(cmd));
                }
            }
        });
        // When readCharacteristic returns false, no read started and no callback will come, so the
        // failure is reported here instead.
        if (!started && cmd.getCallback() != null) {
            cmd.getCallback().onFailure(new OtherException("can't read " + READS[index][1]).setTag(cmd));
        }
    }

    private void downloadHistory(final IHistoryCallback callback) {
        // The context comes from BluetoothDeviceManager and stays null until its init has run.
        new HetHistoryProxy(BluetoothDeviceManager.getInstance().getContext(), this, new IHetHistoryListener() {
            @Override
            public void onHistoryData(byte[] data) {
                // Proxy events map one to one onto the history callback: records, percent done and
                // failure message.
                callback.onSuccess(data);
            }

            @Override
            public void onHistoryProgress(int percent) {
                callback.onProgress(percent);
            }

            @Override
            public void onHistoryFail(String msg) {
                callback.onFailure(msg);
            }
        }).start();
    }
}
