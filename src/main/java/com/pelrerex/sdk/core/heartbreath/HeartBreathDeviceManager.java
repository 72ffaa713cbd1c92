/*
 * Reads a byte stream from a BLE heart and breath monitor and drives requests to it.
 * onDataReceived finds each packet header with a sliding window, collects the rest of the packet,
 * then turns device notices into typed CallbackData or offers other packets to dataPackQueue under
 * their body msgType. Most request methods check the connection, run sendCommand on the executor,
 * and report the reply under a fixed type code. Several of them retry with SystemClock.sleep
 * between tries. Binding logs in and then reads product info, and history download lists session
 * summaries, pages through each session's rows and runs AnalysisUtil on them.
 */
package com.pelrerex.sdk.core.heartbreath;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.medica.xiangshui.jni.AlgorithmUtils;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.CollectStatusReq;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.CollectStatusRsp;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.DevicePowerRsp;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.DeviceVersionRsp;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.HistoryDataReq;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.HistoryDataRsp;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.HistoryQuery;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.HistoryQueryReq;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.HistoryQueryRsp;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.HistorySummary;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.LoginReq;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.NoticeRsp;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.NoticeRsp.NoticeItem;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.PacketBody;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.PacketHead;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.ProductInfoRsp;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.RawDataRsp;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.RealtimeDataRsp;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.SleepRemindReq;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.StructureDesc;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.UpgradeReq;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.UpgradeRsp;
import com.pelrerex.sdk.core.heartbreath.domain.Analysis;
import com.pelrerex.sdk.core.heartbreath.domain.BatteryBean;
import com.pelrerex.sdk.core.heartbreath.domain.Detail;
import com.pelrerex.sdk.core.heartbreath.domain.EnvironmentData;
import com.pelrerex.sdk.core.heartbreath.domain.HistoryData;
import com.pelrerex.sdk.core.heartbreath.domain.LoginBean;
import com.pelrerex.sdk.core.heartbreath.domain.OriginalData;
import com.pelrerex.sdk.core.heartbreath.domain.RealTimeData;
import com.pelrerex.sdk.core.heartbreath.domain.Summary;
import com.pelrerex.sdk.core.heartbreath.util.AnalysisUtil;
import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.interfs.IMonitorManager;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.Queue;
import com.pelrerex.sdk.manager.ble.BleManager;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.manager.ble.DataPacket.BaseEnvironmentPacket;
import com.pelrerex.sdk.manager.ble.DataPacket.BasePacket;
import com.pelrerex.sdk.manager.ble.DataPacket.BasePacketHead;
import com.pelrerex.sdk.manager.ble.DataPacket.BaseUpdateSummary;
import com.pelrerex.sdk.manager.ble.DataPacket.UpdateDetail;
import com.pelrerex.sdk.util.LogUtil;
import com.pelrerex.sdk.util.StringUtil;
import com.pelrerex.sdk.util.TimeUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton BLE manager for the heart and breath monitor. It turns incoming bytes into packets,
 * forwards device notices as typed callbacks, and runs requests on the executor, reporting each
 * outcome through notifyCallback.
 */
public class HeartBreathDeviceManager extends BleManager implements IMonitorManager {

    /**
     * Scratch copy of the eight header bytes taken from syncQueue; matchHeadPacket fills it, then
     * it is parsed again into the new packet's head and written as the first bytes of buffer.
     */
    private byte[] headBytes;
    /**
     * Nine-byte sliding window over the incoming stream; it survives across onDataReceived calls,
     * so a header split between two BLE chunks is still found.
     */
    private Queue syncQueue;
    /**
     * Packet being assembled; replaced each time a header is matched, and delivered or offered
     * once buffer is full.
     */
    private HeartBreathDevicePacket packet;
    /**
     * False while searching for a header, true while filling buffer; cleared as soon as buffer
     * reaches its limit, whether or not parsing then succeeds.
     */
    private boolean receiving = false;
    /**
     * Holds one whole packet, header included, sized from packetHead.length; big-endian order is
     * set before parseHead and parseBody read it.
     */
    private ByteBuffer buffer;
    /**
     * Header parsed during the search only to learn the packet length; each packet gets its own
     * head object.
     */
    private PacketHead packetHead;
    /**
     * Single instance handed out by getInstance and dropped by disconnect.
     */
    private static HeartBreathDeviceManager instance;
    /**
     * Set once AlgorithmUtils.filterInit has run, so raw-data notices initialise the filter only
     * on the first packet after the flag is cleared.
     */
    private boolean filterReady = false;

    @Override
    public IDeviceManager getDeviceManager() {
        return asBleManager();
    }

