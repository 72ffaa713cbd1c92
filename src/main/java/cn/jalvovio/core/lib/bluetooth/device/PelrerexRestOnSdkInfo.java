/*
 * Adapts a monitoring device that is reached through the vendor SDK's RestOnHelper to the
 * DeviceInfo interface, without a direct GATT link. connect2 resets the found flag, stores the
 * GATT callback and starts an 8-second scan that looks for the advert whose address equals
 * targetMac. That advert's 0xFF field becomes the SDK login name. After login, a chain of
 * asynchronous SDK calls runs in order: settings, an optional stop of collection, then a ten-day
 * history query whose newest record is summarised as JSON for deviceCallback. deviceCallback is
 * whatever the most recent start/stop method stored, and every failure is reported through
 * gattCallback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import com.pelrerex.sdk.core.heartbreath.domain.Analysis;
import com.pelrerex.sdk.core.heartbreath.domain.HistoryData;
import com.pelrerex.sdk.core.heartbreath.domain.LoginBean;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.reston.RestOnHelper;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pelrerex RestOn 设备,通过 Pelrerex SDK 接入
 */
public class PelrerexRestOnSdkInfo extends DeviceInfo {
    /**
     * Log tag for every BleLog call made by this class.
     */
    private final String tag = PelrerexRestOnSdkInfo.class.getSimpleName();
    /**
     * Default name "Z2" and an empty MAC, registered by the constructor until setDeviceInfo
     * replaces them.
     */
    private String deviceName = "Z2";
    private String targetMac = "";
    private IScanCallback scanCallback;
    private MMBleGattCallback gattCallback;
    private IDeviceCallback deviceCallback;
    /**
     * Set by the first matching advert so that one scan triggers at most one login; connect2
     * clears it before each new scan.
     */
    private boolean deviceFound = false;
    private Context context;
    private RestOnHelper restOnHelper;

