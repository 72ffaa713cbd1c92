/*
 * Manages one GATT link to a device. It queues outgoing command frames so that only one waits for
 * a response at a time. It reassembles uploads that arrive in several chunks and turns command
 * responses into device-info fields and callbacks. A write goes through enqueueWrite or sendNext
 * and runs on a single-thread executor. The writing flag blocks later writes until checkAck
 * matches the response to lastWrite, or until finishWrite releases it. Incoming chunks use a
 * header-then-body scheme: a BCC-valid header announces a length, and later chunks are appended
 * until that count reaches zero and the BCC is checked. State lives in fields shared by
 * GattCallbackHandler, WorkerThread and the response handlers, which chain follow-up requests such
 * as hardware version, software version, serial and battery.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Message;

import cc.norvaria.sdk.ble.parse.BleCmdConfig;
import cc.norvaria.sdk.ble.parse.BodyDataParser;
import cc.norvaria.sdk.ble.parse.S02CmdConfig;
import cc.norvaria.sdk.ble.utils.BleUtils;
import cc.norvaria.sdk.ble.utils.BleWriteData;
import cc.norvaria.sdk.ble.utils.DataUtils;
import cc.norvaria.sdk.ble.utils.DeviceInfo;
import cc.norvaria.sdk.ble.utils.TLUtil;
import cc.norvaria.sdk.ble.utils.UUIDUtils;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GATT 连接管理
 */
public class GattS02 extends GattNorvaRia {
    BluetoothGatt gatt;
    GattCallBack callback;
    /**
     * -1 means no info packet is being assembled; a positive value is the number of body bytes
     * still missing. It is reset together with writeOffset and recvBuffer.
     */
    int expectedBytes = -1;
    int writeOffset = 0;

    byte[] recvBuffer;

    DeviceInfo deviceInfo;

    public GattS02(Context mContext, BluetoothDevice mDevice, DeviceInfo deviceInfo, GattCallBack callBack) {
        this.deviceInfo = deviceInfo;
        this.context = mContext;
        this.device = mDevice;
        this.callback = callBack;
    }

    BluetoothGattService service1, service2, service3;
    BluetoothGattCharacteristic dataCharacteristic, notifyCharacteristic,
            readCharacteristic, writeCharacteristic,
            indicateCharacteristic;

    BluetoothGattCharacteristic otaCharacteristic, configCharacteristic, statusCharacteristic, commandCharacteristic;
    /**
     * bonded is set by a BOND connect and decides which follow-up commands the responses trigger.
     */
    boolean threadRunning, bonded = false;
    boolean deviceReady;
    WorkerThread workerThread;
    byte[] packetBuffer;
    /**
     * writing is true while one queued write waits for its response; enqueueWrite and sendNext
     * start nothing while it is set.
     */
    boolean pendingAck = false, pendingUpdate = false, writing = false;
    BleWriteData pendingWrite = new BleWriteData(), lastWrite;
    /**
     * Pending writes in FIFO order. Descriptor writes from enableNotification are added here
     * directly and start only on the next sendNext or enqueueWrite.
     */
    Queue writeQueue = new ConcurrentLinkedQueue();
    int retryCount = 0;
    int spareCounter = 0;
    /**
     * Same -1 or positive convention as expectedBytes, but for upload packets handled by
     * receivePacket.
     */
    int expectedLength = -1, receivedLength = 0;

