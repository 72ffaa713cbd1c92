/*
 * Drives one BLE device over a framed protocol of its own, plus the standard Device Information
 * and Battery services. Outgoing commands are built with HetCmdAssemble or HetOldCmdAssemble and
 * written to characteristic ff01 of service ff12, which resetNotification selects first. Replies
 * arrive as notifications on ff02, which startReceiving enables. onDataReceived joins the
 * notification chunks into one frame in the inherited frameBuffer, and dispatchCommand routes each
 * finished frame by its two type bytes to the model parser and the receive callback. Most senders
 * store their callback in sendCallback first, so a failed write and the next complete reply frame
 * both report to whoever issued the latest command.
 */
package com.calsalio.bluetoothoperate.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.assemble.HetOldCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.listener.IBleModelParse;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.listener.ISendCallback;

import java.util.Arrays;

/**
 * State shared across calls lives in three places: the current callbacks, the characteristic
 * selected on bluetooth, and the partial frame held in the base class's frameBuffer and
 * frameOffset.
 */
@TargetApi(18)
public class HetPubOldBleDevice extends BaseBleDevice {

    /**
     * These selectors are passed to modelParser and repeated as the code argument of onReceive.
     * Receiving uses 0, 2, 3, 5, 6, 8 and 10, and sending uses 4, 6, 7, 9 and 10, so 6 and 10
     * appear in both directions.
     */
    public static final int PARSE_TYPE_0 = 0;
    public static final int PARSE_TYPE_1 = 1;
    public static final int PARSE_TYPE_2 = 2;
    public static final int PARSE_TYPE_3 = 3;
    public static final int PARSE_TYPE_4 = 4;
    public static final int PARSE_TYPE_5 = 5;
    public static final int PARSE_TYPE_6 = 6;
    public static final int PARSE_TYPE_7 = 7;
    public static final int PARSE_TYPE_8 = 8;
    public static final int PARSE_TYPE_9 = 9;
    public static final int PARSE_TYPE_10 = 10;

    /**
     * Most send methods overwrite this before writing. It receives onSendFail from commandCallback
     * and, from onDataReceived, onSendSuccess with the whole reply frame in hex, so only the
     * latest caller hears about a reply.
     */
    protected ISendCallback<String> sendCallback;
    private IReceiveCallback<String> receiveCallback;
    /**
     * When true, an incoming frame of type c is answered at once by sendAckCommand; it defaults to
     * true.
     */
    private boolean autoReplyEnabled = true;

    /**
     * Every write shares this callback. A successful write is only logged, because success is
     * reported later, when a complete reply frame arrives. A failure goes to sendCallback with
     * code -1, but only if both the callback and the exception are non-null.
     */
    protected IBleCallback commandCallback = new IBleCallback() {
        @Override
        public void onSuccess(Object data, int code) {
            BleLog.debug("bleCallback onSuccess");
        }

        @Override
        public void onFailure(BleException exception) {
            if (sendCallback != null && exception != null) {
                sendCallback.onSendFail(exception.getDescription(), -1);
            }
        }
    };
    /**
     * Listens on ff02 and feeds each characteristic value to onDataReceived together with
     * receiveCallback. While receiveCallback is null, for example after startReceiving(null),
     * values are dropped without touching the frame state.
     */
    private final IBleCallback<BluetoothGattCharacteristic> notifyCallback = new IBleCallback() {
        @Override
        public void onSuccess(Object data, int code) {
            handleCharacteristic((BluetoothGattCharacteristic) data, code);
        }

        public void handleCharacteristic(BluetoothGattCharacteristic characteristic, int code) {
            if (characteristic != null && receiveCallback != null) {
                onDataReceived(characteristic.getValue(), receiveCallback);
            }
        }

        @Override
        public void onFailure(BleException exception) {
            if (receiveCallback != null && exception != null) {
                receiveCallback.onReceiveFail(exception.getDescription(), -1);
            }
        }
    };
    private IBleModelParse modelParser;

