/*
 * Frames commands for service ff12, writes them through the ff01 write pipe, and turns ff02
 * notifications back into frames for listeners. write builds the frame around the command's data
 * and lets the parser encrypt the data part when a key is set. It then queues the frame on the
 * write pipe. The notify pipe calls onSuccess with raw bytes. The shared parser joins and decrypts
 * them, and then each receive callback gets a copy. Because the parser keeps partial bytes between
 * calls, the parts of one frame are joined in the order the notifications arrive.
 */
package com.calsalio.bluetoothoperate.device;

import androidx.annotation.NonNull;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.bluetoothoperate.pipe.NotifyIndicatePipe;
import com.calsalio.bluetoothoperate.pipe.UuidPacket;
import com.calsalio.bluetoothoperate.pipe.WritePipe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An open-platform device on service ff12: commands go out framed on ff01, and every frame the device
 * notifies on ff02 goes to the receive callbacks. Also asks for history (header, packets, confirmations).
 */
public class HetOpenPlatformBluetoothDevice extends BaseBluetoothDevice implements IBleCallback<byte[]> {
    /**
     * The service that holds both the write characteristic ff01 and the notify characteristic
     * ff02.
     */
    public static final String SERVICE = "0000ff12-0000-1000-8000-00805f9b34fb";
    /**
     * Keys of the two pipes in pipeMap; write looks up the write pipe by KEY_WRITE.
     */
    public static final String KEY_WRITE = "write";
    public static final String KEY_NOTIFY = "notify";

    private final List<IReceiveCallback> receiveCallbacks = new CopyOnWriteArrayList<>();

    public HetOpenPlatformBluetoothDevice(@NonNull String mac) {
        super(mac);
        // No cipher yet, so frames go out and come in unencrypted until a crypt is set on the
        // parser.
        parser = new HetOpenPlatformParser(null);
        addPipe(KEY_WRITE, new WritePipe(new UuidPacket().setServiceUuid(SERVICE)
                .setCharacteristicUuid("0000ff01-0000-1000-8000-00805f9b34fb")));
        // 0x2902 is the standard Client Characteristic Configuration descriptor, through which a
        // central turns notifications on.
        NotifyIndicatePipe notifyPipe = new NotifyIndicatePipe(new UuidPacket().setServiceUuid(SERVICE)
                .setCharacteristicUuid("0000ff02-0000-1000-8000-00805f9b34fb")
                .setDescriptorUuid("00002902-0000-1000-8000-00805f9b34fb"), false);
        // This object's onSuccess and onFailure become the notify pipe's callbacks, so every
        // notification passes through the parser.
        notifyPipe.addCallback(this);
        addPipe(KEY_NOTIFY, notifyPipe);
    }

    public void addReceiveCallback(IReceiveCallback callback) {
        // Null and repeated registrations are ignored, so a listener hears each frame once.
        if (callback != null && !receiveCallbacks.contains(callback)) {
            receiveCallbacks.add(callback);
        }
    }

    public void removeReceiveCallback(IReceiveCallback callback) {
        receiveCallbacks.remove(callback);
    }

    /**
     * Frames the command's data with its command id as the type and writes it; the callback hears
     * when the device took all of it.
     */
    @Override
    public void write(CmdInfo cmd) {
        // Expects the command's data as a byte array; the command id, as two bytes, becomes the
        // frame's type field.
        byte[] frame = new HetCmdAssemble.Builder().setCommand(ConvertUtil.intToBytes(cmd.getCmd(), 2))
                .setData((byte[]) cmd.getData()).build();
        // The data is replaced by the frame before the connection check, so the command ends up
        // framed, and encrypted if a key is set, even when the write fails.
        cmd.setData(frame);
        ((HetOpenPlatformParser) parser).encode(cmd);
        if (!isConnected()) {
            if (cmd.getCallback() != null) {
                cmd.getCallback().onFailure(new InitiatedException().setDescription("not connected").setTag(cmd));
            }
            return;
        }
        ((WritePipe) pipeMap.get(KEY_WRITE)).addCmd(cmd);
    }

    /**
     * The device has no readable characteristic here; its data comes as notifications.
     */
    @Override
    public void read(CmdInfo cmd) {
        if (cmd.getCallback() != null) {
            cmd.getCallback().onFailure(new OtherException("read is not supported").setTag(cmd));
        }
    }

    /**
     * The type bytes become the int command id, which write turns back into two bytes for the
     * frame.
     */
    private void send(IBleCallback<CmdInfo> callback, byte[] type, byte[] data) {
        CmdInfo cmd = new CmdInfo();
        cmd.setCmd(ConvertUtil.bytesToInt(type)).setData(data).setCallback(callback).setMac(deviceMac);
        write(cmd);
    }

    public void requestHistory(IBleCallback<CmdInfo> callback) {
        send(callback, CmdConstant.HetCmdConstant.TYPE_HISTORY_START, new byte[0]);
    }

    /** data: the packet index, 2 bytes */
    public void requestHistoryPacket(IBleCallback<CmdInfo> callback, byte[] data) {
        send(callback, CmdConstant.HetCmdConstant.TYPE_HISTORY_DATA, data);
    }

    /** data: the packet index (2 bytes) and a status byte */
    public void confirmHistoryPacket(IBleCallback<CmdInfo> callback, byte[] data) {
        send(callback, CmdConstant.HetCmdConstant.TYPE_HISTORY_CONFIRM, data);
    }

    @Override
    public void onSuccess(byte[] data, int what) {
        HetOpenPlatformCmdInfo info;
        try {
            // Returns null while a frame is still incomplete; the parser keeps the bytes so far
            // for the next notification.
            info = (HetOpenPlatformCmdInfo) parser.parse(data);
        } catch (RuntimeException e) {
            for (IReceiveCallback callback : receiveCallbacks) {
                // Bytes that are not a frame, a bad tail and data that fails to decrypt all reach
                // listeners as onReceiveFail with code -1.
                callback.onReceiveFail(e.getMessage(), -1);
            }
            return;
        }
        if (info == null) {
            return;
        }
        // The MAC is set here because the parser only sees bytes.
        info.setMacAddress(deviceMac);
        for (IReceiveCallback callback : receiveCallbacks) {
            // Each listener gets its own HetOpenPlatformCmdInfo, with type 0, though all the
            // copies share one body array.
            callback.onReceive(info.toCmdInfo(), 0);
        }
    }

    @Override
    public void onFailure(BleException exception) {
        // A notify pipe failure reaches listeners with its description and code -1, the same code
        // as a parse failure.
        for (IReceiveCallback callback : receiveCallbacks) {
            callback.onReceiveFail(exception.getDescription(), -1);
        }
    }
}