    /**
     * One thread, so WriteRunnable tasks run one after another in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private BluetoothGattCallback gattCallback = new GattCallbackHandler(this);
    private Context context;
    private BluetoothDevice device;

    /**
     * 解析接收数据包，
     * 可能是命令应答包，也可能是数据上传包
     */
    private int parsePacket(byte[] data) {
        // Returns the body length that follows a body-data header, or -1 otherwise; callers use it
        // as the count of bytes still to collect.
        int timestamp = -1;
        boolean isData = BodyDataParser.isDataPacket(data) || BodyDataParser.isReplyPacket(data);
        if (!isData) {
            return timestamp;
        }
        if (BodyDataParser.isBodyData(data)) { //body data packet
            // Little-endian 32-bit length from bytes 2 to 5, so 0x28 0x00 0x00 0x00 gives 40.
            // Shifting byte 5 by 24 pushes its sign bits out, so it needs no mask.
            timestamp = (data[2] & 0xff) | ((data[3] & 0xff) << 8) | ((data[4] & 0xff) << 16) | (data[5] << 24);
        } else if (BodyDataParser.isDeviceInfo(data)) { //device info packet
            //notify DEVICE_INFO data
            sendAck((byte) 0xD0, (byte) 0xEF, (byte) 0x00);
            // Device-info packets carry no body, so -1 is returned and no reassembly starts.
            callback.onCharacteristicRead(data);
        } else if (BodyDataParser.isEventData(data)) {
            byte[] temp = new byte[1];
            byte head = data[2], type = data[3];
            temp[0] = data[3];
            // Copies bytes 4 to 18, so an event packet must be at least 19 bytes long.
            byte[] realData = new byte[15];
            System.arraycopy(data, 4, realData, 0, realData.length);


            if (head == 0x01) {
                callback.onDataWritten(temp);

                byte[] temp1 = new byte[4];
                // The flags stay 0 unless the first byte matches. Each later byte maps to 1 or 2
                // for its two accepted values, and to 0 otherwise; 47 4D 54 41 gives [1, 1, 2, 1].
                if (realData[0] == 0x47) {
                    temp1[0] = 1;
                    if (realData[1] == 0x4D) {
                        temp1[1] = 1;
                    } else if (realData[1] == 0x46) {
                        temp1[1] = 2;
                    }
                    if (realData[2] == 0x53) {
                        temp1[2] = 1;
                    } else if (realData[2] == 0x54) {
                        temp1[2] = 2;
                    }
                    if (realData[3] == 0x41) {
                        temp1[3] = 1;
                    } else if (realData[3] == 0x53) {
                        temp1[3] = 2;
                    }
                }
                callback.onDataReceived(temp1);

            }
            if (head == 0x04) {
                if (type != 0) {
                    Message msg = Message.obtain(null, 115);
                    notifyListener(msg);
                }
            }
            // Every event packet is acknowledged, whatever its head byte.
            sendAck((byte) 0xD0, (byte) 0xEE, (byte) 0x00);
        }

        return timestamp;
    }

    /**
     * 发送应答数据
     */
    private void sendAck(byte head, byte cmd, byte code) {
        // Frame is head, command, result code and a BCC, computed over the buffer while its last
        // byte is still zero.
        byte[] ackData = new byte[4];
        ackData[0] = head;
        ackData[1] = cmd;
        ackData[2] = code;
        ackData[3] = TLUtil.calBcc(ackData);
        if (writeCharacteristic != null) {
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            writeCharacteristic.setValue(ackData);
            // Written straight to the GATT, not through the write queue, so it neither waits for
            // nor blocks a pending command.
            gatt.writeCharacteristic(writeCharacteristic);
        }
    }

    /**
     * 通知/广播事件或数据
     */
    private void notifyListener(Message msg) {
        callback.onMessage(msg);
    }