    /**
     * Allocates the framing state once; the search window holds nine bytes while only eight are
     * copied into headBytes.
     */
    private HeartBreathDeviceManager(Context context) {
        super(context);
        headBytes = new byte[8];
        syncQueue = new Queue(9);
        packetHead = new PacketHead();
    }

    /**
     * Synchronized lazy creation: the context from the first call is the one kept, and later
     * contexts are ignored until disconnect clears instance.
     */
    public synchronized static HeartBreathDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new HeartBreathDeviceManager(context);
        }
        return instance;
    }

    /**
     * Passing false makes the next raw-data notice call AlgorithmUtils.filterInit again.
     */
    public void setFilterReady(boolean ready){
         this.filterReady=ready;
    }

    public boolean isFilterReady(){
        return  filterReady;
    }

    /**
     * After the base disconnect the singleton is forgotten, so the next getInstance builds a
     * manager with an empty search window, no half-read packet and filterReady false.
     */
    @Override
    public void disconnect() {
        super.disconnect();
        instance = null;
    }

    /**
     * Adds one byte to the window and returns true only when the window is full, starts with 0x12
     * then 0xef, holds zero at index 4, and head.parse accepts the first eight bytes. On success
     * the window is cleared and headBytes holds the header. A failed parse drops two bytes and a
     * mismatch drops one, so the search slides forward. Nothing is checked until nine bytes have
     * arrived.
     */
    private boolean matchHeadPacket(Queue queue, byte[] headBytes, byte newByte, PacketHead head) {
        queue.write(newByte);
        if (queue.isFull()) {
            if (queue.peek(0) == 0x12 && queue.peek(1) == (byte) 0xef && queue.peek(4) == 0) {
                for (int i = 0; i < queue.getCapacity() - 1; i++) {
                    headBytes[i] = queue.peek(i);
                }
                if (head.parse(headBytes)) {
                    queue.clear();
                    return true;
                } else {
                    queue.read();
                    queue.read();
                }
            } else {
                queue.read();
            }
        }
        return false;
    }

    @Override
    public void onDataReceived(byte[] data) {
        for (byte b : data) {
            if (!receiving) { // read header
                if (matchHeadPacket(syncQueue, headBytes, b, packetHead)) {
                    receiving = true;
                    packet = new HeartBreathDevicePacket();
                    // The buffer is as long as the whole packet given by the header, and the
                    // header bytes go in first, so the bytes that follow fill it up to
                    // packetHead.length.
                    buffer = ByteBuffer.allocate(packetHead.length).order(ByteOrder.BIG_ENDIAN);
                    ((Buffer) buffer).limit(packetHead.length);
                    ((Buffer) buffer).position(0);
                    ((PacketHead) packet.head).parse(headBytes);
                    buffer.put(headBytes);
                } // else find head
            } else {
                // The guard keeps put from overflowing; the buffer is reset on the same byte that
                // fills it.
                if (buffer.position() < buffer.limit()) {
                    buffer.put(b);
                }
                // receiving is cleared before parsing, so the next byte starts a fresh header
                // search even when parsing fails.
                if (buffer.position() == buffer.limit()) {
                    receiving = false;
                    ((Buffer) buffer).position(0);
                    // Rewinding to zero lets parseHead read the header from the buffer before
                    // parseBody continues after it.
                    boolean headFlag = packet.parseHead(buffer);
                    boolean bodyFlag = packet.parseBody(buffer);
                    if (headFlag && bodyFlag) {
                        // Type 1 packets are notices sent by the device and go straight to
                        // notifyCallback. Every other type goes to dataPackQueue under its body
                        // msgType, to answer a pending request.
                        if (packet.head.msgType == 1) { // notice
                            CallbackData cd = new CallbackData();
                            cd.setStatus(0);
                            if (packet.body.msgType == 28) { // 电量
                                // Only quantity is passed on as the result of type 2008; setLevel
                                // reports the same type with a BatteryBean instead.
                                DevicePowerRsp rsp = (DevicePowerRsp) packet.body.content;
                                cd.setType((short) 2008);
                                cd.setResult(rsp.quantity);
                            } else if (packet.body.msgType == 26) { // 传感器状态
                                // Status 1 maps to 1 and any other value to 0, reported as type
                                // 2002, the same type setVolume uses.
                                CollectStatusRsp rsp = (CollectStatusRsp) packet.body.content;
                                cd.setType((short) 2002);
                                cd.setResult((byte) (rsp.status == 1 ? 1 : 0));
                            } else if (packet.body.msgType == 7) {
                                // Only the first row of values is read, and each column is matched
                                // to its field type in desc; len takes the shorter length so
                                // neither array is indexed past its end. Field types other than 0,
                                // 1, 2, 3, 5 and 6 are ignored. If content is null, no type or
                                // result is set on cd before it is sent.
                                RealtimeDataRsp rsp = (RealtimeDataRsp) packet.body.content;
                                if (rsp != null) {
                                    RealTimeData data1 = new RealTimeData();
                                    int len = Math.min(rsp.values[0].length, rsp.desc.fields.length);
                                    int[] values = rsp.values[0];
                                    for (int i = 0; i < len; i++) {
                                        switch (rsp.desc.fields[i].type) {
                                            case 0:
                                                // Breath, heart and the two flags keep their low 16
                                                // bits and status its low 8; statusValue is passed
                                                // whole.
                                                data1.setBreathRate((short) (values[i] & 0xFFFF));
                                                break;
                                            case 1:
                                                data1.setHeartRate((short) (values[i] & 0xFFFF));
                                                break;
                                            case 2:
                                                data1.setStatus((byte) (values[i] & 0xFF));
                                                break;
                                            case 3:
                                                data1.setStatusValue(values[i]);
                                                break;
                                            case 5:
                                                data1.setSleepFlag(values[i] & 0xFFFF);
                                                break;
                                            case 6:
                                                data1.setWakeFlag(values[i] & 0xFFFF);
                                                break;
                                        }
                                    }
                                    // A sleep or wake flag of 1 produces an extra type 2001
                                    // callback carrying the same RealTimeData, sent before the
                                    // type 2007 one.
                                    if (data1.getWakeFlag() == 1 || data1.getSleepFlag() == 1) {
                                        CallbackData tipSleep = new CallbackData();
                                        tipSleep.setType((short) 2001);
                                        tipSleep.setStatus(0);
                                        tipSleep.setResult(data1);
                                        notifyCallback(tipSleep);
                                    }

                                    cd.setType((short) 2007);
                                    cd.setResult(data1);
                                }
                            }else  if (packet.body.msgType == 29){
                                RawDataRsp rsp = (RawDataRsp) packet.body.content;
                                int bodyLen = rsp != null && rsp.rawData != null ? rsp.rawData.length : 0;

                                OriginalData data1 = new OriginalData();
                                byte[] szBuff = rsp != null && rsp.rawData != null ? rsp.rawData : null;
                                data1.setRawData(szBuff);
                                if (bodyLen > 0) {
                                    // The filter is initialised once before the first parse, and
                                    // the flag keeps filterInit from being called again on later
                                    // packets.
                                    if(!isFilterReady()){
                                        AlgorithmUtils.filterInit();
                                        setFilterReady(true);
                                    }
                                    float[] rates = AlgorithmUtils.filterParse(szBuff, 0);
                                    // A null result gives rsLen 0, so empty arrays are set rather
                                    // than null.
                                    int rsLen = rates == null ? 0 : rates.length;
                                    // 处理返回的结果，每4位为一组，第一位是呼吸率，第二位是心率
                                    rsLen /= 4;
                                    // Example: 10 floats give rsLen 2, reading indices 0, 1 and 4,
                                    // 5; the remaining floats of each group and the trailing two
                                    // are not used.
                                    float[] breathRates = new float[rsLen];
                                    float[] hearRates = new float[rsLen];
                                    for (int j = 0; j < rsLen; j++) {
                                        breathRates[j]  = rates[j * 4 + 0];
                                        hearRates[j]   = rates[j * 4 + 1];
                                    }
                                    data1.setBreathRate(breathRates);
                                    data1.setHeartRate(hearRates);
                                }

                                cd.setType((short) 2011);
                                cd.setResult(data1);
                            }
                            else {
                                // Any other notice is reported with its body msgType as the
                                // callback type and the parsed content as the result.
                                cd.setType(packet.body.msgType);
                                cd.setResult(packet.body.content);
                            }
                            notifyCallback(cd);
                        }
                        else {
                            dataPackQueue.offer(packet, packet.body.msgType);
                        }
                    }
                }
            }
        }
    }

    @Override
    public DataPacket buildPacket(byte frameId, byte command, BasePacket data) {
        // Each call takes the next shared sequence number, wraps data in a body with the given
        // command and the default code, and then builds the head with the default flag.
        byte sendSeq = BasePacketHead.nextSequence();
        byte flag = PacketHead.defaultFlag();
        short code = PacketBody.defaultCode();
        HeartBreathDevicePacket p = new HeartBreathDevicePacket();
        p.body = new PacketBody(command, code, data);
        p.initHead(sendSeq, flag);
        return p;
    }

    @Override
    public void onConnectionStateChanged(IDeviceManager deviceManager, CONNECTION_STATE state) {
        super.onConnectionStateChanged(deviceManager, state);
    }

    @Override
    public void bindDevice(final String id, final int memberId) {
        // Bad input is reported at once, on the caller's thread, as type 1000 with status 1,
        // before the connection is checked.
        if (TextUtils.isEmpty(id) || memberId <= 0) {
            CallbackData cd = new CallbackData();
            cd.setType((short) 1000);
            cd.setStatus(1);
            notifyCallback(cd);
            return;
        }
        if (!checkConnection((short) 1000)) {
            return;
        }
        // The login sequence runs on the executor, so the caller never waits through its sleeps
        // and retries.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                {
                    int timezone = TimeUtil.getTimeZone();
                    // Current time in whole seconds; the int cast keeps the low 32 bits.
                    int f = (int) (System.currentTimeMillis() / 1000 & 0xFFFFFFFF);

                    LogUtil.log(tag + " login deviceId:" + id + ",memId:" + memberId + ",timezone:" + timezone + ",timestamp:" + f +",date:"+ StringUtil.formatDate(f));
                    CallbackData cd = null;

                    // Two 4-byte fields, type 2 and type 3, are described, and values is filled in
                    // the same order: memberId for type 2, timezone for type 3.
                    HeartBreathDevicePacket.StructureDesc desc = new StructureDesc(new StructureDesc.FieldDesc[]{
                            new StructureDesc.FieldDesc((byte) 2, (byte) 4), new StructureDesc.FieldDesc(
                            (byte) 3, (byte) 4)}
                    );
                    Object[] values = new Object[desc.fields.length];
                    for (int i = 0; i < values.length; i++) {
                        switch (desc.fields[i].type) {
                            case 2:
                                values[i] = memberId;
                                break;
                            case 3:
                                values[i] = timezone;
                                break;
                        }
                    }
                    // The id is copied into a fixed 13-byte key using the platform default
                    // charset; shorter ids are padded with zero bytes and longer ones cut after
                    // 13. Example: a 5-byte id fills slots 0 to 4 and leaves 8 zero bytes.
                    byte[] setkey = new byte[13];
                    byte[] idBytes = id.getBytes();
                    int len = idBytes.length;
                    System.arraycopy(idBytes, 0, setkey, 0, len > 13 ? 13 : len);
                    LoginReq req = new LoginReq(setkey, f, desc, values);

                    // Up to 6 login attempts, and each successful login is followed by up to 6
                    // product-info reads, so a device that logs in but never returns info costs 36
                    // reads before failure is reported.
                    int times = 6;
                    int i = 0;
                    for (; i < times; i++) {
                        cd = sendCommand((byte) 0, req, false);
                        // Type 1000 is set on every attempt's result, and the success callback
                        // reuses this same object.
                        cd.setType((short) 1000);
                        LogUtil.log(tag + " login i:" + i + ",res:" + cd);
                        if (cd.isSuccess()) {
                            int j = 0;
                            for (; j < times; j++) {
                                ProductInfoRsp result = getProductInfo();
                                LogUtil.log(tag + " login getProductInfo j:" + j + ",info:" + result);
                                if (result != null) {
                                    LoginBean bean = new LoginBean();
                                    bean.setDeviceId(result.deviceId);
                                    // The version joins the letter as a character with the number;
                                    // a letter of 65 and a number of 3 give "A3".
                                    bean.setHardwareVersion((char) result.versionLetter + "" + result.versionNumber);
                                    cd.setResult(bean);
                                    notifyCallback(cd);
                                    return;
                                }
                            }
                        }
                    }

                    // Reached only when no attempt produced product info. Failure is reported with
                    // status 1.
                    cd = new CallbackData();
                    cd.setType((short) 1000);
                    cd.setStatus(1);
                    notifyCallback(cd);
                }
            }
        });
    }

    /**
     * Shared by four callers: sends command 25 with the current time in seconds and the status
     * byte, passes the second argument on as sendCommand's wait value, and returns the reply
     * without setting a type.
     */
    private CallbackData sendCollectStatusReq(byte bySta, int timeout) {
        int time = (int) (System.currentTimeMillis() / 1000 & 0xFFFFFFFF);
        return sendCommand((byte) 25, new CollectStatusReq(time, bySta), timeout);

    }

    @Override
    public void startMonitoring(final int timeout) {
        if (!checkConnection((short) 2003)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Status byte 1 is sent, and the reply is reported as type 2003 whether it
                // succeeded or not.
                CallbackData cd = sendCollectStatusReq((byte) 1, timeout);
                cd.setType((short) 2003);
                notifyCallback(cd);
            }
        });
    }

    @Override
    public boolean isRunning() {
        if (isConnected()) {
            // Runs on the caller's thread with a wait value of 3000 and returns false without
            // sending when not connected.
            CallbackData cd = sendCollectStatusReq((byte) 1, 3 * 1000);
            return cd.isSuccess();
        }
        return false;
    }

    @Override
    public void setSensitivity(final int sensitivity) {
        if (!checkConnection((short) 2004)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Status byte 0 is sent with sensitivity in the wait position, and the reply is
                // reported as type 2004.
                CallbackData cd = sendCollectStatusReq((byte) 0, sensitivity);
                cd.setType((short) 2004);
                notifyCallback(cd);
            }
        });

    }

    @Override
    public boolean isCalibrated() {
        if (isConnected()) {
            // Same path as isRunning but with status byte 0; true only when the reply reports
            // success.
            CallbackData cd = sendCollectStatusReq((byte) 0, 3 * 1000);
            return cd.isSuccess();
        }
        return false;
    }

    @Override
    public void setAlarm(int byIndex) {
        if (!checkConnection((short) 2005)) {
            return;
        }
        // Notice item 0, index 0, reported as type 2005; byIndex travels as sendNotice's wait
        // value.
        sendNotice((byte) 0, (byte) 0, (short) 2005, byIndex);
    }

    @Override
    public boolean isReady() {
        if (isConnected()) {
            NoticeItem item = new NoticeItem((byte) 0, (byte) 0);
            // Synchronous command 6 with notice item 0; the two-argument sendCommand is used, so
            // no wait value is passed.
            CallbackData cd = sendCommand((byte) 6, new NoticeRsp(item));
            return cd.isSuccess();
        }
        return false;
    }

    @Override
    public void setMode(int mode) {
        if (!checkConnection((short) 2006)) {
            return;
        }
        // Notice item 1, index 0, reported as type 2006, with mode in the wait position.
        sendNotice((byte) 1, (byte) 0, (short) 2006, mode);
    }

    @Override
    public boolean isPaused() {
        if (isConnected()) {
            NoticeItem item = new NoticeItem((byte) 1, (byte) 0);
            // Same as isReady but with notice item 1.
            CallbackData cd = sendCommand((byte) 6, new NoticeRsp(item));
            return cd.isSuccess();
        }
        return false;
    }

    @Override
    public void setRate(int byIndex) {
        if (!checkConnection((short) 2009)) {
            return;
        }
        // Notice item 2, index 0, reported as type 2009.
        sendNotice((byte) 2, (byte) 0, (short) 2009, byIndex);
    }

    @Override
    public void setThreshold(int byIndex) {
        if (!checkConnection((short) 2010)) {
            return;
        }
        // Notice item 3, index 0, reported as type 2010.
        sendNotice((byte) 3, (byte) 0, (short) 2010, byIndex);
    }

    /**
     * Common asynchronous path for notice setters: sends command 6 with a NoticeItem of byID and
     * byIndex, and hands the last argument to sendCommand as its wait value. A command of 0 leaves
     * the type on cd as sendCommand returned it.
     */
    private void sendNotice(final byte byID, final byte byIndex, final short command, final int timeout) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NoticeItem item = new NoticeItem(byID, byIndex);
                NoticeRsp req = new NoticeRsp(item);
                CallbackData cd = sendCommand((byte) 6, req, timeout);
                if (command != 0) {
                    cd.setType(command);
                }
                notifyCallback(cd);
            }
        });

    }

    /**
     * Query kind 1 over the range; returns the reply's total, or -1 when the reply fails or
     * carries no result.
     */
    private int queryHistoryRange(int start, int end) {
        HistoryQuery range = new HistoryQuery(start, end);
        CallbackData cd = sendCommand((byte) 9, new HistoryQueryReq((byte) 1, range));
        LogUtil.log(tag + " queryHistoryRange cd:" + cd);
        HistoryQueryRsp rng = null;
        if (cd.isSuccess()) {
            rng = (HistoryQueryRsp) cd.getResult();
        }
        return rng != null ? rng.total : -1;
    }

    /**
     * Query kind 0 over the range, tried up to 6 times with a 500 pause after each failure.
     * Returns null when not connected or when the last reply has a nonzero status. Returns an
     * empty list when the reply has no result or no summaries, and otherwise one Summary per
     * HistorySummary in reply order.
     */
    private List<Summary> querySummaries(int start, int end) {
        if (isConnected()) {
            HistoryQuery range = new HistoryQuery(start, end);
            HistoryQueryReq req = new HistoryQueryReq((byte) 0, range);
            int retry = 6;
            CallbackData cd = null;
            for (int i = 0; i < retry; i++) {
                cd = sendCommand((byte) 9, req);
                if (cd.isSuccess()) {
                    break;
                }
                SystemClock.sleep(500);
            }
            if (cd.getStatus() == 0) {
                List<Summary> summaries = new ArrayList<Summary>();
                HistoryQueryRsp rsp = (HistoryQueryRsp) cd.getResult();
                if (rsp == null) {
                    return summaries;
                }
                HistorySummary[] result = rsp.summaries;
                int len = result != null ? result.length : 0;
                for (int i = 0; i < len; i++) {
                    Summary summary = new Summary();
                    summary.setStartTime(result[i].startTime);
                    summary.setRecordCount(result[i].recordCount);
                    summary.setStopMode(result[i].stopMode);
                    summaries.add(summary);
                }
                return summaries;
            }
        }
        return null;
    }

    /**
     * Chooses which columns to ask for: types 0 to 3 always, plus 16 and 17 when the device
     * material is 3, each described with size 1. count is masked to 16 bits, so 70000 would go out
     * as 4464.
     */
    private CallbackData requestHistoryData(int start, int offset, int count) {
        List<StructureDesc.FieldDesc> historyFieldInfoList = null;
        StructureDesc.FieldDesc[] fieldList = null;
        if (deviceType.getMaterial() == 3) {
            historyFieldInfoList = new ArrayList<StructureDesc.FieldDesc>();
            historyFieldInfoList.add(new StructureDesc.FieldDesc((byte) 0, (byte) 1));
            historyFieldInfoList.add(new StructureDesc.FieldDesc((byte) 1, (byte) 1));
            historyFieldInfoList.add(new StructureDesc.FieldDesc((byte) 2, (byte) 1));
            historyFieldInfoList.add(new StructureDesc.FieldDesc((byte) 3, (byte) 1));
            historyFieldInfoList.add(new StructureDesc.FieldDesc((byte) 16, (byte) 1));
            historyFieldInfoList.add(new StructureDesc.FieldDesc((byte) 17, (byte) 1));

            fieldList = historyFieldInfoList.toArray(new StructureDesc.FieldDesc[0]);
        } else {
            historyFieldInfoList = new ArrayList<StructureDesc.FieldDesc>();
            historyFieldInfoList.add(new StructureDesc.FieldDesc((byte) 0, (byte) 1));
            historyFieldInfoList.add(new StructureDesc.FieldDesc((byte) 1, (byte) 1));
            historyFieldInfoList.add(new StructureDesc.FieldDesc((byte) 2, (byte) 1));
            historyFieldInfoList.add(new StructureDesc.FieldDesc((byte) 3, (byte) 1));

            fieldList = historyFieldInfoList.toArray(new StructureDesc.FieldDesc[0]);
        }

        HistoryDataReq dataReq = new HistoryDataReq(start, offset, (short) (count & 0xFFFF), new StructureDesc(fieldList));
        return sendCommand((byte) 11, dataReq);
    }

    /**
     * Pages through one session's rows into arrays of length count. Each round asks for rows from
     * offset and stores up to the smallest of rows returned, count minus offset and values.length
     * at positions offset onward. It then advances offset by the reply's count and stops when a
     * round returns no rows or offset reaches count. Example: count 100 with replies of 60 then 40
     * rows fills 0 to 59, then 60 to 99, and stops.
     */
    private Detail fetchDetail(int start, int offset, int count) {
        if (!isConnected()) {
            return null;
        }
        // Rows never received stay 0 in all six arrays, and temperature and humidity stay 0 when
        // the reply has no such columns.
        int[] breath = new int[count];
        int[] hearte = new int[count];
        int[] sta = new int[count];
        int[] staval = new int[count];
        int[] temperature = new int[count];
        int[] humidity = new int[count];

        while (true) {
            int retryCount = 6;
            int i = 0;
            CallbackData cd = null;
            HistoryDataRsp rsp = null;
            for (; i < retryCount; i++) {
                cd = requestHistoryData(start, offset, count);
                if (cd.isSuccess()) {
                    rsp = (HistoryDataRsp) cd.getResult();
                    break;
                }
                SystemClock.sleep(500);
            }

            // A round that fails 6 times discards every row already read and returns null, so
            // downloadHistory leaves the session out.
            if (rsp == null) {
                return null;
            }
            int rows = Math.min(Math.min(rsp.count, count - offset), rsp.values.length);
            for (int j = 0; j < rows; j++) {
                int[] dt1 = rsp.values[j];
                // Columns are matched by the field types in the reply's own description, not by
                // the order that was requested.
                int cols = Math.min(dt1.length, rsp.desc.fields.length);
                for (int k = 0; k < cols; k++) {
                    switch (rsp.desc.fields[k].type) {
                        case 0:
                            breath[j + offset] = dt1[k];
                            break;
                        case 1:
                            hearte[j + offset] = dt1[k];
                            break;
                        case 2:
                            sta[j + offset] = dt1[k];
                            break;
                        case 3:
                            staval[j + offset] = dt1[k];
                            break;
                        case 16:
                            // Temperature values are stored multiplied by 100.
                            temperature[j + offset] = dt1[k]*100;
                            break;
                        case 17:
                            humidity[j + offset] = dt1[k];
                            break;
                    }
                }
            }
            // Checked before offset advances, so a zero-row reply ends the loop instead of
            // repeating it.
            if (rsp.count <= 0) {
                break;
            }
            offset += rsp.count;
            if (offset >= count) {
                break;
            }
            // Short pause before the next page request.
            SystemClock.sleep(100);
        }
        Detail detail = new Detail();
        detail.setBreathRate(breath);
        detail.setHeartRate(hearte);
        detail.setStatus(sta);
        detail.setStatusValue(staval);
        detail.seteTemp(temperature);
        detail.seteHumidity(humidity);
        return detail;
    }

    /**
     * Reports type 2013 with status 1 when summaries cannot be read. Otherwise it reports status 0
     * with one HistoryData per session whose detail was fetched. Failed sessions are left out, so
     * the list can be shorter than the summary count, or empty.
     */
    public void downloadHistory(final int startTime, final int endTime, final int sleepType) {
        if (!checkConnection((short) 2013)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<Summary> list = querySummaries(startTime, endTime);
                int size = list != null ? list.size() : -1;
                LogUtil.log(tag + " downHistory querySummarySync size:" + size + ",dType:" + getDeviceType());
                CallbackData cb = new CallbackData();
                cb.setType((short) 2013);
                if (size == -1) {
                    cb.setStatus(1);
                    notifyCallback(cb);
                    return;
                }
                cb.setStatus(0);
                List<HistoryData> hisList = new ArrayList<HistoryData>();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        Summary sm = list.get(i);
                        Detail detail = fetchDetail(sm.getStartTime(), 0, sm.getRecordCount());
                        if (detail != null) {
                            // Analysis runs per session with the caller's sleepType and the
                            // current device type.
                            Analysis anal = AnalysisUtil.analyzeSleep(sm, detail, sleepType, getDeviceType());
                            HistoryData hisData = new HistoryData();
                            hisData.setSummary(sm);
                            hisData.setDetail(detail);
                            hisData.setAnaly(anal);
                            hisList.add(hisData);
                        }
                    }
                }

                cb.setResult(hisList);
                notifyCallback(cb);
            }
        });

    }

    @Override
    public void sendUpdateSummary(final BaseUpdateSummary summary, final int timeout) {
        if (!checkConnection((short) 1004)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean done = handleUpdateSummary(summary, timeout);
                CallbackData cd = new CallbackData();
                cd.setType((short) 1004);
                cd.setStatus(!done ? 1 : 0);
                notifyCallback(cd);
            }
        });
    }

    @Override
    public boolean handleUpdateSummary(BaseUpdateSummary summary, int timeout) {
        if (isConnected()) {
            UpgradeReq req = new UpgradeReq((byte) 0, summary);
            int retry = 6;
            // Up to 6 tries, with a 500 pause after each rejected one; returns false at once when
            // not connected.
            for (int i = 0; i < retry; i++) {
                CallbackData cd = sendCommand((byte) 21, req, timeout);
                UpgradeRsp res = (UpgradeRsp) cd.getResult();
                // cd.isSuccess() is checked first, so res is read only on success. The summary
                // step accepts only result 1, while handleUpdateDetail accepts any positive result.
                if (cd.isSuccess() && res.result == 1) {
                    return true;
                }
                SystemClock.sleep(500);
            }
        }
        return false;
    }

    @Override
    public void sendUpdateDetail(final UpdateDetail detail, final int timeout) {
        if (!checkConnection((short) 1005)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean done = handleUpdateDetail(detail, timeout);
                CallbackData cd = new CallbackData();
                cd.setType((short) 1005);
                cd.setStatus(!done ? 1 : 0);
                notifyCallback(cd);
            }
        });

    }

    @Override
    public boolean handleUpdateDetail(UpdateDetail detail, int timeout) {
        if (isConnected()) {
            // Upgrade kind 1 carries the detail block, while handleUpdateSummary sends kind 0 with
            // the summary.
            UpgradeReq req = new UpgradeReq((byte) 1, detail);
            int retry = 6;
            for (int i = 0; i < retry; i++) {
                CallbackData cd = sendCommand((byte) 21, req, timeout);
                UpgradeRsp res = (UpgradeRsp) cd.getResult();
                LogUtil.log(tag + " handleUpdateDetail i:" + i + ",data:" + cd);
                if (cd.isSuccess() && res.result > 0) {
                    return true;
                }
                SystemClock.sleep(500);
            }
        }
        return false;
    }

    @Override
    public void request(int sensitivity, IResultCallback callback) {

    }

    public void setRawDataMode(int mode) {
        if (!checkConnection((short) 2012)) {
            return;
        }
        // Notice item 0x10 with index 1, where the other setters use index 0; reported as type
        // 2012, with mode in the wait position.
        sendNotice((byte) 0x10, (byte) 1, (short) 2012, mode);
    }

    public BleManager asBleManager() {
        return this;
    }

    /**
     * Sends command 30 with the reminder switch and its three times, and reports the reply as type
     * 2000.
     */
    public void setSleepRemind(final boolean isOpen, final int beginTime, final int endTime, final int lastTime, final int timeout) {
        if (!checkConnection((short) 2000)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SleepRemindReq req = new SleepRemindReq(isOpen, beginTime, endTime, lastTime);
                CallbackData cd = sendCommand((byte) 30, req, timeout);
                cd.setType((short) 2000);
                notifyCallback(cd);
            }
        });
    }

    @Override
    public void setVolume(final int volume) {
        if (!checkConnection((short) 2002)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // On success the CollectStatusRsp result is replaced by its status alone; on
                // failure the result is left as returned.
                CallbackData cd = sendCommand((byte) 26, volume);
                if (cd.isSuccess()) {
                    CollectStatusRsp rsp = (CollectStatusRsp) cd.getResult();
                    cd.setResult(rsp.status);
                }
                cd.setType((short) 2002);
                notifyCallback(cd);
            }
        });

    }

    @Override
    public void setLevel(final int timeout) {
        if (!checkConnection((short) 2008)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Command 28; on success the result becomes a BatteryBean holding the charging
                // state and quantity.
                CallbackData cd = sendCommand((byte) 28, timeout);
                cd.setType((short) 2008);
                if (cd.isSuccess()) {
                    DevicePowerRsp rsp = (DevicePowerRsp) cd.getResult();
                    BatteryBean power = new BatteryBean();
                    power.setChargingState(rsp.chargingState);
                    power.setQuantity(rsp.quantity);
                    cd.setResult(power);
                }
                notifyCallback(cd);
            }
        });
    }

    private ProductInfoRsp getProductInfo() {
        if (isConnected()) {
            // Command 27. Returns null when not connected or when the reply is not isSuccess.
            CallbackData cd = sendCommand((byte) 27, new ProductInfoRsp(), false);
            if (cd.isSuccess()) {
                ProductInfoRsp result = (ProductInfoRsp) cd.getResult();
                return result;
            }
        }
        return null;
    }

    @Override
    public void setTimeout(final int timeout) {
        if (!checkConnection((short) 1001)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Command 20; on success the result is replaced by the version from
                // DeviceVersionRsp, reported as type 1001.
                CallbackData cd = sendCommand((byte) 20, false, timeout);
                cd.setType((short) 1001);
                if (cd.isSuccess()) {
                    DeviceVersionRsp rsp = (DeviceVersionRsp) cd.getResult();
                    cd.setResult(rsp.version);
                }
                notifyCallback(cd);
            }
        });
    }


    public void requestEnvironmentData(final int timeout) {
        // Only a DEVICE_TYPE_Z4 of material 3 may ask; any other or unknown device type gets type
        // 2016 with status 5 at once, before the connection is checked.
        if (deviceType == null || deviceType != DeviceType.DEVICE_TYPE_Z4 || deviceType.getMaterial() != 3 ) {
            CallbackData cd = new CallbackData();
            cd.setType((short) 2016);
            cd.setStatus(5);
            notifyCallback(cd);
            return;
        }
        if (!checkConnection((short) 2016)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Command 34; on success the environment packet is copied into an EnvironmentData
                // holding temperature and humidity.
                CallbackData cd = sendCommand((byte) 34, true, timeout);
                cd.setType((short) 2016);
                if (cd.isSuccess()) {
                    BaseEnvironmentPacket data = (BaseEnvironmentPacket) cd.getResult();

                    EnvironmentData bean = new EnvironmentData();
                    bean.setTemperature(data.temperature);
                    bean.setHumidity(data.humidity);
                    cd.setResult(bean);
                }
                notifyCallback(cd);
            }
        });

    }
}