    /**
     * modelParser may be null; then dispatchCommand drops every received frame and the JSON
     * senders throw NullPointerException.
     */
    public HetPubOldBleDevice(IBleModelParse modelParser) {
        this.modelParser = modelParser;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public HetPubOldBleDevice setAutoReply(boolean autoReply) {
        this.autoReplyEnabled = autoReply;
        return this;
    }

    /**
     * The callback is stored even when bluetooth is null, but notifications are enabled only when
     * it is present. The ff02 selection made here is replaced by the next write's
     * resetNotification.
     */
    public void startReceiving(IReceiveCallback<String> callback) {
        receiveCallback = callback;
        if (bluetooth != null) {
            bluetooth.withUuid("0000ff12-0000-1000-8000-00805f9b34fb",
                    "0000ff02-0000-1000-8000-00805f9b34fb",
                    null);
            enableNotify(notifyCallback, false);
        }
    }

    @Override
    public void onDataReceived(byte[] data, IReceiveCallback<String> callback) {
        if (data == null) {
            return;
        }
        // Single-byte notifications are ignored and leave the offset and buffer untouched.
        if (data.length == 1) {
            return;
        }
        BleLog.debug("receive packet:" + HexUtil.encodeHexStr(data));
        // A chunk that would run past the end of frameBuffer from offset frameOffset, or arrives while frameBuffer is null or frameOffset
        // is negative, is discarded and the offset restarts at 0, so the next frame must begin
        // with 0xF2.
        if (frameBuffer == null || frameOffset < 0 || data.length > frameBuffer.length - frameOffset) {
            frameOffset = 0;
            return;
        }
        // Continuation chunks are appended at frameOffset without checking their first byte; only
        // the first chunk of a frame must begin with 0xF2.
        if (frameOffset != 0) {
            // When the offset is exactly 20, this chunk's bytes 2-3 are frame bytes 22-23, the
            // length field. So frameLength gets the same total that isPacketComplete expects; a field of 10
            // gives 35.
            if (frameOffset == 20) {
                // A continuation at offset 20 shorter than 4 bytes cannot hold the length field,
                // so the partial frame is abandoned.
                if (data.length < 4) {
                    frameOffset = 0;
                    return;
                }
                frameLength = ConvertUtil.bytesToInt(new byte[]{data[2], data[3]}) + 25;
            }
            System.arraycopy(data, 0, frameBuffer, frameOffset, data.length);
        } else {
            // A first chunk that does not start with 0xF2 is dropped without moving the offset, so
            // stray data between frames is skipped until a start byte arrives.
            if (data[0] == (byte) 0xf2) {
                System.arraycopy(data, 0, frameBuffer, 0, data.length);
            } else {
                return;
            }
        }
        // After each chunk, the whole buffered prefix is copied out and tested. With 20-byte
        // chunks, the first test sees 20 bytes and fails the 25-byte minimum; a 15-byte second
        // chunk carrying a length of 10 brings the total to 35 bytes and completes the frame.
        frameOffset += data.length;
        byte[] packet = new byte[frameOffset];
        System.arraycopy(frameBuffer, 0, packet, 0, packet.length);
        if (isPacketComplete(packet)) {
            BleLog.debug("receive data:" + HexUtil.encodeHexStr(packet));
            // A complete frame clears pending message 0 on timeoutHandler, and the offset is reset
            // before dispatch so the next chunk is treated as the start of a new frame.
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(0);
            }
            frameOffset = 0;
            // The payload skips the first six bytes, where bytes 4-5 are the type, and the
            // trailing 0xF3, but it keeps the length field at bytes 22-23. A 35-byte frame gives
            // 28 bytes, indexes 6 to 33.
            byte[] payload = new byte[packet.length - 7];
            System.arraycopy(packet, 6, payload, 0, payload.length);
            dispatchCommand(callback, payload, new byte[]{packet[4], packet[5]});
            // Every complete frame, of whatever type, counts as success for the latest send.
            if (sendCallback != null) {
                sendCallback.onSendSuccess(HexUtil.encodeHexStr(packet), 0);
            }
        }
    }

    // A frame starts with 0xF2, ends with 0xF3 and carries its body length in bytes 22-23
    private boolean isPacketComplete(byte[] data) {
        // 0x19 is 25, the smallest possible frame. The exact-length test below means a chunk
        // carrying extra bytes past the 0xF3 never completes; it stays buffered until the overflow
        // check in onDataReceived resets the offset.
        if (data == null || data.length < 0x19) {
            return false;
        }
        if (data[0] != (byte) 0xf2) {
            return false;
        }
        int length = ConvertUtil.bytesToInt(new byte[]{data[22], data[23]});
        if (data.length != length + 0x19) {
            return false;
        }
        if (data[data.length - 1] != (byte) 0xf3) {
            return false;
        }
        return true;
    }

