/*
 * Drives an MCU over BLE by wrapping commands in typed frames, writing them through GATT pipes,
 * and matching incoming frames back to the commands that wait for them. Outgoing commands go
 * through enqueueCommand to writePacket, or are parked in waitingPackets while disconnected until
 * processPipes flushes them. A command with a callback and a positive timeout sits in
 * pendingPackets. Incoming notify and indicate data reaches onSuccess and is parsed by
 * parseReceived. handleResponse then answers key-negotiation and report frames, passes the frame
 * to receiveCallbacks, and completes pending packets. A pending packet's timeout is armed only
 * when its write result reaches commandCallback, and it fires on timeoutHandler.
 */
package com.calsalio.mcuota.manager;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.CmdPacket;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformEncrypt;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.bluetoothoperate.pipe.NotifyIndicatePipe;
import com.calsalio.bluetoothoperate.pipe.Pipe;
import com.calsalio.bluetoothoperate.pipe.ReadPipe;
import com.calsalio.bluetoothoperate.pipe.UuidPacket;
import com.calsalio.bluetoothoperate.pipe.WriteNoResponsePipe;
import com.calsalio.bluetoothoperate.pipe.WritePipe;
import com.calsalio.bluetoothoperate.utils.Encrypt;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class McuBluetoothDevice extends BaseBluetoothDevice implements IBleCallback<byte[]> {
    /**
     * Key of the acknowledged write pipe on characteristic ff01. It carries every command except
     * command 68 when data-out is enabled.
     */
    public static final String KEY_WRITE_WITH_RESPONSE = "writeWithResponse";
    /**
     * bluetoothGattCharacteristic is ff12 ff01
     */
    public static final String KEY_DATA_OUT = "dataOut";
    /**
     * bluetoothGattCharacteristic is ff12 ff02
     */
    public static final String KEY_DATA_NOTIFY = "dataNotify";
    /**
     * bluetoothGattCharacteristic is ff12 ff03
     */
    public static final String KEY_DATA_INDICATE = "dataIndicate";
    /**
     * Repeat count given to the no-response write pipe registered under KEY_DATA_OUT.
     */
    private static final int WRITE_REPEAT_COUNT = 10;
    /**
     * The what-value of the timeout messages posted to timeoutHandler. There is one message per
     * pending packet, and the packet itself is the message obj, so removeMessages can cancel
     * exactly that packet's timeout.
     */
    private static final int MSG_TIMEOUT = 0x001;
    /**
     * When true, command 68 is written through the no-response data-out pipe instead of the
     * acknowledged write pipe.
     */
    private boolean dataOutEnabled = false;
    /**
     * 监听命令响应的监听器
     */
    private ArrayList<IReceiveCallback<HetOpenPlatformCmdInfo>> receiveCallbacks = new ArrayList<>();
    /**
     * 等待响应的指令包
     */
    private CopyOnWriteArrayList<CmdPacket> pendingPackets = new CopyOnWriteArrayList<>();
    /**
     * 等待写入指令包
     */
    private ArrayList<CmdPacket> waitingPackets = new ArrayList<>();
    /**
     * 等待读取指令包
     */
    private ArrayList<CmdPacket> readPackets = new ArrayList<>();
    /**
     * 超时处理消息
     */
    private Handler timeoutHandler = new Handler(Looper.myLooper()) {

        // The handler is bound to the looper of the thread that constructs the device, so
        // construction must happen on a looper thread. A fired timeout fails the caller's callback
        // with a TimeoutException tagged with the command, then drops the packet so a late reply
        // no longer matches it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    CmdPacket command = (CmdPacket) msg.obj;
                    command.getCallback().onFailure(new TimeoutException().setTag(command.getCmdInfo()));
                    pendingPackets.remove(command);
                    break;
            }
        }
    };
    /**
     * enqueueCommand installs this as the low-level callback of every outgoing CmdInfo, so it
     * hears the pipe's write result. The caller's own callback is kept separately on the
     * CmdPacket.
     */
    private IBleCallback<CmdInfo> commandCallback = new IBleCallback<CmdInfo>() {
        @Override
        public void onSuccess(final CmdInfo data, int bleStatus) {
            byte[] bytes = new byte[2];
            byte[] buffer = (byte[]) data.getData();
            // Bytes 4 and 5 of the written frame hold the frame type. Frames shorter than 7 bytes
            // are ignored and arm no timeout.
            if (buffer.length < 7) {
                return;
            }
            System.arraycopy(buffer, 4, bytes, 0, 2);
            // Writing a key-negotiation reply marks the device ready.
            if (Arrays.equals(bytes, CmdConstant.HetCmdConstant.TYPE_KEY_RESPONSE)) {
                notifyReady();
            }
            int cmdId = ConvertUtil.bytesToInt(bytes);
            // Arms the timeout for the first pending packet of this frame type that has none yet,
            // so the clock starts at the write acknowledgement rather than at queueing. With the
            // 5000 ms default, the failure fires 5 s after the acknowledgement unless
            // handleResponse cancels it first.
            for (CmdPacket packet : pendingPackets) {
                if (packet.getTimeout() < 0) break;
                if (packet.getTimeoutMessage() == null && packet.getCmdInfo().getCmd() == cmdId) {
                    Message message = new Message();
                    message.what = MSG_TIMEOUT;
                    message.obj = packet;
                    packet.setTimeoutMessage(message);
                    timeoutHandler.sendMessageDelayed(message, packet.getTimeout());
                    break;
                }
            }
        }

        @Override
        public void onFailure(final BleException exception) {
            // Expects the exception tag to be a CmdInfo whose cmd enqueueCommand set to the frame
            // type. Only the first pending packet of that type is failed and removed.
            int cmdId = ((CmdInfo) exception.getTag()).getCmd();
            for (CmdPacket packet : pendingPackets) {
                if (packet.getCmdInfo().getCmd() == cmdId) {
                    packet.getCallback().onFailure(exception);
                    pendingPackets.remove(packet);
                    return;
                }
            }
        }
    };
    /**
     * 单线程池
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();


    /**
     * enableIndicate adds the ff03 indicate pipe and enableDataOut adds the no-response pipe on
     * ff01. Both pipes are registered in pipeMap under the key constants.
     */
    public McuBluetoothDevice(@NonNull String mac, boolean enableIndicate, boolean enableDataOut) {
        super(mac);
        // handleResponse later calls setCrypt on this parser when a key request carries a nonzero
        // flag byte.
        parser = new HetOpenPlatformParser(null);
        this.dataOutEnabled = enableDataOut;

        /**
         * 数据输出管道 无回复写入(dataOut)
         */
        if (enableDataOut) {
            //无回复指令透传
            addPipe(KEY_DATA_OUT, new WriteNoResponsePipe(new UuidPacket().setServiceUuid("0000ff12-0000-1000-8000-00805f9b34fb")
                    .setCharacteristicUuid("0000ff01-0000-1000-8000-00805f9b34fb"), WRITE_REPEAT_COUNT));
        }

        /**
         * 指令输入管道 写指令管道(write)
         */
        addPipe(KEY_WRITE_WITH_RESPONSE, new WritePipe(new UuidPacket().setServiceUuid("0000ff12-0000-1000-8000-00805f9b34fb")
                .setCharacteristicUuid("0000ff01-0000-1000-8000-00805f9b34fb")));

        /**
         * 数据输入管道 通知监听管道(notify)
         */
        NotifyIndicatePipe nPipe = new NotifyIndicatePipe(new UuidPacket()
                .setServiceUuid("0000ff12-0000-1000-8000-00805f9b34fb")
                .setCharacteristicUuid("0000ff02-0000-1000-8000-00805f9b34fb")
                .setDescriptorUuid("00002902-0000-1000-8000-00805f9b34fb"), false);
        // Both the notify pipe and the indicate pipe report to this object, so all inbound data
        // enters through onSuccess and parseReceived.
        nPipe.addCallback(this);
        addPipe(KEY_DATA_NOTIFY, nPipe);

        /**
         * 数据输入管道 通知监听管道(indicate)
         */
        if (enableIndicate) {
            NotifyIndicatePipe iPipe = new NotifyIndicatePipe(new UuidPacket()
                    .setServiceUuid("0000ff12-0000-1000-8000-00805f9b34fb")
                    .setCharacteristicUuid("0000ff03-0000-1000-8000-00805f9b34fb")
                    .setDescriptorUuid("00002902-0000-1000-8000-00805f9b34fb"), true);
            iPipe.addCallback(this);
            addPipe(KEY_DATA_INDICATE, iPipe);
        }
    }

    /**
     * 发送字节流
     * @param data
     */
    private void sendBytes(byte[] data) {
        // The frame is typed as a key-negotiation reply and is sent without encoding. Its CmdInfo
        // has no callback, so it is written but never tracked in pendingPackets. data is null in
        // the branch of handleResponse that sends no key.
        CmdInfo cmdInfo = new CmdInfo();
        cmdInfo.setData(data);
        enqueueCommand(cmdInfo, CmdConstant.HetCmdConstant.TYPE_KEY_RESPONSE, pipeMap.get(KEY_WRITE_WITH_RESPONSE));
    }

    /**
     * 发送命令
     * @param cmdInfo
     */
    private void sendCommand(CmdInfo cmdInfo) {
        // Sent with the report-reply type. The CmdInfo carries no callback, so it is not tracked
        // in pendingPackets.
        enqueueCommand(cmdInfo, CmdConstant.HetCmdConstant.TYPE_REPORT_REPLY, pipeMap.get(KEY_WRITE_WITH_RESPONSE));
    }


    /**
     * 处理蓝牙MCU返回的信息            (方法：协商秘钥，获取失败，说明mcu未加密，设置 sendBytes（null），协商秘钥成功，说明mcu加密，设置 CmdCrypt)
     * @param info
     */
    private void handleResponse(HetOpenPlatformCmdInfo info) {
        // A null frame is dropped. Otherwise the device MAC is stamped on the frame before any
        // listener sees it.
        if (info == null) return;
        info.setMacAddress(deviceMac);
        byte[] buffer = info.getBody();
        //秘钥协商响应 true: 监听支持 false:不支持
        if (info.getCmd() == ConvertUtil.bytesToInt(CmdConstant.HetCmdConstant.TYPE_KEY_REQUEST)) {
            // The key path needs a body longer than 7 bytes with a nonzero byte 6. The crypt is
            // installed on the parser before the key reply is queued. An exception here is only
            // printed, and the frame still goes on to the listeners below.
            if (buffer.length > 7 && buffer[6] != 0) {
                try {
                    byte[] userKey = Encrypt.generateKey();
                    HetOpenPlatformEncrypt encrypt = new HetOpenPlatformEncrypt();
                    encrypt.setKey(userKey);
                    ((HetOpenPlatformParser) parser).setCrypt(encrypt);
                    sendBytes(Encrypt.encryptKey(deviceMac, userKey));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {//key 为null
                sendBytes(null);
            }
        }
        else if (info.getCmd() == ConvertUtil.bytesToInt(CmdConstant.HetCmdConstant.TYPE_REPORT)) {
            // Every report frame is answered before listeners and pending packets see it.
            sendCommand(info.toCmdInfo().setCmd(0x41));
        }
        // Listeners receive every parsed frame, including key requests and reports, each as a
        // fresh CmdInfo with status 0.
        for (IReceiveCallback<HetOpenPlatformCmdInfo> callback : receiveCallbacks) {
            callback.onReceive(info.toCmdInfo(), 0);
        }
        try {
            // A reply matches when its cmd exceeds the packet's frame type by exactly 0xA000; for
            // example, type 0x0001 is completed by 0xA001. Every matching packet is completed and
            // removed, and its armed timeout is cancelled first. Removing while looping is allowed
            // because the copy-on-write list iterates a snapshot.
            for (CmdPacket packet : pendingPackets) {
                Logc.debug("mika:-list-"+packet.getCmdInfo().getCmd());
                if (info.getCmd() - packet.getCmdInfo().getCmd() == 0xA000) {
                    CmdInfo cmdInfo = info.toCmdInfo();
                    if (packet.getTimeoutMessage() != null) {
                        timeoutHandler.removeMessages(MSG_TIMEOUT, packet.getTimeoutMessage().obj);
                    }
                    packet.getCallback().onSuccess(cmdInfo, cmdInfo.getCmd());
                    Logc.debug("mika:remove"+cmdInfo.getCmd());
                    pendingPackets.remove(packet);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(byte[] data, int status) {
        // Called by the notify and indicate pipes with the raw characteristic bytes.
        parseReceived(data, status);
    }

    @Override
    public void onFailure(final BleException exception) {
    }

    public void parseReceived(final byte[] data, final int status) {
        try {
            // A failed parse, or a result that is not a HetOpenPlatformCmdInfo, throws. The
            // exception is caught and logged, so the frame is simply dropped.
            HetOpenPlatformCmdInfo cmdInfo = (HetOpenPlatformCmdInfo) parser.parse(data);
            handleResponse(cmdInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Logc.error("can't convert to CmdInfo");
        }

    }

    /**
     * 写指令入队
     * @param cmdInfo
     * @param type
     * @param pipe
     */
    private void enqueueCommand(CmdInfo cmdInfo, byte[] type, Pipe pipe) {
        // Wraps the caller's payload in a frame of the given type, then rewrites the CmdInfo in
        // place. Its callback becomes commandCallback, its cmd becomes the frame type, and its
        // data becomes the framed bytes. This is why matching in commandCallback and
        // handleResponse works on frame types.
        byte[] buffer = (byte[]) cmdInfo.getData();
        byte[] data = new HetCmdAssemble.Builder()
                .setType(type).setData(buffer).build();

        CmdPacket packet = new CmdPacket();

        // A timeout of 0 means the 5000 ms default.
        if (cmdInfo.getTimeout() == 0) {
            packet.setTimeout(5000);
        } else {
            packet.setTimeout(cmdInfo.getTimeout());
        }
        // The caller's callback is saved on the packet before the next lines replace it on the
        // CmdInfo.
        packet.setCallback(cmdInfo.getCallback());
        packet.setCmdInfo(cmdInfo);
        packet.setPipe(pipe);
        cmdInfo.setCallback(commandCallback);
        cmdInfo.setCmd(ConvertUtil.bytesToInt(type));
        cmdInfo.setData(data);
        // Key-negotiation replies skip encoding. Every other frame is encoded by the parser, which
        // holds the crypt once a key has been set.
        if (!Arrays.equals(type, CmdConstant.HetCmdConstant.TYPE_KEY_RESPONSE)) {
            ((HetOpenPlatformParser) parser).encode(cmdInfo);
        }
        // While disconnected, the packet is parked and a reconnect is requested. processPipes
        // writes it later, and notifyReconnect fails it if a notify subscription is denied.
        if (!isConnected()) {
            waitingPackets.add(packet);
            reconnect();
        } else {
            writePacket(packet);
        }

    }

    /**
     * The pipe is cast to WritePipe, and a missing pipe throws NullPointerException.
     */
    private void writePacket(CmdPacket packet) {
        WritePipe pipe = (WritePipe) packet.getPipe();
        if (pipe == null) {
            throw new NullPointerException("write pipe can't be null!");
        }
        // Only packets with a callback and a positive timeout are tracked; all others are written
        // and forgotten.
        if (packet.getCallback() != null && packet.getTimeout() > 0) {
            pendingPackets.add(packet);
        }
        pipe.addCmd(packet.getCmdInfo());
    }

    /**
     * 执行读指令
     * @param packet
     */
    private void readPacket(CmdPacket packet) {
        ReadPipe pipe = (ReadPipe) packet.getPipe();
        if (pipe != null) {
            pipe.readCmd(packet.getCmdInfo());
        }
    }

    /**
     * 处理通道
     * @param gatt
     */
    @Override
    protected void processPipes(BluetoothGatt gatt) {
        // Parked packets are flushed only when the base class reports no pending pipes, so queued
        // writes wait until pipe setup has finished.
        if (pendingPipes.isEmpty()) {
            //写指令出队
            Iterator<CmdPacket> wIterator = waitingPackets.iterator();
            while (wIterator.hasNext()) {
                writePacket(wIterator.next());
                wIterator.remove();
            }
            //读指令出队
            Iterator<CmdPacket> rIterator = readPackets.iterator();
            while (rIterator.hasNext()) {
                readPacket(rIterator.next());
                rIterator.remove();
            }
        }
        //处理位于队列队首的通道
        super.processPipes(gatt);
    }

    @Override
    public void notifyDenied(final String uuid) {
        // A denied subscription resets every pipe in pipeQueue and fails each parked write or read
        // packet with an InitiatedException. Packets already in pendingPackets are not touched
        // here.
        super.notifyDenied(uuid);
        notifyReconnect();
    }

    private void notifyReconnect() {
        for (Pipe pipe : pipeQueue) {
            pipe.reset();
        }
        Iterator<CmdPacket> iterator = waitingPackets.iterator();
        while (iterator.hasNext()) {
            CmdPacket packet = iterator.next();
            IBleCallback callback = packet.getCallback();
            if (callback != null) {
                callback.onFailure(new InitiatedException().setTag(packet.getCmdInfo()));
            }
            iterator.remove();
        }
        Iterator<CmdPacket> rIterator = readPackets.iterator();
        while (rIterator.hasNext()) {
            CmdPacket packet = rIterator.next();
            if (packet.getCallback() != null) {
                packet.getCallback().onFailure(new InitiatedException().setTag(packet.getCmdInfo()));
            }
            rIterator.remove();
        }
    }

    @Override
    public void write(CmdInfo cmdInfo) {
        // Only cmd 66, 67 and 68 are sent. Any other cmd is dropped without calling its callback.
        switch (cmdInfo.getCmd()) {
            case 66:
                enqueueCommand(cmdInfo, CmdConstant.HetCmdConstant.TYPE_CMD_66, pipeMap.get(KEY_WRITE_WITH_RESPONSE));
                break;
            case 67:
                enqueueCommand(cmdInfo, CmdConstant.HetCmdConstant.TYPE_CMD_67, pipeMap.get(KEY_WRITE_WITH_RESPONSE));
                break;
            case 68:
                // Command 68 uses the data-out pipe only when the constructor registered it.
                if (dataOutEnabled) {
                    enqueueCommand(cmdInfo, CmdConstant.HetCmdConstant.TYPE_CMD_68, pipeMap.get(KEY_DATA_OUT));
                } else {
                    enqueueCommand(cmdInfo, CmdConstant.HetCmdConstant.TYPE_CMD_68, pipeMap.get(KEY_WRITE_WITH_RESPONSE));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 返回单线程池
     * @return
     */
    public ExecutorService checkPermissionsAndConnect() {
        // Only returns the single-thread executor created with the device.
        return executor;
    }

    @Override
    public void read(CmdInfo cmdInfo) {

    }
}
