/*
 * A Bluetooth manager for one device family. Public commands check the connection, then run on the
 * shared executor, which sends a command code through sendQuery, converts a successful response,
 * tags it with a callback type code and hands it to notifyCallback. Incoming bytes are gathered
 * into a packet until a four-byte end marker arrives; valid packets are then either pushed as a
 * sleep-status event or offered to the response queue. History loading chains requests: it fetches
 * the summaries, fetches each detail in chunks of 100 records, then analyses each night. Binding
 * retries the user configuration before syncing the clock and reading device info.
 */
package com.pelrerex.sdk.core.sleepdot;

import android.content.Context;
import android.os.SystemClock;

import com.pelrerex.sdk.core.sleepdot.domain.Detail;
import com.pelrerex.sdk.core.sleepdot.domain.HistoryData;
import com.pelrerex.sdk.core.sleepdot.domain.LoginBean;
import com.pelrerex.sdk.core.sleepdot.domain.SleepStatus;
import com.pelrerex.sdk.core.sleepdot.domain.Summary;
import com.pelrerex.sdk.core.sleepdot.util.AnalysisUtil;
import com.pelrerex.sdk.interfs.IMonitorManager;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.ble.BleManager;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class SleepDotManager extends BleManager implements IMonitorManager {
    /**
     * A single shared instance; release() clears it so the next getInstance call builds a new one.
     */
    private static SleepDotManager instance;

    /**
     * Holds partial packet bytes across onDataReceived calls, so a packet split over several BLE
     * notifications is reassembled. It is replaced after every end marker.
     */
    private SleepDotPacket currentPacket = new SleepDotPacket();

    protected SleepDotManager(Context context) {
        super(context);
    }

    /**
     * Synchronized lazy creation; the context passed on any later call is ignored once the
     * instance exists.
     */
    public static synchronized SleepDotManager getInstance(Context context) {
        if (instance == null) {
            instance = new SleepDotManager(context);
        }
        return instance;
    }

    @Override
    public void release() {
        super.release();
        // Cleared after the base release, so a later getInstance does not return the released
        // manager.
        instance = null;
    }

    @Override
    public void setTimeout(int timeout) {
        if (!checkConnection((short) 1001)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CallbackData data = sendQuery((byte) 18, new DataPacket.BasePacket(), false, timeout);
                data.setType((short) 1001);
                if (data.isSuccess()) {
                    SleepDotPacket.DevVerInfoRsp rsp = (SleepDotPacket.DevVerInfoRsp) data.getResult();
                    data.setResult(rsp.versionText);
                }
                notifyCallback(data);
            }
        });
    }

    @Override
    public void bindDevice(final String account, final int userId) {
        if (userId <= 0) {
            CallbackData cbData = new CallbackData();
            cbData.setType((short) 1000);
            cbData.setStatus(1);
            notifyCallback(cbData);
            return;
        }
        if (!checkConnection((short) 1000)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                CallbackData cbData = null;
                // Makes up to six attempts and stops at the first success, so cbData holds the
                // last response whichever way the loop ends.
                int time = 6;
                for (int i = 0; i < time; i++) {
                    cbData = sendUserCfg(userId);
                    LogUtil.log(tag + " setUserCfg i:" + i + ",data:" + cbData);
                    if (cbData.isSuccess()) {
                        break;
                    }
                }

                cbData.setType((short) 1000);
                if (cbData.isSuccess()) {
                    // On success the clock is synced before device info is read. Missing device
                    // info still reports, but with status 1 and no LoginBean. A failed bind
                    // reports status 1 and then disconnects.
                    syncTime();
                    SleepDotPacket.DeviceInfo deviceInfo = fetchDeviceInfo();
                    if (deviceInfo != null) {
                        LoginBean loginBean = new LoginBean();
                        loginBean.setDeviceId(deviceInfo.deviceId);
                        loginBean.setHardwareVersion(String.valueOf(deviceInfo.firmwareVersion));
                        cbData.setResult(loginBean);
                    } else {
                        cbData.setStatus(1);
                    }

                    notifyCallback(cbData);
                } else {
                    cbData.setStatus(1);
                    notifyCallback(cbData);
                    disconnect(false);
                }
            }
        });
    }

    @Override
    public void request(int callbackId, IResultCallback callback) {
    }

    @Override
    public void onDataReceived(byte[] datas) {
        // Bytes are handled one at a time so that a packet boundary can fall anywhere inside a
        // notification.
        for (int i = 0; i < datas.length; i++) {
            byte data = datas[i];
            currentPacket.dataBuffer.put(data);
            if (currentPacket.dataBuffer.position() < 4) {
                continue;
            }
            // Reads the last four bytes written as an int, using an absolute get so the write
            // position does not move.
            int tag = currentPacket.dataBuffer.getInt(currentPacket.dataBuffer.position() - 4);
            // end-of-packet marker
            if (tag != 610222125) {
                continue;
            }
            // Setting the limit to the current position lets the CRC check and the parser see only
            // the bytes received for this packet.
            currentPacket.dataBuffer.limit(currentPacket.dataBuffer.position());

            //如果crc验证通过
            if (currentPacket.checkCrc() && currentPacket.parse(currentPacket.dataBuffer)) {
                // A message of type 65 arrives unrequested and is reported with the same type 2001
                // and SleepStatus result that querySleepStatus produces.
                if (currentPacket.body.msgType == 65) {
                    CallbackData cbData = new CallbackData();
                    cbData.setStatus(0);
                    cbData.setType((short) 2001);

                    SleepDotPacket.SleepStatusRsp rsp = (SleepDotPacket.SleepStatusRsp) currentPacket.body.content;
                    SleepStatus status = new SleepStatus();
                    status.setSleepStatus(rsp.sleepStatus);
                    status.setWakeupStatus(rsp.wakeupStatus);

                    cbData.setResult(status);
                    notifyCallback(cbData);
                }
                // Only packets whose head type is 3 go to the response queue, keyed by the body's
                // message type. A type-65 packet can both notify and be queued.
                if (currentPacket.head.msgType == 3) {
                    dataPackQueue.offer(currentPacket, currentPacket.body.msgType);
                }
            }
            // A fresh packet is started whether or not the CRC check and parse passed, so a bad
            // packet is dropped and does not corrupt the next one.
            currentPacket = new SleepDotPacket();
            currentPacket.head = new SleepDotPacket.PacketHead();
        }
    }


    @Override
    public DataPacket buildPacket(byte pktType, byte cmdCode, DataPacket.BasePacket data) {
        // Advances the shared sequence counter even though the packet is built only from the
        // command code, data and packet type.
        byte index = DataPacket.BasePacketHead.nextSequence();
        SleepDotPacket pkt = new SleepDotPacket();
        pkt.body = new SleepDotPacket.PacketBody(cmdCode, data);
        pkt.pack(pktType, SleepDotPacket.ParamType.PARAM_0);
        return pkt;
    }

    @Override
    public void sendUpdateSummary(DataPacket.BaseUpdateSummary summary, int timeout) {
        if (!checkConnection((short) 1004)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean flag = handleUpdateSummary(summary, timeout);
                CallbackData cbData = new CallbackData();
                cbData.setType((short) 1004);
                cbData.setStatus(flag ? 0 : 1);
                notifyCallback(cbData);
            }
        });
    }

    @Override
    public void sendUpdateDetail(DataPacket.UpdateDetail detail, int timeout) {
        if (!checkConnection((short) 1005)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean flag = handleUpdateDetail(detail, timeout);
                CallbackData cbData = new CallbackData();
                cbData.setType((short) 1005);
                cbData.setStatus(flag ? 0 : 1);
                notifyCallback(cbData);
            }
        });
    }

    private CallbackData sendUserCfg(int accId) {
        SleepDotPacket.SetUserCfgReq req = new SleepDotPacket.SetUserCfgReq(accId);
        return sendQuery((byte) 32, req, false);
    }

    private void syncTime() {
        // Both values are in seconds, and the offset includes daylight saving at the current
        // moment, so a zone of UTC+8 gives 28800. The response is not checked.
        int seconds = (int) (System.currentTimeMillis() / 1000);
        int timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        SleepDotPacket.SetTimeSyncReq req = new SleepDotPacket.SetTimeSyncReq(seconds, timezone, (byte) 0, 0);
        sendQuery((byte) 16, req, false);
    }

    @Override
    public void setLevel(int timeout) {
        if (!checkConnection((short) 2008)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CallbackData data = sendQuery((byte) 64, new DataPacket.BasePacket(), timeout);
                data.setType((short) 2008);
                if (data.isSuccess()) {
                    SleepDotPacket.DevicePowerRsp rsp = (SleepDotPacket.DevicePowerRsp) data.getResult();
                    data.setResult(Byte.valueOf(rsp.batteryPercent));
                }
                notifyCallback(data);
            }
        });
    }

    @Override
    public void setAlarm(int timeout) {

    }

    @Override
    public void setMode(int timeout) {

    }

    @Override
    public void setRate(int timeout) {

    }

    @Override
    public void setSensitivity(int sensity) {
        if (!checkConnection((short) 2004)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CallbackData data = sendQuery((byte) 48, new DataPacket.BasePacket(), sensity);
                data.setType((short) 2004);
                notifyCallback(data);
            }
        });
    }

    @Override
    public void setThreshold(int threshold) {

    }

    @Override
    public void setVolume(int volume) {
        if (!checkConnection((short) 2002)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CallbackData data = sendQuery((byte) 66, new DataPacket.BasePacket(), volume);
                data.setType((short) 2002);
                if (data.isSuccess()) {
                    SleepDotPacket.CollectStatusRsp rsp = (SleepDotPacket.CollectStatusRsp) data.getResult();
                    data.setResult(Byte.valueOf(rsp.status));
                }
                notifyCallback(data);
            }
        });
    }

    @Override
    public boolean isCalibrated() {
        CallbackData cbData = sendQuery((byte) 48);
        return cbData.isSuccess();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isPaused() {
        return true;
    }

    @Override
    public boolean isRunning() {
        return true;
    }

    public void querySleepStatus(int timeout) {
        if (!checkConnection((short) 2001)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CallbackData data = sendQuery((byte) 65, new DataPacket.BasePacket(), false, timeout);
                data.setType((short) 2001);
                if (data.isSuccess()) {
                    SleepDotPacket.SleepStatusRsp rsp = (SleepDotPacket.SleepStatusRsp) data.getResult();
                    SleepStatus status = new SleepStatus();
                    status.setSleepStatus(rsp.sleepStatus);
                    status.setWakeupStatus(rsp.wakeupStatus);
                    data.setResult(status);
                }
                notifyCallback(data);
            }
        });
    }

    /**
     * Schedules the device's sleep window for all seven days, shifted earlier than the times given
     * and lengthened, then reports type 2000.
     */
    public void setSleepConfig(final int sleepStartTime, final int sleepEndTime, final int productLine,
                               final int timeout) {
        if (!checkConnection((short) 2000)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SleepDotPacket.WeekBase weekBase = new SleepDotPacket.WeekBase();
                weekBase.monday = true;
                weekBase.tuesday = true;
                weekBase.wednesday = true;
                weekBase.thursday = true;
                weekBase.friday = true;
                weekBase.saturday = true;
                weekBase.sunday = true;

                // start 1h30 earlier and extend the work time by 90 minutes
                int minute = sleepEndTime - 30;
                int hour = sleepStartTime - 1;
                int workTime = productLine + 90;
                if (minute < 0) {
                    minute = 60 + minute;
                    hour = hour - 1;
                }
                if (hour < 0) {
                    hour = 24 + hour;
                }
                SleepDotPacket.SleepCfg sleepCfg = new SleepDotPacket.SleepCfg((byte) (hour & 0xff), (byte) (minute & 0xff), (short) (workTime & 0xffff), weekBase);
                SleepDotPacket.SetSleepCfgReq req = new SleepDotPacket.SetSleepCfgReq(sleepCfg);
                CallbackData data = sendQuery((byte) 33, req, timeout);
                data.setType((short) 2000);
                notifyCallback(data);
            }
        });
    }

    @Override
    public void startMonitoring(int timeout) {
        CallbackData cbData = new CallbackData();
        cbData.setType((short) 2003);
        cbData.setStatus(0);
        notifyCallback(cbData);
    }

    /**
     * A null summary list (disconnected or failed) reports status 1. An empty list reports status
     * 0 with an empty result. Otherwise each night's detail is fetched and analysed in turn on the
     * executor thread, and a null detail is still added.
     */
    public void loadHistory(final int startTime, final int timeout) {
        if (!checkConnection((short) 2013)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<Summary> summarys = fetchSummaries(startTime, timeout);
                int count = summarys == null ? -1 : summarys.size();

                CallbackData cdata = new CallbackData();
                cdata.setType((short) 2013);
                if (count == -1) {
                    cdata.setStatus(1);
                    notifyCallback(cdata);
                    return;
                }
                cdata.setStatus(0);
                List<HistoryData> result = new ArrayList<HistoryData>();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        HistoryData hd = new HistoryData();
                        Summary s = summarys.get(i);
                        Detail detail = fetchDetail(s.getStartTime(), s.getRecordCount());
                        hd.setSummary(s);
                        hd.setDetail(detail);
                        hd.setAnaly(AnalysisUtil.analyze(hd));
                        result.add(hd);
                    }
                }
                cdata.setResult(result);
                notifyCallback(cdata);
            }
        });
    }

    /**
     * Returns null when disconnected or when any chunk fails. The records are fetched in chunks of
     * 100. For example, 250 records give requests (start 0, count 100), (100, 100) and (200, 50);
     * 200 records stop after two chunks; 0 records return a Detail with empty arrays.
     */
    private Detail fetchDetail(final int startTime, final int sumRecordCount) {
        if (!isConnected()) {
            return null;
        }

        final int step = 100;
        // tmpRecordsCount only signals failure through -1; its other values are never read.
        int tmpRecordsCount = sumRecordCount;
        int recordCount = step;
        int cnt = sumRecordCount / step;
        int remainder = sumRecordCount % step;
        int[] motion = new int[sumRecordCount];
        int[] heartRate = new int[sumRecordCount];
        int[] quality = new int[sumRecordCount];

        int[] humidity = new int[sumRecordCount];
        int[] temp = new int[sumRecordCount];

        for (int i = 0; i <= cnt; i++) {
            int start = i * step;
            if (i == cnt) {
                if (remainder != 0) {
                    tmpRecordsCount = remainder;
                    recordCount = remainder;
                } else {
                    break;
                }
            }
            SleepDotPacket.HistoryDetailQueryReq req = new SleepDotPacket.HistoryDetailQueryReq(startTime, (short) (start & 0xffff),
                    (byte) (recordCount & 0xff));
            CallbackData cdata = sendQuery((byte) 81, req);
            if (cdata != null && cdata.getStatus() == 0) {
                SleepDotPacket.HistoryDetailQueryRsp rsp = (SleepDotPacket.HistoryDetailQueryRsp) cdata.getResult();
                SleepDotPacket.HistoryDetail[] hds = (SleepDotPacket.HistoryDetail[]) rsp.details;
                if (hds != null) {
                    // The copy is capped by the records left in the night, so a reply longer than
                    // requested cannot write past the arrays.
                    for (int k = 0, len = Math.min(hds.length, sumRecordCount - start); k < len; k++) {
                        SleepDotPacket.HistoryDetail hd = hds[k];
                        int index = start + k;
                        motion[index] = hd.motion;
                        heartRate[index] = hd.heartRate;
                        quality[index] = hd.quality;
                        // For that one device type the details are the subtype; its wake and sleep
                        // flags are stored in the humidity and temperature arrays as they are.
                        if (getDeviceType() == DeviceType.DEVICE_TYPE_SLEEPDOT_502T) {
                            SleepDotPacket.Dot502THistoryDetail hd1 = (SleepDotPacket.Dot502THistoryDetail) hd;
                            humidity[index] = hd1.wakeFlag;
                            temp[index] = hd1.sleepFlag;
                        }
                    }
                }
            } else {
                tmpRecordsCount = -1;
                break;
            }

        }
        if (tmpRecordsCount == -1) {
            return null;
        }

        Detail detail = new Detail();
        detail.setFeature1(motion);
        detail.setFeature2(heartRate);
        detail.setStatusFlag(quality);

        detail.seteHumidity(humidity);
        detail.seteTemp(temp);
        return detail;
    }

    /**
     * Makes up to six attempts, 500 ms apart; the wait also follows the last failed attempt. It
     * returns null on failure and an empty list when the response is null.
     */
    private List<Summary> fetchSummaries(final int startTime, final int timeout) {
        if (!isConnected()) {
            return null;
        }
        SleepDotPacket.HistoryQueryReq req = new SleepDotPacket.HistoryQueryReq(startTime, timeout);
        CallbackData cdata = null;
        for (int i = 0; i < 6; i++) {
            cdata = sendQuery((byte) 80, req);
            if (cdata.isSuccess()) {
                break;
            }
            SystemClock.sleep(500);
        }
        if (cdata.isSuccess()) {
            List<Summary> summarys = new ArrayList<Summary>();
            SleepDotPacket.HistoryQueryRsp rsp = (SleepDotPacket.HistoryQueryRsp) cdata.getResult();
            if (rsp == null) {
                return  summarys;
            }

            SleepDotPacket.HistorySummary[] hss = (SleepDotPacket.HistorySummary[]) rsp.summaries;
            int curTime = (int) (System.currentTimeMillis() / 1000);

            if (hss != null) {
                for (int i = 0; i < hss.length; i++) {
                    // 360 days is 31,104,000 seconds; summaries that started before then are
                    // skipped.
                    if (hss[i].startTime < curTime - 360 * 24 * 60 * 60) {// 过滤掉360天前的数据
                        continue;
                    }

                    Summary summary = new Summary();
                    summary.setStartTime(hss[i].startTime);
                    summary.setRecordCount(hss[i].recordCount);
                    summary.setStopMode(hss[i].stopMode);
                    summarys.add(summary);
                }
            }
            return summarys;
        }
        return null;
    }

    @Override
    public boolean handleUpdateSummary(DataPacket.BaseUpdateSummary summary, int timeout) {
        if (!isConnected()) {
            return false;
        }
        CallbackData cdata = null;
        for (int i = 0; i < 6; i++) {
            cdata = sendQuery((byte) 82, summary, timeout);
            if (cdata.isSuccess()) {
                break;
            }
            SystemClock.sleep(500);
        }
        return cdata.isSuccess();
    }

    @Override
    public boolean handleUpdateDetail(DataPacket.UpdateDetail detail, int timeout) {
        if (!isConnected()) {
            return false;
        }
        CallbackData cdata = null;
        for (int i = 0; i < 6; i++) {
            cdata = sendQuery((byte) 83, detail, timeout);
            LogUtil.log(tag + " sendUpdateDetailSync i:" + i + ",cd:" + cdata);
            if (cdata.isSuccess()) {
                break;
            }
            SystemClock.sleep(500);
        }
        return cdata.isSuccess();
    }

    /**
     * Sends command 17 once, with no retry, and returns the device info, or null when disconnected
     * or the query fails.
     */
    private SleepDotPacket.DeviceInfo fetchDeviceInfo() {
        if (!isConnected()) {
            return null;
        }
        CallbackData cdata = sendQuery((byte) 17, new DataPacket.BasePacket(), false);
        if (cdata.isSuccess()) {
            SleepDotPacket.DeviceInfoRsp rsp = (SleepDotPacket.DeviceInfoRsp) cdata.getResult();
            return rsp.info;
        }
        return null;
    }
}