    /**
     * The checks below return before the type test, so without a callback and a parser even the
     * type-c auto-reply is not sent.
     */
    private void dispatchCommand(IReceiveCallback<String> callback, byte[] payload, byte[] type) {
        if (callback == null) {
            return;
        }
        if (modelParser == null) {
            return;
        }
        if (payload == null || type == null) {
            return;
        }
        // The type bytes are compared with the command constants in order and the first match
        // wins; a frame of any other type is dropped silently.
        if (Arrays.equals(type, CmdConstant.HetCmdConstant.c)) {
            if (autoReplyEnabled) {
                sendAckCommand();
            }
        } else if (Arrays.equals(type, CmdConstant.HetCmdConstant.e)) {
            callback.onReceive(modelParser.parseByteToJson(PARSE_TYPE_0, payload), PARSE_TYPE_0);
        } else if (Arrays.equals(type, CmdConstant.HetCmdConstant.v)) {
            // A frame of type v is first answered with command w carrying no data, and only then
            // is its parsed payload delivered.
            sendWakeCommand();
            callback.onReceive(modelParser.parseByteToJson(PARSE_TYPE_2, payload), PARSE_TYPE_2);
        } else if (Arrays.equals(type, CmdConstant.HetCmdConstant.g)) {
            callback.onReceive(modelParser.parseByteToJson(PARSE_TYPE_3, payload), PARSE_TYPE_3);
        } else if (Arrays.equals(type, CmdConstant.HetCmdConstant.k)) {
            callback.onReceive(modelParser.parseByteToJson(PARSE_TYPE_5, payload), PARSE_TYPE_5);
        } else if (Arrays.equals(type, CmdConstant.HetCmdConstant.m)) {
            callback.onReceive(modelParser.parseByteToJson(PARSE_TYPE_6, payload), PARSE_TYPE_6);
        } else if (Arrays.equals(type, CmdConstant.HetCmdConstant.r)) {
            callback.onReceive(modelParser.parseByteToJson(PARSE_TYPE_8, payload), PARSE_TYPE_8);
        } else if (Arrays.equals(type, CmdConstant.HetCmdConstant.B)) {
            callback.onReceive(modelParser.parseByteToJson(PARSE_TYPE_10, payload), PARSE_TYPE_10);
        }
    }

    /**
     * Written in reply to type-c frames; it leaves sendCallback unchanged.
     */
    private void sendAckCommand() {
        resetNotification();
        writeData(commandCallback,
            new HetCmdAssemble.Builder()
            .setCommand(CmdConstant.HetCmdConstant.d)
            .setData(new byte[0])
            .build());
    }

    /**
     * The commands without data follow one pattern: store the callback, reselect ff01, then write
     * the command with empty data.
     */
    public void bind(ISendCallback<String> callback) {
        sendCallback = callback;
        resetNotification();
        writeData(commandCallback,
            new HetCmdAssemble.Builder()
            .setCommand(CmdConstant.HetCmdConstant.f)
            .setData(new byte[0])
            .build());
    }

    public void queryDeviceInfo(ISendCallback<String> callback) {
        sendCallback = callback;
        resetNotification();
        writeData(commandCallback,
            new HetCmdAssemble.Builder()
            .setCommand(CmdConstant.HetCmdConstant.h)
            .setData(new byte[0])
            .build());
    }

