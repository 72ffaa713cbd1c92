package com.zalrivia.library.ble.zalrivia;

import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.zalrivia.library.ble.zalrivia.util.PacketWriter;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class CommonProcessor implements Runnable {
    private static final String LOG_TAG = "CommonProcessor";
    private static final int RETRY_LIMIT = 2;

    ICmdStateListener listener;
    int command;
    Object data;
    Writer writer;
    Reader reader;
    ProtocolHead request;
    ProtocolHead response;
    PacketWriter receiveBuffer;
    int retryCount = 0;

    public CommonProcessor(int cmd, ICmdStateListener listener, Object data, Writer writer, Reader reader) {
        this.command = cmd;
        this.listener = listener;
        this.data = data;
        this.writer = writer;
        this.reader = reader;
    }

    private void notifyProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    private void notifyError(int code, String message) {
        if (retryCount == 0 && listener != null) {
            listener.onError(code, message);
        }
    }

    private void notifyHead(ProtocolHead head) {
        if (listener != null) {
            listener.onHead(head);
        }
    }

    private void notifyData(byte[] data) {
        if (listener != null) {
            listener.onResult(data);
        }
    }

    private boolean sendHead() {
        byte[] buffer;
        if (writer == null || reader == null) {
            notifyError(-1, "mWriter Or mReader is null.");
            return false;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(ProtocolHead.toRequestByteArray(request));
        while (byteBuffer.hasRemaining()) {
            if (byteBuffer.remaining() >= 20) {
                buffer = new byte[20];
            } else {
                buffer = new byte[byteBuffer.remaining()];
            }
            byteBuffer.get(buffer);

            this.writer.write(buffer);
            byte[] result = this.reader.read(10);
            if (result == null || result.length <= 0) {
                notifyError(-1, "");
                return false;
            } else if (result[0] != 0) {
                notifyError(-1, "设备反馈应为0.");
                return false;
            }
        }
        return true;
    }

    private boolean receiveHead() {
        byte[] buffer;
        if (writer == null || reader == null) {
            notifyError(-1, "mWriter Or mReader is null.");
            return false;
        }
        PacketWriter packetWriter = new PacketWriter();

        buffer = this.reader.read(10);
        while (buffer != null) {
            packetWriter.writeBytes(buffer);

            if (packetWriter.getByteCount() < ProtocolHead.getLength()) {
                buffer = this.reader.read(10);
                continue;
            }
            // 已接收到了足够数据
            byte[] headData = packetWriter.toByteArray();

            ProtocolHead head = ProtocolHead.fromBytes(headData);
            if (head == null || (head.getCommand() & 0xff) != (command & 0xff)) {
                // 接收到的ID不对
                notifyError(-1, "接收到的命令ID不对.");
                return false;
            }
            response = head;

            receiveBuffer = new PacketWriter();
            if (headData.length > ProtocolHead.getLength()) {
                int offset = ProtocolHead.getLength();
                int count = headData.length - ProtocolHead.getLength();
                receiveBuffer.writeBytesRange(headData, offset, count);
            }
            return true;
        }
        notifyError(-1, "");
        return false;
    }

    private boolean receiveBody() {
        if (reader == null) {
            notifyError(-1, "mReader is null.");
            return false;
        }
        int receiveLength = response.getBodyLength() + 1; // 数据长度要加上结尾标志字节
        while (receiveLength > receiveBuffer.getByteCount()) {
            byte[] recv = reader.read(10);
            if (recv == null) {
                notifyError(-1, "");
                return false;
            }
            receiveBuffer.writeBytes(recv);
        }
        byte[] result = receiveBuffer.toByteArray();
        byte lastByte = result[result.length - 1];
        if (lastByte != (byte) 0xF3) {
            notifyError(-1, "");
            return false;
        }
        return true;
    }

    @Override
    public void run() {
        retryCount = 0;
        if (command != 0x39) {
            request = ProtocolHead.createHead(command);
        } else {
            String badgesString = (String) data;
            if (badgesString != null && !badgesString.equals("")) {
                String[] badges = badgesString.split("\\.");
                if (badges != null && badges.length >= 3) {
                    try {
                        short badge = (short) ((Integer.parseInt(badges[0]) << 10) + (Integer.parseInt(badges[1]) << 5) + Integer.parseInt(badges[2]));
                        request = ProtocolHead.createHead(command, badge);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        notifyError(-1, "");
                        return;
                    }
                }
            }
        }
        if (request == null) {
            notifyError(-1, "不支持该命令");
            return;
        }

        retryCount = RETRY_LIMIT;
        while (retryCount > 0) {
            retryCount--;
            if (sendHead()) {
                break;
            }
            if (retryCount == 0) {
                Log.e(LOG_TAG, "发送头部失败.");
                return;
            }
        }
        notifyProgress(5);
        retryCount = RETRY_LIMIT;
        while (retryCount > 0) {
            retryCount--;
            if (receiveHead()) {
                break;
            }
            if (retryCount == 0) {
                Log.e(LOG_TAG, "接收头部失败.");
                return;
            }
        }
        notifyProgress(10);
        notifyHead(response);

        retryCount = 0;
        if (!receiveBody()) {
            Log.e(LOG_TAG, "");
            return;
        }

        notifyProgress(100);
        byte[] result = receiveBuffer.toByteArray();
        byte[] body = null;
        if (result.length > 1) {
            body = Arrays.copyOf(result, result.length - 1);
        }

        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(Integer.toHexString(command));
        logBuilder.append("");
        if (body == null) {
            logBuilder.append("");
        }
        Log.e(LOG_TAG, logBuilder.toString());

        notifyData(body);
    }
}
