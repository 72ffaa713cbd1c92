package com.calsalio.bluetoothoperate.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.listener.IBleModelParse;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.listener.ISendCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Frames of the public (old) HeT BLE protocol arriving in 20-byte notifications: collected by the length
 * field (bytes 22-23, plus 25), checked for F2 ... F3, and their payload handed to the model parser by the
 * command type.
 */
@RunWith(RobolectricTestRunner.class)
public class HetPubOldBleDeviceTest {
    private final List<String> received = new ArrayList<>();
    private final List<byte[]> payloads = new ArrayList<>();
    private final IReceiveCallback<String> callback = new IReceiveCallback<String>() {
        @Override
        public void onReceive(String data, int type) {
            received.add(type + ":" + data);
        }

        @Override
        public void onReceiveFail(String msg, int code) {
            received.add("fail " + msg);
        }
    };
    private final IBleModelParse parser = new IBleModelParse() {
        @Override
        public String parseByteToJson(int type, byte[] data) {
            payloads.add(data);
            return "{\"len\":" + data.length + "}";
        }

        @Override
        public byte[] parseJsonToByte(int type, String json) {
            return json.getBytes();
        }
    };

    private static byte[] frame(byte[] type, int bodyLength) {
        byte[] f = new byte[25 + bodyLength];
        f[0] = (byte) 0xF2;
        f[4] = type[0];
        f[5] = type[1];
        f[22] = (byte) (bodyLength >> 8);
        f[23] = (byte) bodyLength;
        for (int i = 0; i < bodyLength; i++) f[24 + i] = (byte) (i + 1);
        f[f.length - 1] = (byte) 0xF3;
        return f;
    }

    private static void feed(HetPubOldBleDevice device, byte[] frame, IReceiveCallback<String> cb) {
        for (int i = 0; i < frame.length; i += 20) {
            device.onDataReceived(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)), cb);
        }
    }

    @Test
    public void collectsFramesAcrossNotificationsAndDispatchesByType() {
        HetPubOldBleDevice device = new HetPubOldBleDevice(parser);
        List<String> sent = new ArrayList<>();
        device.sendJsonCommand(new ISendCallback<String>() {
            @Override
            public void onSendSuccess(String data, int code) {
                sent.add(data);
            }

            @Override
            public void onSendFail(String msg, int code) {
                sent.add("fail");
            }
        }, "{\"power\":1}");

        byte[] data = frame(CmdConstant.HetCmdConstant.e, 10);
        feed(device, data, callback);
        assertEquals(Arrays.asList("0:{\"len\":28}"), received);
        // the payload is the frame without its first 6 bytes and the closing F3
        assertArrayEquals(Arrays.copyOfRange(data, 6, data.length - 1), payloads.get(0));
        // a complete frame counts as the answer to the last command (whatever became of its write)
        assertEquals(com.calsalio.bluetoothbase.utils.HexUtil.encodeHexStr(data), sent.get(sent.size() - 1));

        // a one-byte notification is ignored and does not break the next frame
        device.onDataReceived(new byte[]{0x01}, callback);
        feed(device, frame(CmdConstant.HetCmdConstant.m, 3), callback);
        assertEquals("6:{\"len\":21}", received.get(1));

        // a frame whose end is not F3 is never delivered
        byte[] broken = frame(CmdConstant.HetCmdConstant.k, 2);
        broken[broken.length - 1] = 0;
        feed(device, broken, callback);
        assertEquals(2, received.size());
    }

    @Test
    public void jsonCommandsNeedAParserAndJson() {
        HetPubOldBleDevice device = new HetPubOldBleDevice(null);
        try {
            device.sendJsonSetting(null, "{}");
            throw new AssertionError("sent without a parser");
        } catch (NullPointerException expected) {
            assertTrue(expected.getMessage().contains("IBleModelParse"));
        }
        try {
            new HetPubOldBleDevice(parser).sendJsonCommand(null, "");
            throw new AssertionError("sent empty json");
        } catch (NullPointerException expected) {
            assertTrue(expected.getMessage().contains("empty"));
        }
    }
}