    /**
     * 开启特征通知，描述符写入排入写队列
     */
    void enableNotification(boolean enable, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (gatt != null && characteristic != null) {
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUIDUtils.CLIENT_CHARACTERISTIC_CONFIG);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            BleWriteData writeData = new BleWriteData();
            writeData.type = 5;
            writeData.descriptor = descriptor;
            writeQueue.add(writeData);
        }
    }

    /**
     * 拼接分包数据，完整且校验通过后以消息 123 通知
     */
    void receiveInfoData(byte[] data) {
        // In continuation mode each chunk is appended until the announced count is used up. A
        // header announcing 40 followed by chunks of 20 and 20 leaves 0 and triggers the BCC check
        // on the 40-byte buffer.
        if (expectedBytes > 0) {
            int length = data.length;
            try {
                // A chunk longer than the bytes still missing drops the whole partial packet.
                if (length > expectedBytes) {
                    throw new IndexOutOfBoundsException();
                }
                recvBuffer = appendChunk(recvBuffer, writeOffset, data);
                writeOffset += length;
                expectedBytes -= length;
            } catch (Exception ex) {
                expectedBytes = -1;
                writeOffset = 0;
                recvBuffer = null;
                return;
            }
            if (expectedBytes != 0) {
                if (expectedBytes < 0) {
                    expectedBytes = -1;
                    writeOffset = 0;
                    recvBuffer = null;
                }
                return;
            }
            // A complete buffer that fails BCC is dropped without notice; the state resets either
            // way.
            if (TLUtil.checkBcc(recvBuffer)) {
                Message msg = Message.obtain(null, 123);
                msg.obj = recvBuffer;
                notifyListener(msg);
            }
            expectedBytes = -1;
            writeOffset = 0;
            recvBuffer = null;
        } else if (TLUtil.checkBcc(data)) {
            if (recvBuffer != null) {
                recvBuffer = null;
            }
            expectedBytes = parsePacket(data);
            if (expectedBytes > 0) {
                recvBuffer = new byte[0];
                writeOffset = 0;
            }
        }
    }

    private static byte[] appendChunk(byte[] buffer, int used, byte[] chunk) {
        // Grows the array to exactly the size needed, so a buffer that starts empty is reallocated
        // for each chunk. buffer must not be null.
        if (buffer.length - used < chunk.length) {
            buffer = Arrays.copyOf(buffer, used + chunk.length);
        }
        System.arraycopy(chunk, 0, buffer, used, chunk.length);
        return buffer;
    }

    private synchronized void enqueueWrite(BleWriteData data) {
        //wait for cmd write ack
        if (writing) {
            writeQueue.add(data);
            return;
        }
        // When items are already queued, the oldest runs first and the new one goes to the tail,
        // which keeps FIFO order.
        if (writeQueue.isEmpty()) {
            writing = true;
            executeWrite(data);
        } else {
            writing = true;
            BleWriteData ele = (BleWriteData) writeQueue.poll();
            executeWrite(ele);
            writeQueue.add(data);
        }
    }

    /**
     * S02发送简单命令
     */
    private void sendSimpleCommand(short cmd, byte data) {
        BleWriteData bwd = new BleWriteData();
        // Frame is 0xB0, the two command bytes in reverse of shortToBytes order, length 1, one
        // data byte and a BCC. Callers pass the expected reply length from the config tables as
        // the data byte.
        byte[] cmdByte = new byte[6];
        byte[] temp = DataUtils.shortToBytes(cmd);
        cmdByte[0] = (byte) 0xB0;
        cmdByte[1] = temp[1];
        cmdByte[2] = temp[0];
        cmdByte[3] = 1;
        cmdByte[4] = data;
        cmdByte[5] = TLUtil.calBcc(cmdByte);
        bwd.type = 1;
        bwd.data = cmdByte;
        enqueueWrite(bwd);
    }

    /**
     * 以消息 117 通知数据
     */
    void notifySnInfo(byte[] info) {
        Message msg = Message.obtain(null, 117);
        msg.obj = info;
        notifyListener(msg);
    }

    private void executeWrite(BleWriteData data) {
        // Writes issued after close or releaseGatt are dropped here.
        if (gatt == null) {
            return;
        }
        executor.execute(new WriteRunnable(this, data));
    }

    private void checkAck(short cmd) {
        // lastWrite must hold the frame written last, or this throws. The command bytes are
        // matched at offsets 1 to 2 or 2 to 3. A response for any other command leaves writing
        // set, so the queue keeps waiting.
        byte[] wd = lastWrite.data;
        byte[] ct = DataUtils.shortToBytes(cmd);
        if ((wd[2] == ct[1] && wd[3] == ct[0]) || (wd[1] == ct[1] && wd[2] == ct[0])) {
            writing = false;
            retryCount = 0;
            sendNext();
        }
    }

    /**
     * 发送大数据命令到设备
     */
    final void writeCommand(short cmd, byte[] cmdData) {
        byte[] temp = DataUtils.shortToBytes(cmd);
        BleWriteData data = new BleWriteData();
        // Frame is 0xA0, the command bytes, the payload length, the payload and a BCC, which adds
        // 5 bytes; a 7-byte config becomes 12 bytes.
        byte[] cmdByte = new byte[cmdData.length + 5];
        cmdByte[0] = (byte) 0xA0;
        cmdByte[1] = temp[1];
        cmdByte[2] = temp[0];
        // The length is a single byte, so payloads over 255 bytes wrap; 300 is sent as 44.
        cmdByte[3] = (byte) cmdData.length;
        System.arraycopy(cmdData, 0, cmdByte, 4, cmdData.length);
        cmdByte[cmdByte.length - 1] = TLUtil.calBcc(cmdByte);
        data.type = 1;
        data.data = cmdByte;
        enqueueWrite(data);

    }

    /**
     * 处理蓝牙版本应答
     */
    void handleBleVersion(byte[] data) {
        // Releases the queue before the reply is examined, whatever its content.
        finishWrite();
        if (data.length == 2) {
            if (data[0] == 79 && data[1] == 75) {
                Message msg = Message.obtain(null, 118);
                msg.obj = data;
                notifyListener(msg);
                return;
            }
            Message msg = Message.obtain(null, 119);
            msg.obj = data;
            notifyListener(msg);
            short high = (short) ((short) data[1] << 8);
            // Little-endian, so {0x05, 0x01} gives 0x0105 and bleVn becomes "261". A set top bit
            // in data[1] makes the value negative.
            short version = (short) ((data[0] & 0xff) | high);
            deviceInfo.bleVn = "" + (int) version;
            return;
        }
        if (data.length == 5 && data[2] == 46) {
            Message msg = Message.obtain(null, 120);
            msg.obj = data;
            notifyListener(msg);
            // Only the last byte is used, read as a decimal digit character; a non-digit byte
            // throws NumberFormatException.
            String version = "" + Integer.parseInt("" + (char) data[4]);
            deviceInfo.bleVn = version;
        }
    }

    void startWorkerThread() {
        // Starts at most one worker per instance, since workerThread is never cleared in this
        // class; disconnect only lowers threadRunning.
        if (workerThread == null) {
            threadRunning = true;
            workerThread = new WorkerThread(this);
            workerThread.start();
        }
    }

    /**
     * S02
     * 拼接上传数据包
     */
    void receivePacket(byte[] data) {
        // A new data packet shorter than the bytes still missing abandons the current assembly and
        // is handled below as a fresh header. This happens when 40 bytes are still expected and a
        // 20-byte data packet arrives.
        if (BodyDataParser.isDataPacket(data) && data.length < expectedLength) {
            resetReceive();
        }
        if (expectedLength > 0) {
            int length = data.length;
            try {
                if (length > expectedLength) {
                    throw new IndexOutOfBoundsException();
                }
                packetBuffer = appendChunk(packetBuffer, receivedLength, data);
                receivedLength += length;
                expectedLength -= length;
            } catch (Exception ex) {
                resetReceive();
                return;
            }
            if (expectedLength != 0) {
                if (expectedLength < 0) {
                    resetReceive();
                }
                return;
            }
            // A complete packet goes to onPacketReceived only if the BCC over the assembled body
            // passes; otherwise message 122 reports the failure.
            if (TLUtil.checkBcc(packetBuffer)) {
                callback.onPacketReceived(packetBuffer);
            } else {
                notifyListener(Message.obtain(null, 122));
            }
            resetReceive();
        } else if (TLUtil.checkBcc(data)) {
            if (packetBuffer != null) {
                packetBuffer = null;
            }
            expectedLength = parsePacket(data);
            if (expectedLength > 0) {
                packetBuffer = new byte[0];
                receivedLength = 0;
            }
        } else {
            // A chunk that is neither a continuation nor a BCC-valid header is reported with the
            // same message 122.
            notifyListener(Message.obtain(null, 122));
        }
    }

    /**
     * 处理命令应答
     */
    void handleCommandResponse(byte[] data) {
        // Write responses acknowledge commands and read responses carry values; a frame that is
        // neither only releases the queue.
        if (!BleUtils.isReadResponse(data)) {
            if (!BleUtils.isWriteResponse(data)) {
                finishWrite();
                return;
            }
            if (BleUtils.isCommand(data, (short) 40)) {
                // A not-OK result for command 40 is reported as message 129, carrying the result
                // byte data[4].
                checkAck((short) 40);
                if (BleUtils.isResultOk(data)) {
                    return;
                }
                Message msg = Message.obtain(null, 129);
                msg.obj = data[4];
                notifyListener(msg);
                return;
            }
            if (BleUtils.isCommand(data, (short) 48)) {
                checkAck((short) 48);
                if (BleUtils.isResultOk(data)) {
                    return;
                }
                // Only a not-OK result goes on: the device is marked ready. When bonded, a
                // hardware version request starts the 64 then 66 chain; otherwise time is synced.
                deviceReady = true;
                if (bonded) {
                    sendSimpleCommand((short) 64, BleCmdConfig.getDataLength((short) 64));
                } else {
                    sendTimeSync();
                }
                return;
            }
            if (BleUtils.isCommand(data, (short) 12)) {
                checkAck((short) 12);
                return;
            }
            if (BleUtils.isCommand(data, (short) 4)) {
                checkAck((short) 4);
                // pendingAck alternates, so the first response sends the time again and the second
                // one evaluates the result. Each sync that reaches here therefore costs two round
                // trips.
                if (!pendingAck) {
                    pendingAck = true;
                    sendTimeSync();
                    return;
                }
                pendingAck = false;
                if (BleUtils.isResultOk(data)) {
                    return;
                }
                // A failed second sync on a bonded link clears bonded and stops. When not bonded,
                // it requests the software version with pendingUpdate set, so that reply reports
                // updated device info.
                if (bonded) {
                    bonded = false;
                    return;
                }
                pendingUpdate = true;
                requestSwVersion();
                return;
            }
            if (BleUtils.isCommand(data, (short) 33)) {
                checkAck((short) 33);
                return;
            }
            if (BleUtils.isCommand(data, (short) 20)) {
                checkAck((short) 20);
                Message msg = Message.obtain(null, 118);
                msg.obj = data;
                notifyListener(msg);
                return;
            }
            // Unknown write-response commands still release the queue, so later writes are not
            // held back.
            finishWrite();
            return;
        }
        if (BleUtils.isCommand(data, (short) 40)) {
            checkAck((short) 40);
            return;
        }
        if (BleUtils.isCommand(data, (short) 64)) {
            checkAck((short) 64);
            if (BleUtils.isLengthInvalid(data, BleCmdConfig.getDataLength((short) 64))) {
                return;
            }
            // Values are copied from offset 4 for the configured length, and only when
            // isLengthInvalid has not flagged the frame.
            byte[] value = new byte[BleCmdConfig.getDataLength((short) 64)];
            System.arraycopy(data, 4, value, 0, value.length);
            // Little-endian, so value {0x02, 0x01} makes hwVn "258". The software version is
            // requested next.
            short hwVersion = (short) ((short) ((short) value[1] << 8) | (value[0] & 0xff));
            deviceInfo.hwVn = "" + (int) hwVersion;
            requestSwVersion();
            return;
        }
        if (BleUtils.isCommand(data, (short) 66)) {
            checkAck((short) 66);
            if (BleUtils.isLengthInvalid(data, BleCmdConfig.getDataLength((short) 66))) {
                return;
            }
            byte[] value = new byte[BleCmdConfig.getDataLength((short) 66)];
            System.arraycopy(data, 4, value, 0, value.length);
            short swVersion = (short) (value[1] << 8 | value[0] & 0xff);
            deviceInfo.swVn = "" + (int) swVersion;
            // When bonded, onDeviceBonded fires, then time sync, serial and battery requests are
            // queued and run one by one. A pending update does the same through
            // onDeviceInfoUpdated without the sync. With neither set, swVn is only stored.
            if (bonded) {
                deviceReady = true;
                callback.onDeviceBonded(deviceInfo);
                sendTimeSync();
                requestSnInfo();
                requestBattery();
                return;
            }
            if (pendingUpdate) {
                deviceReady = true;
                callback.onDeviceInfoUpdated(deviceInfo);
                pendingUpdate = false;
                requestSnInfo();
                requestBattery();
            }
            return;
        }
        if (BleUtils.isCommand(data, (short) 57)) {
            checkAck((short) 57);
            if (!BleUtils.isLengthInvalid(data, BleCmdConfig.getDataLength((short) 57))) {
                byte[] value = new byte[BleCmdConfig.getDataLength((short) 57)];
                System.arraycopy(data, 4, value, 0, value.length);
                Message msg = Message.obtain(null, 117);
                msg.obj = value;
                notifyListener(msg);
            }
            return;
        }
        if (BleUtils.isCommand(data, (short) 60)) {
            checkAck((short) 60);
            if (!BleUtils.isLengthInvalid(data, BleCmdConfig.getDataLength((short) 60))) {
                byte[] value = new byte[BleCmdConfig.getDataLength((short) 60)];
                System.arraycopy(data, 4, value, 0, value.length);
                // The battery reply is delivered through onDataWritten, the same callback used for
                // event types.
                callback.onDataWritten(value);
            }
            return;
        }
        // The remaining read responses share one path, using S02CmdConfig lengths and
        // onCommandData.
        short cmd;
        if (BleUtils.isCommand(data, (short) 20)) {
            cmd = 20;
        } else if (BleUtils.isCommand(data, (short) 33)) {
            cmd = 33;
        } else if (BleUtils.isCommand(data, (short) 34)) {
            cmd = 34;
        } else if (BleUtils.isCommand(data, (short) 80)) {
            cmd = 80;
        } else if (BleUtils.isCommand(data, (short) 81)) {
            cmd = 81;
        } else if (BleUtils.isCommand(data, (short) 82)) {
            cmd = 82;
        } else if (BleUtils.isCommand(data, (short) 83)) {
            cmd = 83;
        } else {
            // Unrecognised read responses release the queue without going through checkAck.
            finishWrite();
            return;
        }
        checkAck(cmd);
        if (BleUtils.isLengthInvalid(data, S02CmdConfig.getDataLength(cmd))) {
            return;
        }
        byte[] value = new byte[S02CmdConfig.getDataLength(cmd)];
        System.arraycopy(data, 4, value, 0, value.length);
        callback.onCommandData(cmd, value);
    }

    final synchronized void sendNext() {
        // Does nothing while a write is in flight, so it can be called after every response.
        if (writeQueue.isEmpty() || writing) {
            return;
        }
        writing = true;
        BleWriteData ele = (BleWriteData) writeQueue.poll();
        executeWrite(ele);
    }

    /**
     * S02
     * 清空接收
     */
    final void resetReceive() {
        expectedLength = -1;
        receivedLength = 0;
        packetBuffer = null;
    }

    /**
     * 关闭 GATT 并清空服务与特征
     */
    void releaseGatt() {
        // gatt must not be null here. The queue is cleared before writing is lowered, so the next
        // enqueueWrite runs at once instead of after stale entries.
        gatt.close();
        gatt = null;
        callback.onGattClosed();
        writeQueue.clear();
        writing = false;
        disconnect();
        service1 = null;
        service2 = null;
        service3 = null;
        dataCharacteristic = null;
        notifyCharacteristic = null;
        readCharacteristic = null;
        commandCharacteristic = null;
        otaCharacteristic = null;
        indicateCharacteristic = null;
        writeCharacteristic = null;
        configCharacteristic = null;
        statusCharacteristic = null;
    }

    final void finishWrite() {
        // Unlike checkAck, this releases the queue without matching the response to lastWrite.
        writing = false;
        retryCount = 0;
        sendNext();
    }

    /**
     * 获取固件版本
     */
    final void requestSwVersion() {
        // The reply is handled as command 66 in handleCommandResponse, which may go on to request
        // serial and battery.
        sendSimpleCommand((short) 66, BleCmdConfig.getDataLength((short) 66));
    }

    /**
     * 获取序列号
     */
    final void requestSnInfo() {
        sendSimpleCommand((short) 57, BleCmdConfig.getDataLength((short) 57));
    }

    /**
     * 获取电量
     */
    final void requestBattery() {
        sendSimpleCommand((short) 60, BleCmdConfig.getDataLength((short) 60));
    }

    /**
     * 发送同步时间
     */
    final void sendTimeSync() {
        // The response is handled as command 4, where the pendingAck toggle sends a second sync.
        writeCommand((short) 4, BleUtils.getTimeBytes());
    }

    /**
     * 写入序列号（至少 10 字节时）
     */
    void writeSn() {
        byte[] bytes = deviceInfo.sn.getBytes();
        // Length is counted in encoded bytes; a shorter serial sends nothing and gives no
        // callback.
        if (bytes.length >= 10) {
            writeCommand((short) 48, BleUtils.encodeSn(bytes));
        }
    }


    @Override
    public void close() {
        // Exceptions from disconnect or close are swallowed, and nulling gatt makes later
        // executeWrite calls do nothing. The queue and writing are left as they are.
        try {
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void updateTarget(BluetoothDevice mDevice, DeviceInfo deviceInfo) {
        // Only stored here; it takes effect at the next startConnect.
        this.deviceInfo = deviceInfo;
        this.device = mDevice;
    }

    @Override
    public void startConnect(CoreConnectManger.ConnectType type) {
        if (type == CoreConnectManger.ConnectType.BOND) {
            // bonded is set here but is not cleared by the other connect types.
            bonded = true;
        }
        close();
        // autoConnect is false, so this is a direct, single connect attempt; its events go to
        // gattCallback.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    @Override
    public void writeOpcode(short cmd) {
        // The data byte is the reply length from S02CmdConfig rather than BleCmdConfig.
        sendSimpleCommand(cmd, S02CmdConfig.getDataLength(cmd));
    }

    @Override
    public void writePacket(short cmd, byte[] data) {
        writeCommand(cmd, data);
    }

    @Override
    public void pause() {

    }

    @Override
    public void disconnect() {
        // Only lowers the worker flag; the GATT stays open.
        threadRunning = false;
    }

    @Override
    public void setNotify(boolean notify) {
        // notify true gives [1, 1, 1, 0, 0, 0, 0]; false leaves all seven bytes at the array's
        // default of zero.
        byte[] cfg = new byte[7];
        if (notify)
            for (int i = 0; i < cfg.length; i++) {
                if (i > 2) {
                    cfg[i] = 0;
                } else {
                    cfg[i] = 1;
                }
            }
        writeCommand((short) 12, cfg);
    }

    @Override
    public void onStart() {
        requestSnInfo();
    }

    @Override
    public void writeText(String txt) {
        if (commandCharacteristic != null) {
            byte[] headers = "NAM".getBytes(), textData = txt.getBytes(),
                    packet = new byte[headers.length + textData.length + 1];
            // Raw packet of header, one length byte and text, so "abc" gives 3 + 1 + 3 = 7 bytes.
            // It has no 0xA0 framing or BCC, and the length byte wraps above 255.
            System.arraycopy(headers, 0, packet, 0, headers.length);
            packet[headers.length] = (byte) textData.length;
            System.arraycopy(textData, 0, packet, headers.length + 1, textData.length);
            BleWriteData writeData = new BleWriteData();
            writeData.type = 7;
            writeData.data = packet;
            enqueueWrite(writeData);
        } else {
            // Without that characteristic, the text goes as framed command 20, and its write
            // response raises message 118.
            writeCommand((short) 20, txt.getBytes());
        }
    }

    @Override
    public void setIndicate(boolean indicate) {
        // indicate true gives [1, 2, 1, 0, 0, 0, 0]; false clears all seven bytes.
        byte[] cfg = new byte[7];
        if (indicate)
            for (int i = 0; i < cfg.length; i++) {
                if (i > 2) {
                    cfg[i] = 0;
                } else {
                    if (i == 1) {
                        cfg[i] = 2;
                    } else {
                        cfg[i] = 1;
                    }
                }

            }
        else
            for (int i = 0; i < cfg.length; i++) {
                cfg[i] = 0;
            }
        writeCommand((short) 12, cfg);
    }

    @Override
    public void onResume() {
        requestBattery();
    }

    @Override
    public void setLowPower(boolean isLowPower) {
        // Low power gives [1, 0, 1, 0, 0, 0, 0], otherwise all zeros, both sent with command 12.
        byte[] cfg = new byte[7];
        if (isLowPower) {
            cfg[0] = 1;
            cfg[2] = 1;
        }
        writeCommand((short) 12, cfg);
    }

    @Override
    public void bond() {
        // Same split as writeText: a raw type 7 header when commandCharacteristic exists,
        // otherwise framed command 33 with payload {1}.
        if (commandCharacteristic != null) {
            byte[] headers = "DFU".getBytes();
            BleWriteData writeData = new BleWriteData();
            writeData.type = 7;
            writeData.data = headers;
            enqueueWrite(writeData);
        } else {
            writeCommand((short) 33, new byte[]{1});
        }
    }
}