    @TargetApi(18)
    public PelrerexRestOnSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        this.context = context;
        // These calls go through the overrides below, so the superclass and the local fields get
        // the same defaults.
        addDeviceName(deviceName);
        setDeviceMac(targetMac);
        restOnHelper = RestOnHelper.getInstance(context);
    }

    public PelrerexRestOnSdkInfo(Context context) {
        this(context, null);
    }


    @Override
    public void disconnect() {
        // The superclass disconnect runs first, then the SDK connection is closed if a helper was
        // obtained.
        super.disconnect();
        if (restOnHelper != null) {
            restOnHelper.disconnect();
        }
    }

    @Override
    public void setDeviceInfo(String deviceName, String deviceMac) {
        super.setDeviceInfo(deviceName, deviceMac);
        BleLog.e(tag, "deviceName   " + deviceName);
        BleLog.e(tag, "deviceMac  " + deviceMac);
        // Re-running the two overrides keeps deviceName and targetMac in step with the values just
        // given to the superclass.
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void addDeviceName(String deviceName) {
        super.addDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.targetMac = deviceMac;
    }

    public void startScan(long timeout) {
        // The inherited bluetooth reference is refreshed on each scan; if the device is already
        // connected, the method returns without starting a scan or calling any callback.
        bluetooth = getBluetooth2();
        if (isConnected()) {
            return;
        }
        if (bluetooth != null) {
            bluetooth.startScan(new PeriodScanCallback(timeout) {
                @Override
                public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
                    String realDeviceName = bluetoothDevice.getName();
                    String bluetoothMac = bluetoothDevice.getAddress();
                    String loginDevice;
                    BleLog.error(tag, "device: " + realDeviceName + "  mac: " + bluetoothMac);

                    BleLog.error(tag, "deviceMac: " + bluetoothMac);
                    // Matching is exact string equality on the address, so the MAC must be stored
                    // in the same case and format that BluetoothDevice.getAddress returns.
                    if (!deviceFound && bluetoothMac.equals(targetMac)) {
                        deviceFound = true;
                        // The trimmed manufacturer-specific field, or null if the advert has none,
                        // is used as the login user for the SDK.
                        loginDevice = extractAdField(0xff, bytes);
                        if (loginDevice != null)
                            loginDevice = loginDevice.trim();
                        BleLog.error(tag, "loginDevice1 :" + loginDevice);
                        login(loginDevice, bluetoothMac);
                    }
                }

                @Override
                public void onTimeout() {
                    BleLog.error(tag, targetMac + " ：扫描时间结束... " + String.valueOf(scanCallback));
                    // Only an unfinished search is an error; once login has started, its own
                    // callback reports success or failure.
                    if (!deviceFound) {
                        gattCallback.onError(null);
                    }
                }
            });
        } else {
            // With no Bluetooth object, the failure is reported at once instead of scanning.
            gattCallback.onError(null);
        }
    }


    /**
     * 从广播包中获取指定的字段
     *
     * @param type 类型,如0xFF
     * @param raw  广播包
     * @return 返回指定的字段, 为null说明没有匹配到
     */
    private String extractAdField(int type, byte[] raw) {
        // Walks the advert as length-type-data records, where a length byte counts the type byte
        // plus the data. For [02 01 06 03 FF 41 42], the first record has type 01, so offset moves
        // by 3 to 3; that record has length 3 and type FF, so bytes 41 42 are copied and decoded
        // to "AB".
        int offset = 0;
        byte[] adField = null;
        if (raw == null) {
            return null;
        }
        while (offset + 1 < raw.length) {
            int len = raw[offset] & 0xFF;
            int t = raw[offset + 1] & 0xFF;
            // Parsing stops at a zero length, at a record reaching past the 31-byte advertising
            // payload, or at a record running past the array. In those cases null comes back
            // unless an earlier record matched.
            if (offset + len + 1 > 31 || len == 0 || offset + len >= raw.length) {
                break;
            }

            if (type == t) {
                adField = new byte[len - 1];
                for (int i = 0; i < len - 1; i++) {
                    adField[i] = raw[offset + 2 + i];
                }
                break;
            }
            offset += len + 1;
        }
        if (adField != null) {
            // Bytes are decoded with the platform default charset.
            return new String(adField);
        }
        return null;
    }

    private void login(String deviceUser, String deviceFullMac) {
        restOnHelper.connect(deviceUser, deviceFullMac, "9-0", 100, 10000, new IResultCallback<LoginBean>() {
            @Override
            public void onResult(CallbackData<LoginBean> callbackData) {
                BleLog.e(tag, "cd.isSuccess===" + callbackData.isSuccess());
                if (callbackData.isSuccess()) {
                    // No GATT connection is opened here, so the caller's callback is told of a
                    // connection and service discovery before configuration begins.
                    gattCallback.onGattStatus(null, 2);
                    gattCallback.onServicesDiscovered(null, 3);
                    configureDevice();
                } else {
                    gattCallback.onError(null);
                }
            }
        });
    }

    // Sends the collection settings, then continues whatever the result
    private void configureDevice() {
        restOnHelper.setSettings(true, 22, 0, 540, 1000, new IResultCallback() {
            @Override
            public void onResult(CallbackData callbackData) {
                BleLog.error(tag,"callbackData =="+callbackData);
                // A null result or a failure is only logged; stopCollection runs either way.
                if (callbackData != null && callbackData.isSuccess()){
                    BleLog.error(tag,"set success");
                }else {
                    BleLog.error(tag,"set fail");
                }
                stopCollection();
            }
        });

    }

    //从早上7点起先停止采集,再下载历史数据
    private void stopCollection() {
        // Uses the device's local hour (0–23). Before 07:00 the stop is skipped and the history
        // download runs directly.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 7) {
            restOnHelper.stopMonitor(1000, new IResultCallback() {
                @Override
                public void onResult(CallbackData cd) {
                    boolean result = cd.isSuccess();
                    BleLog.e("onDataCallback===" + result);
                    if (cd.isSuccess()) {
                        BleLog.error(tag, "停止采集成功");
                    } else {
                        BleLog.error(tag, "停止采集失败");
                    }
                    // Download follows whether or not the stop succeeded.
                    downloadHistory();
                }
            });
        } else {
            downloadHistory();
        }
    }

    private void downloadHistory() {
        Calendar calendar = Calendar.getInstance();
        // Seconds since the epoch are kept in an int, truncating the milliseconds. If now is the
        // 15th at 09:30, the window runs from the 5th at 20:00:00 to now.
        int endTime = (int) (calendar.getTimeInMillis() / 1000);
        // The window starts ten days before today at 20:00:00.
        calendar.add(Calendar.DAY_OF_MONTH, -10);
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int startTime = (int) (calendar.getTimeInMillis() / 1000);
        BleLog.info(tag, " startTime" + startTime);
        BleLog.info(tag, " endTime" + endTime);
        restOnHelper.queryHistory(startTime, endTime, 1, new IResultCallback<List<HistoryData>>() {
            @Override
            public void onResult(CallbackData<List<HistoryData>> callbackData) {
                BleLog.info(tag, " onDataCallback" + callbackData.isSuccess());
                // When callbackData.isSuccess() is false, the error is reported on gattCallback. Every other
                // path ends in exactly one onParseCallback.
                if (callbackData.isSuccess()) {
                    List<HistoryData> datas = callbackData.getResult();
                    BleLog.info(tag, " download data before sort:" + datas.size());
                    // deviceType 2 is the value delivered when no analysis is available; it is
                    // changed to 11 only when an analysis is summarised.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("deviceType", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (datas != null && datas.size() > 0) {
                        BleLog.info(tag, " download data after sort:" + datas);
                        // The comparator puts the latest start time first, so index 0 is the
                        // newest record.
                        Collections.sort(datas, new HistoryDataComparator());
                        BleLog.info(tag, " download data after sort:" + datas);
                        if (datas != null && datas.size() > 0) {
                            HistoryData historyData = datas.get(0);
                            if (historyData != null) {
                                BleLog.info(tag, "historyData 1 = " + historyData);
                                BleLog.info(tag, "analysis 0 = " + historyData.getAnaly());
                                Analysis analysis0 = historyData.getAnaly();
                                BleLog.info(tag, "analysis 0 = " + analysis0);
                                if (analysis0 == null) {
                                    BleLog.info(tag, "onParseCallback = " + json.toString());
                                    // A record without analysis yields JSON that holds only
                                    // deviceType 2.
                                    deviceCallback.onDataReceived(0, json.toString(), true);
                                    return;
                                }
                                // Analysis times are minutes, turned into seconds. For deep 60,
                                // light 120, inSleep 30 and wake 30, deepSleep is 3600, lightSleep
                                // 7200, effectDuration 10800 and duration 14400.
                                int deepSleep = analysis0.getDeepSleepAllTime() * 60;
                                int lightSleep = analysis0.getLightSleepAllTime() * 60;
                                int effectDuration = deepSleep + lightSleep;
                                int duration = analysis0.getInSleepAllTime() * 60 + effectDuration + analysis0.getWakeAllTime() * 60;

                                // effectDuration2 adds the in-sleep time. With the figures above
                                // it is 12600, giving deep 28, light 57 and moderate 14 percent by
                                // integer division. Awake is taken against duration:
                                // 1800*100/14400 = 12. The truncated parts need not sum to 100.
                                int effectDuration2 = effectDuration + analysis0.getInSleepAllTime() * 60;
                                int deepSleepPercent = (effectDuration2 == 0 ? 0 : deepSleep * 100 / effectDuration2);
                                int lightSleepPercent = (effectDuration2 == 0 ? 0 : lightSleep * 100 / effectDuration2);

                                int moderatePer = (effectDuration2 == 0 ? 0 : analysis0.getInSleepAllTime() * 60 * 100 / effectDuration2);
                                int awakePer = (duration == 0 ? 0 : analysis0.getWakeAllTime() * 60 * 100 / duration);

                                try {
                                    json.put("deviceType", 11);
                                    json.put("deepSleep", deepSleep);
                                    json.put("deep_percent", deepSleepPercent);
                                    json.put("lightSleep", lightSleep);
                                    json.put("light_percent", lightSleepPercent);
                                    // The effectDuration key carries effectDuration2, which
                                    // includes in-sleep time, not the deep-plus-light total.
                                    json.put("effectDuration", effectDuration2);
                                    json.put("duration", duration);

                                    // Multiplying by 1000L widens to long, so a seconds-scale
                                    // stamp becomes milliseconds without int overflow.
                                    json.put("start_at", analysis0.getFallsleepTimeStamp() * 1000L);
                                    json.put("end_at", analysis0.getWakeupTimeStamp() * 1000L);
                                    json.put("awake_percent", awakePer);
                                    json.put("awake_duration", analysis0.getWakeAllTime() * 60);
                                    json.put("moderate_duration", analysis0.getInSleepAllTime() * 60);
                                    json.put("moderate_percent", moderatePer);

                                    json.put("avg_heart_rate", analysis0.getAverageHeartBeatRate());
                                    json.put("avg_breath", analysis0.getAverageBreathRate());
                                    json.put("apnea_times", analysis0.getBreathPauseTimes());
                                    json.put("apnea_duration", analysis0.getBreathPauseAllTime());
                                    json.put("movement_times", analysis0.getBodyMovementTimes());
                                    deviceCallback.onDataReceived(0, json.toString(), true);
                                    BleLog.e(tag, json.toString());
                                } catch (JSONException e) {
                                    // On a JSON failure, the keys put before it are still
                                    // delivered, so the caller always gets one payload on this
                                    // path.
                                    deviceCallback.onDataReceived(0, json.toString(), true);
                                    e.printStackTrace();
                                }

                            } else {
                                deviceCallback.onDataReceived(0, json.toString(), true);
                            }
                        } else {
                            deviceCallback.onDataReceived(0, json.toString(), true);
                            BleLog.info(tag, " 无数据");
                        }
                    } else {
                        deviceCallback.onDataReceived(0, json.toString(), true);
                        BleLog.info(tag, " 无数据");
                    }

                } else {
                    gattCallback.onError(null);
                }

            }
        });
    }

    /**
     * A raw Comparator, so both arguments are cast to HistoryData, and a list holding anything
     * else fails with ClassCastException during the sort.
     */
    class HistoryDataComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            HistoryData s1 = (HistoryData) o1;
            HistoryData s2 = (HistoryData) o2;
            return compareStartTime(s1, s2);
        }

        /**
         * 对象属性排序,以startTime属性倒排
         */
        public int compareStartTime(HistoryData p1, HistoryData p2) {
            // Explicit comparisons, not subtraction, give descending order by the summary start
            // time without overflow; equal start times return 0.
            if (p1.getSummary().getStartTime() < p2.getSummary().getStartTime()) {
                return 1;
            } else if (p1.getSummary().getStartTime() > p2.getSummary().getStartTime()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void connect2(final MMBleGattCallback bleGattCallback, final IScanCallback bluetoothAdapter, Activity activity, View view) {
        // Clearing the flag lets a device matched in an earlier scan be found and logged into
        // again.
        deviceFound = false;
        this.gattCallback = bleGattCallback;
        this.scanCallback = bluetoothAdapter;
        // The callbacks must be stored before the scan, because scan timeout, login and history
        // failures all call gattCallback.
        startScan(8000L);
    }

    @Override
    public void startRead(IDeviceCallback deviceCallback) {
        // Only remembers the callback; data reaches it later from downloadHistory.
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void startWrite(IDeviceCallback deviceCallback, byte[] values) {
        // The byte values are ignored; only the callback is kept.
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void stopWrite(IDeviceCallback deviceCallback, byte[] values) {
        // Like the other start/stop methods, this only replaces the stored callback.
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void stopRead(IDeviceCallback deviceCallback) {
        // Storing the callback here means a later history result still goes to it.
        this.deviceCallback = deviceCallback;
    }


    @Override
    public void startNotify(IDeviceCallback deviceCallback) {
        // Only the callback is kept, so a later history result is delivered to it.
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void stopNotify(IDeviceCallback deviceCallback) {
        // Only the callback is kept, as in the other methods.
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void startIndicate(IDeviceCallback deviceCallback) {
        // Only the callback is kept, as in the other methods.
        this.deviceCallback = deviceCallback;
    }

    @Override
    public String parseData(int type, String json) {

        // Always returns null; results are sent as ready-made JSON through deviceCallback.
        return null;
    }
}
