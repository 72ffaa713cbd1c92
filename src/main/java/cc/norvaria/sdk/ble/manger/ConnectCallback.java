/*
 * Receives CoreConnectInterface events and turns each into a Message that BleService.sendToClient
 * delivers to the client. The last DeviceInfo from a found or bonded event is kept so that onReady
 * can send it with the connected reply. Body data blocks are split by BodyDataParser into records,
 * and each record is sent as its own message. Command replies go out as 127, with the command in
 * arg1 and the packet in obj.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.parse.BodyDataParser;
import cc.norvaria.sdk.ble.utils.DeviceInfo;

import java.util.List;

/**
 * Turns the connection's events into replies to the client: 111 connected (DeviceInfo),
 * 112 disconnected, 113 device information, 114 data, 116 write acknowledged, 125 one body value
 * (arg1 type, arg2 value); messages of the connection pass through.
 */
class ConnectCallback implements CoreConnectInterface {
    private final BleService service;
    private DeviceInfo deviceInfo;

    ConnectCallback(BleService service) {
        this.service = service;
    }

    private void reply(int what, Object obj) {
        Message msg = Message.obtain(null, what);
        msg.obj = obj;
        service.sendToClient(msg);
    }

    @Override
    public void onDataIn(byte[] buffer) {
        reply(BleService.MSG_CODE_114, buffer);
    }

    @Override
    public void onError(byte[] buffer) {
        // An error reaches the client as a disconnection (112) with the raw buffer as payload.
        // GattCallBackAdapter always passes null here.
        reply(BleService.MSG_CODE_112, buffer);
    }

    @Override
    public void onCommandReply(short career, byte[] packet) {
        Message msg = Message.obtain(null, BleService.MSG_CODE_127);
        // The short command widens to the int arg1 without loss.
        msg.arg1 = career;
        msg.obj = packet;
        service.sendToClient(msg);
    }

    @Override
    public void onReady() {
        // deviceInfo is still null when onReady comes before any onDeviceFound or onDeviceBonded,
        // so this 111 can carry null.
        reply(BleService.MSG_CODE_111, deviceInfo);
    }

    @Override
    public void onDataOut(byte[] buffer) {
        // Written data and sent data are both reported as 116, so the client cannot tell the two
        // apart.
        reply(BleService.MSG_CODE_116, buffer);
    }

    @Override
    public void onWrite(byte[] buffer) {
        reply(BleService.MSG_CODE_116, buffer);
    }

    /** A complete body data block: one 125 reply per record. */
    @Override
    public void onNotify(byte[] buffer) {
        // For example, a block 03 48 00 04 10 00 plus its bcc byte yields {3, 72} and {4, 16}, so
        // two 125 messages are sent.
        List<int[]> records = BodyDataParser.parseBody(buffer);
        for (int[] record : records) {
            Message msg = Message.obtain(null, BleService.MSG_CODE_125);
            msg.arg1 = record[0];
            msg.arg2 = record[1];
            service.sendToClient(msg);
        }
    }

    @Override
    public void onDeviceBonded(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        reply(BleService.MSG_CODE_111, deviceInfo);
    }

    @Override
    public void onDeviceFound(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        reply(BleService.MSG_CODE_113, deviceInfo);
    }

    @Override
    public void onMessage(Message msg) {
        // Messages raised by the connection go to the client unchanged.
        service.sendToClient(msg);
    }
}
