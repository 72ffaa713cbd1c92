/*
 * Runs one request/response exchange with the device over an IWriter and an IReader. run builds a
 * request head from the command and sends it in chunks of at most 20 bytes, expecting an
 * acknowledging reply after each chunk. It then reads the response head, and then the body up to
 * its stated length plus a 0xF3 terminator. Sending and head reception are each tried up to twice,
 * progress is reported at 5, 10 and 100, and every return from run closes the reader and the
 * writer.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.zalrivia.library.ble.zalrivia.util.BytesUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class CommonProcessor implements Runnable {
    private static final String TAG = "CommonProcessor";
    private static final int MAX_RETRY = 2;
    Object param;
    IWriter writer;
    IReader reader;
    int command;
    ICmdStateListener listener;
    ProtocolHead requestHead;
    ProtocolHead responseHead;
    BytesUtil responseBuffer;
    /**
     * Gates error reporting: notifyError reaches the listener only while this is 0, which run
     * arranges for the last try of each retried step.
     */
    int retryCount = 0;

    public CommonProcessor(int requestCmd, ICmdStateListener listener, Object param, IWriter writer, IReader reader) {
        this.command = requestCmd;
        this.listener = listener;
        this.param = param;
        this.writer = writer;
        this.reader = reader;
    }
    //发送数据

    private boolean sendRequest() {
        if (writer != null && reader != null) {
            //写入数据
            ByteBuffer byteBuffer = ByteBuffer.wrap(ProtocolHead.toRequestByteArray(requestHead));
            // Example: a 45-byte request goes out as 20, 20 and 5 bytes, each followed by one read
            // whose first byte must be 0. A non-zero byte or no reply aborts this attempt.
            while (byteBuffer.hasRemaining()) {
                byte[] bytes;
                if (byteBuffer.remaining() >= 20) {
                    bytes = new byte[20];
                } else {
                    bytes = new byte[byteBuffer.remaining()];
                }
                byteBuffer.get(bytes);
                writer.write(bytes);
                byte[] data = reader.read(10);
                if (data != null && data.length > 0) {
                    if (data[0] != 0) {
                        notifyError(-1, "设备反馈应为0.");
                        return false;
                    }
                } else {
                    notifyError(-1, "数据读超时.");
                    return false;
                }
            }
            return true;
        } else {
            notifyError(-1, "mWriter Or mReader is null.");
            return false;
        }
    }

    private boolean receiveHead() {
        if (writer != null && reader != null) {
            BytesUtil buffer = new BytesUtil();//接收字节流
            byte[] data = reader.read(10);
            // Reads accumulate until the buffer holds at least a full head; a null read ends the
            // loop as a timeout.
            while (data != null) {
                buffer.writeBytes(data);
                if (buffer.size() < ProtocolHead.getLength()) { //不足头部长度时继续读取
                    data = reader.read(10);
                } else {
                    byte[] full = buffer.toByteArray();
                    ProtocolHead tmpHead = ProtocolHead.fromBytes(full);
                    // Only the low byte of the sent and the received command IDs is compared.
                    short comm = (short) (command & 0x00FF);
                    if (tmpHead == null || (tmpHead.getCommand() & 0x00FF) != comm) {
                        notifyError(-1, "接收到的命令ID不对.");
                        return false;
                    } else {
                        this.responseHead = tmpHead;
                        this.responseBuffer = new BytesUtil();
                        // Bytes read past the head already belong to the body, so they seed
                        // responseBuffer.
                        if (full.length > ProtocolHead.getLength()) {
                            this.responseBuffer.writeBytes(full, ProtocolHead.getLength(), full.length - ProtocolHead.getLength());
                        }
                        return true;
                    }
                }
            }
            notifyError(-1, "读数据超时.");
        } else {
            notifyError(-1, "mWriter Or mReader is null.");
        }
        return false;
    }


    /**
     * 以头部body长度为基础上，再读取一字节（结尾0xF3），并获取body体所有数据responseBuffer
     */
    private boolean receiveBody() {
        if (reader != null) {
            //body长度加一字节结尾符0xF3
            int total = this.responseHead.getBodyLength() + 1;
            // responseBuffer already holds any body bytes read with the head. Reading stops once
            // it has the body length plus one, and the last byte in the buffer is the one checked
            // for 0xF3.
            while (total > this.responseBuffer.size()) {
                byte[] data = reader.read(10);
                if (data == null) {
                    notifyError(-1, "读数据超时.");
                    return false;
                } else {
                    this.responseBuffer.writeBytes(data);
                }
            }
            byte[] bytes = this.responseBuffer.toByteArray();
            if (bytes[bytes.length - 1] != (byte) 0xF3) {
                notifyError(-1, "结尾应为0xF3");
                return false;
            }
            return true;
        } else {
            notifyError(-1, "mReader is null.");
            return false;
        }
    }

    private void notifyError(int code, String msg) {
        if (retryCount == 0) {
            if (listener != null) {
                listener.onError(code, msg);
            }
        }
    }

    private void notifyProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    private void notifyHead(ProtocolHead head) {
        if (listener != null) {
            listener.onHead(head);
        }
    }

    private void notifyData(byte[] data) {
        if (listener != null) {
            listener.onData(data);
        }
    }

    @Override
    public void run() {
        // Kept at 0 here so that errors while building the head reach the listener.
        retryCount = 0;
        //根据命令生成请求头
        if (command != 57) {
            requestHead = ProtocolHead.createHead(command);
        } else {
            // Command 57 takes a "year.month.day" string and packs it into a short: day in bits
            // 0-4, month from bit 5, year from bit 10. For example, "20.3.15" gives 20480+96+15 =
            // 20591. A null, empty or too short param leaves requestHead null, and the command
            // ends as unsupported.
            String dataType = (String) param;
            if (dataType != null && !dataType.equals("")) {
                String[] dateTime = dataType.split("\\.");
                if (dateTime != null && dateTime.length >= 3) {
                    try {
                        int year = Integer.parseInt(dateTime[0]);
                        int month = Integer.parseInt(dateTime[1]);
                        int day = Integer.parseInt(dateTime[2]);
                        short time = (short) ((year << 10) + (month << 5) + day);
                        requestHead = ProtocolHead.createHead(command, time);//创建发送的数据HEAD
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        notifyError(-1, "命令参数错误");
                        release();
                        return;
                    }
                }
            }
        }

        if (requestHead == null) {
            notifyError(-1, "不支持该命令");
            release();
            return;
        }
        // With MAX_RETRY at 2, the counter is 1 on the first try, so that try's errors are not
        // reported. On the second try it is 0, so errors are reported, and a failure there ends
        // run.
        retryCount = MAX_RETRY;
        while (retryCount > 0) {
            retryCount--;
            if (sendRequest()) {
                break;
            } else {
                if (retryCount == 0) {
                    Log.e(TAG, "发送头部失败.");
                    release();
                    return;
                }
            }
        }
        notifyProgress(5);

        retryCount = MAX_RETRY;
        while (retryCount > 0) {
            retryCount--;
            if (receiveHead()) {
                break;
            } else {
                if (retryCount == 0) {
                    Log.e(TAG, "接收头部失败.");
                    release();
                    return;
                }
            }
        }
        notifyProgress(10);
        notifyHead(responseHead);

        // The body is read only once, with its errors reported.
        retryCount = 0;
        if (!receiveBody()) {
            Log.e(TAG, "接收数据失败.");
            release();
            return;
        }

        notifyProgress(100);
        byte[] bytes = responseBuffer.toByteArray();
        byte[] realBytes = null;
        // The 0xF3 terminator is dropped. A body that is only the terminator gives null, which is
        // logged as no data and passed to onData as null.
        if (bytes.length > 1) {//去掉结尾 0xF3
            realBytes = Arrays.copyOf(bytes, bytes.length - 1);
        }
        String log = "处理命令 0x" + Integer.toHexString(command) + " 成功 ====> ";
        if (realBytes == null) {
            log += "[无数据返回]";
        }
        Log.e(TAG, log);
        notifyData(realBytes);
        release();
    }

    private void release() {
        if (reader != null) {
            reader.close();
        }
        if (writer != null) {
            writer.close();
        }
    }
}