    public void sendJsonCommand(ISendCallback<String> callback, String jsonString) {
        // Both checks throw before sendCallback or the characteristic selection changes, so a
        // rejected call leaves the previous state in place.
        if (modelParser == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (jsonString == null || jsonString.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        sendCallback = callback;
        resetNotification();
        // The parser converts the JSON with selector 4, and the resulting bytes become the
        // command's data.
        writeData(commandCallback,
            new HetCmdAssemble.Builder()
            .setCommand(CmdConstant.HetCmdConstant.j)
            .setData(modelParser.parseJsonToByte(PARSE_TYPE_4, jsonString))
            .build());
    }

    public void requestStatus(ISendCallback<String> callback) {
        sendCallback = callback;
        resetNotification();
        writeData(commandCallback,
            new HetCmdAssemble.Builder()
            .setCommand(CmdConstant.HetCmdConstant.l)
            .setData(new byte[0])
            .build());
    }

    public void sendJsonSetting(ISendCallback<String> callback, String jsonString) {
        if (modelParser == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (jsonString == null || jsonString.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        sendCallback = callback;
        resetNotification();
        writeData(commandCallback,
            new HetCmdAssemble.Builder()
            .setCommand(CmdConstant.HetCmdConstant.n)
            .setData(modelParser.parseJsonToByte(PARSE_TYPE_6, jsonString))
            .build());
    }

    /**
     * Takes no callback, so a write failure and the next complete reply go to whichever
     * sendCallback an earlier call stored.
     */
    public void sendJsonUpdate(String jsonString) {
        if (modelParser == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (jsonString == null || jsonString.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        resetNotification();
        writeData(commandCallback,
            new HetCmdAssemble.Builder()
            .setCommand(CmdConstant.HetCmdConstant.o)
            .setData(modelParser.parseJsonToByte(PARSE_TYPE_7, jsonString))
            .build());
    }

    public void requestVersion(ISendCallback<String> callback) {
        sendCallback = callback;
        resetNotification();
        writeData(commandCallback,
            new HetCmdAssemble.Builder()
            .setCommand(CmdConstant.HetCmdConstant.q)
            .setData(new byte[0])
            .build());
    }

    /**
     * Builds frames in the older format with HetOldCmdAssemble. l, t and v are handed to the
     * builder as length, type and value, with empty extra bytes, and the three legacy senders
     * differ only in the control constant.
     */
    public void sendLegacyControlPacket(ISendCallback<String> callback, byte[] l, byte t, byte[] v) {
        sendCallback = callback;
        resetNotification();
        writeData(commandCallback,
            new HetOldCmdAssemble.Builder()
            .setControl(CmdConstant.HetOldCmdConstant.i)
            .setLength(l)
            .setType(t)
            .setValue(v)
            .setExtra(new byte[0])
            .build());
    }

    public void sendLegacyDataPacket(ISendCallback<String> callback, byte[] l, byte t, byte[] v) {
        sendCallback = callback;
        resetNotification();
        writeData(commandCallback,
            new HetOldCmdAssemble.Builder()
            .setControl(CmdConstant.HetOldCmdConstant.g)
            .setLength(l)
            .setType(t)
            .setValue(v)
            .setExtra(new byte[0])
            .build());
    }

    /**
     * Uses the same command w as sendWakeCommand but with the caller's data. Like sendJsonUpdate,
     * it leaves sendCallback as an earlier call set it.
     */
    public void sendRawData(byte[] data) {
        resetNotification();
        writeData(commandCallback,
            new HetCmdAssemble.Builder()
            .setCommand(CmdConstant.HetCmdConstant.w)
            .setData(data)
            .build());
    }

    private void sendWakeCommand() {
        resetNotification();
        writeData(commandCallback,
            new HetCmdAssemble.Builder()
            .setCommand(CmdConstant.HetCmdConstant.w)
            .setData(new byte[0])
            .build());
    }

    // Selects the write characteristic for outgoing commands
    protected void resetNotification() {
        // Every write calls this first because startReceiving, readDeviceInfoString and
        // readBatteryLevel leave another characteristic selected on the shared bluetooth object.
        // When bluetooth is null, nothing is selected.
        if (bluetooth != null) {
            bluetooth.withUuid("0000ff12-0000-1000-8000-00805f9b34fb",
                    "0000ff01-0000-1000-8000-00805f9b34fb",
                    null);
        }
    }

    /**
     * These wrappers read characteristics 0x2A23 to 0x2A29 and 0x2A50 of the standard Device
     * Information service, 0x180A.
     */
    public void readSystemId(ISendCallback<String> callback) {
        readDeviceInfoString(callback, "00002a23-0000-1000-8000-00805f9b34fb");
    }

    public void readModelNumber(ISendCallback<String> callback) {
        readDeviceInfoString(callback, "00002a24-0000-1000-8000-00805f9b34fb");
    }

    public void readSerialNumber(ISendCallback<String> callback) {
        readDeviceInfoString(callback, "00002a25-0000-1000-8000-00805f9b34fb");
    }

    public void readFirmwareRevision(ISendCallback<String> callback) {
        readDeviceInfoString(callback, "00002a26-0000-1000-8000-00805f9b34fb");
    }

    public void readHardwareRevision(ISendCallback<String> callback) {
        readDeviceInfoString(callback, "00002a27-0000-1000-8000-00805f9b34fb");
    }

    public void readSoftwareRevision(ISendCallback<String> callback) {
        readDeviceInfoString(callback, "00002a28-0000-1000-8000-00805f9b34fb");
    }

    public void readManufacturerName(ISendCallback<String> callback) {
        readDeviceInfoString(callback, "00002a29-0000-1000-8000-00805f9b34fb");
    }

    public void readPnpId(ISendCallback<String> callback) {
        readDeviceInfoString(callback, "00002a50-0000-1000-8000-00805f9b34fb");
    }

    public void sendLegacyQuery(ISendCallback<String> callback, byte[] l, byte t, byte[] v) {
        sendCallback = callback;
        resetNotification();
        writeData(commandCallback,
            new HetOldCmdAssemble.Builder()
            .setControl(CmdConstant.HetOldCmdConstant.e)
            .setExtra(new byte[0])
            .setLength(l)
            .setType(t)
            .setValue(v)
            .build());
    }

    /**
     * The result goes only to the given callback, never to sendCallback. The value's bytes are
     * encoded as a hex string and then passed through ConvertUtil.hexStrToStr. A null
     * characteristic or a failed read reports onSendFail with an empty message and -1, and when
     * bluetooth is null the callback is never invoked.
     */
    private void readDeviceInfoString(final ISendCallback<String> callback, String characteristicUuid) {
        if (callback == null) {
            throw new NullPointerException("this sendCallback is null!");
        }
        if (bluetooth != null) {
            // This selection stays in place after the read, until the next write reselects ff01
            // through resetNotification.
            bluetooth.withUuid("0000180a-0000-1000-8000-00805f9b34fb",
                    characteristicUuid,
                    null);
            readData(new IBleCallback() {
                @Override
                public void onSuccess(Object data, int code) {
                    handleCharacteristic((BluetoothGattCharacteristic) data, code);
                }

                public void handleCharacteristic(BluetoothGattCharacteristic characteristic, int code) {
                    if (characteristic != null) {
                        callback.onSendSuccess(ConvertUtil.hexStrToStr(HexUtil.encodeHexStr(characteristic.getValue())), 0);
                    } else {
                        callback.onSendFail("", -1);
                    }
                }

                @Override
                public void onFailure(BleException exception) {
                    callback.onSendFail("", -1);
                }
            });
        }
    }

    /**
     * Follows the same read path as readDeviceInfoString, on Battery Level 0x2A19 of the Battery
     * service 0x180F, with the same text conversion and the same failure reports.
     */
    public void readBatteryLevel(final ISendCallback<String> callback) {
        if (callback == null) {
            throw new NullPointerException("this sendCallback is null!");
        }
        if (bluetooth != null) {
            bluetooth.withUuid("0000180f-0000-1000-8000-00805f9b34fb",
                    "00002a19-0000-1000-8000-00805f9b34fb",
                    null);
            readData(new IBleCallback() {
                @Override
                public void onSuccess(Object data, int code) {
                    handleCharacteristic((BluetoothGattCharacteristic) data, code);
                }

                public void handleCharacteristic(BluetoothGattCharacteristic characteristic, int code) {
                    if (characteristic != null) {
                        callback.onSendSuccess(ConvertUtil.hexStrToStr(HexUtil.encodeHexStr(characteristic.getValue())), 0);
                    } else {
                        callback.onSendFail("", -1);
                    }
                }

                @Override
                public void onFailure(BleException exception) {
                    callback.onSendFail("", -1);
                }
            });
        }
    }

    public void requestDeviceState(ISendCallback<String> callback) {
        sendCallback = callback;
        resetNotification();
        writeData(commandCallback,
            new HetCmdAssemble.Builder()
            .setCommand(CmdConstant.HetCmdConstant.y)
            .setData(new byte[0])
            .build());
    }

    /**
     * Sends command A with parser selector 9; its checks and callback handling match
     * sendJsonCommand.
     */
    public void sendJsonProfile(ISendCallback<String> callback, String jsonString) {
        if (modelParser == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (jsonString == null || jsonString.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        sendCallback = callback;
        resetNotification();
        writeData(commandCallback,
            new HetCmdAssemble.Builder()
            .setCommand(CmdConstant.HetCmdConstant.A)
            .setData(modelParser.parseJsonToByte(PARSE_TYPE_9, jsonString))
            .build());
    }

    /**
     * Sends command C with selector 10, the selector dispatchCommand also uses for received frames
     * of type B.
     */
    public void sendJsonSchedule(ISendCallback<String> callback, String jsonString) {
        if (modelParser == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (jsonString == null || jsonString.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        sendCallback = callback;
        resetNotification();
        writeData(commandCallback,
            new HetCmdAssemble.Builder()
            .setCommand(CmdConstant.HetCmdConstant.C)
            .setData(modelParser.parseJsonToByte(PARSE_TYPE_10, jsonString))
            .build());
    }
}
