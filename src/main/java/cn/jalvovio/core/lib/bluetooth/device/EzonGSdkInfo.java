/*
 * Connects to a sports watch through the watch SDK's BLEManager, reads its step and heart-rate
 * files, and hands the results out as JSON strings. connect2 starts a 10-second scan and registers
 * connectListener. scanListener then either records each found device in scanResults or, in
 * connect mode, stops scanning and connects when the address contains the target MAC. Once
 * connected, connectListener syncs time and starts a chain of requests: step summaries, step data,
 * step count, heart-rate names, then heart-rate data. Each step starts the next from its own
 * callback, and the chain mostly ends in disconnect(). Results go to deviceCallback, which any
 * start/stop method replaces.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.zalvelio.sportwatch.ble.BLEManager;
import com.zalvelio.sportwatch.ble.BluetoothLERequest;
import com.zalvelio.sportwatch.ble.BluetoothLERequestExt;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepCountDataHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepDataHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepSummaryHolder;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.sportwatch.ble.callback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.callback.OnSyncTimeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ezon sdk 接入
 */
public class EzonGSdkInfo extends DeviceInfo {

    /**
     * Log tag used by every BleLog call in this class.
     */
    private final String tag = EzonGSdkInfo.class.getSimpleName();

    /**
     * Receives the step and heart-rate JSON. It is only assigned by the start/stop methods at the
     * end of the class, and the last one called wins.
     */
    private IDeviceCallback deviceCallback;
    /**
     * Set by connect2 and never cleared. It gets connection status and errors, so a scan started
     * through scan() alone never reports onError.
     */
    private MMBleGattCallback gattCallback;
    private IScanCallback scanCallback;

    private String deviceName = "";
    /**
     * Target address used in connect mode. scanListener matches it with contains(), not equals().
     */
    private String deviceMac9 = "";

    private boolean scanning = false; // 是否为连接目标设备而搜索
    private boolean deviceFound = false; // 是否找到目标设备

    /**
     * Recomputed from the device key on every search result, before the MAC check. The matched
     * device's value is therefore in place when the step requests read it.
     */
    private boolean isWatchModel = false;

    /**
     * Main-looper handler that owns the scan timeout. scanForDuration clears everything posted to
     * it before posting a new timeout.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private List<FileStepSummaryHolder> stepSummaries = new ArrayList<>();
    private List<FileBPMNameHolder> bpmNames = new ArrayList<>();

    /**
     * Written by handleStepData and read by requestStepCount. requestStepData must therefore call
     * them in that order.
     */
    private int totalSteps;

    /**
     * Registers empty name and MAC until setDeviceInfo supplies real ones. The context's
     * application context must be an Application, because BLEManager.init receives it through a
     * cast.
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    public EzonGSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);

        this.context = context;

        addDeviceName(deviceName);
        setDeviceMac(deviceMac9);

        // init
        BLEManager.init((Application) context.getApplicationContext());
        BLEManager.getInstance().setLogEnabled(true);
    }

    public EzonGSdkInfo(Context context) {
        // Delegates with a null MMBluetooth.
        this(context, null);
    }

    @Override
    public void disconnect() {

        // Runs the base disconnect before the SDK disconnect. It then removes the connect listener
        // that connect2 adds on every call.
        super.disconnect();

        BLEManager.getInstance().disconnect();
        BLEManager.getInstance().removeDeviceConnectListener(connectListener);
    }

    @Override
    public String parseData(int arg0, String arg1) {
        // Always returns null. Readings arrive as JSON through deviceCallback instead.
        return null;
    }

    /**
     * 设置设备名称和设备地址
     *
     * @param strDeviceName 设备名称
     * @param strMac        设备地址
     */
    @Override
    public void setDeviceInfo(String strDeviceName, String strMac) {
        // Routes through the overrides below so the local name and MAC copies stay in step with
        // the base class.
        super.setDeviceInfo(strDeviceName, strMac);

        BleLog.e(tag, "deviceName   " + strDeviceName);
        BleLog.e(tag, "deviceMac  " + strMac);
        addDeviceName(strDeviceName);
        setDeviceMac(strMac);
    }

    @Override
    public void addDeviceName(String strDeviceName) {
        super.addDeviceName(strDeviceName);
        // Local copy kept alongside the base class value.
        this.deviceName = strDeviceName;
    }

    @Override
    public void setDeviceMac(String strMac) {
        super.setDeviceMac(strMac);
        this.deviceMac9 = strMac;
    }

    @Override
    public void connect2(MMBleGattCallback gattcallback, IScanCallback iscancallback, Activity activity, View pairingView) {
        // Puts the scan in connect mode. Resetting firstAttempt means the first failed connect
        // result after this call is not reported as an error.
        gattCallback = gattcallback;
        scanCallback = iscancallback;
        scanning = true;
        firstAttempt = true;
        // 开始搜索
        scanForDuration(10000);
        // 连接
        BLEManager.getInstance().addDeviceConnectListener(connectListener);
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void scan(IScanCallback iscancallback, long scanTime) {

        // List mode: the timeout hands scanResults to scanCallback. The map is cleared so devices
        // from an earlier scan are not returned again.
        scanning = false;
        scanCallback = iscancallback;
        // clear old data
        scanResults.clear();

        scanForDuration(scanTime);
    }

    /**
     * Resets deviceFound, adds the search listener and replaces any pending timeout. For example,
     * connect2 passes 10000 ms. If the target matched in that time, deviceFound is true and the
     * runnable takes the else branch.
     */
    private void scanForDuration(long timeout) {
        // 重置扫描成功标识
        deviceFound = false;
        // 添加扫描监听
        BLEManager.getInstance().addSearchListener(scanListener);

        // 指定时间后停止扫描并返回成功标识
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BLEManager.getInstance().stopScan();
                // The fields are read when the runnable fires, not when it was posted, so a scan()
                // call in between changes which branch runs. Each call removes any runnable still
                // pending before posting its own. In connect mode with the target found, scanCallback still
                // receives scanResults.
                if (scanning && !deviceFound) {
                    // Connect mode with no matching address before the timeout: the error goes to
                    // gattCallback with a null argument.
                    if (gattCallback != null) {
                        gattCallback.onError(null);
                    }
                } else {
                    if (scanCallback != null) {
                        scanCallback.onDeviceFound(scanResults);
                    }
                }
            }
        }, timeout);
    }

    @Override
    public void stopScan() {
        // Only logs. The SDK scan is stopped by the timeout runnable or when scanListener finds
        // the target.
        BleLog.e(tag, "stopScanBluetooth 1 ");
    }

    /**
     * True only until the first failed connect result after connect2. A failure is reported to
     * gattCallback only from the second one on.
     */
    private boolean firstAttempt = true;
    private OnDeviceConnectListener connectListener = new OnDeviceConnectListener() {
        @Override
        public void onConnectResult(int state, BluetoothDeviceSearchResult result) {
            // State 0 is treated as connected, and every other value as a failure.
            if (state == 0) {
                BleLog.info(tag, "连接成功");
                // notify connected
                if (gattCallback != null) {
                    gattCallback.onGattStatus(null, BluetoothProfile.STATE_CONNECTED);
                    // Both calls pass null for the gatt argument.
                    gattCallback.onServicesDiscovered(null, 3);

                    // The data chain only starts when gattCallback is set, and it starts after the
                    // time sync answers, whether the sync succeeded or not.
                    BluetoothLERequestExt.syncTime(true, new OnSyncTimeListener() {
                        @Override
                        public void onSyncTimeResult(boolean isSuccess) {
                            BleLog.info(tag, isSuccess ? "同步成功" : "同步失败");
                            requestStepSummaries();
                        }
                    });
                }
            } else {
                BleLog.info(tag, "连接失败");
                // notify fail 
                if (gattCallback != null) {
                    // only notify dis-connected on non-first time
                    if (!firstAttempt) {
                        gattCallback.onError(null);
                    }
                }
                // Cleared after every failure, so the next failure in this session calls onError.
                firstAttempt = false;
            }
        }
    };

    private OnBluetoothDeviceSearchListener scanListener = new OnBluetoothDeviceSearchListener() {
        @Override
        public void onSearchEvent(int state, BluetoothDeviceSearchResult result) {
            // State 0 only logs and state 1 handles a found device. Other states are ignored.
            switch (state) {
                case 0:
                    BleLog.info(tag, "准备搜索");
                    break;

                case 1:
                    BleLog.info(tag, "设备" + result.getDevice().getName());
                    BleLog.info(tag, "设备" + result.getDevice().getAddress());
                    // search success 
                    String deviceKey = result.getDeviceKey();  // key为设备名称
                    // A device key starting with "S" or "C" selects watch-model mode, which is
                    // passed to the step summary and step data requests.
                    if (deviceKey.startsWith("S") || deviceKey.startsWith("C")) {
                        isWatchModel = true;
                    } else {
                        isWatchModel = false;
                    }

                    String strMac = result.getDevice().getAddress();
                    // Substring match, so a partial MAC picks the first device whose address
                    // contains it. Outside connect mode every device is recorded instead.
                    if (scanning && strMac != null && strMac.contains(deviceMac9)) { // 连接目标设备
                        deviceFound = true;
                        // 停止搜索
                        BLEManager.getInstance().stopScan();

                        // 连接
                        BLEManager.getInstance().connectDevice(result, new OnDeviceConnectListener() {
                            @Override
                            public void onConnectResult(int state, BluetoothDeviceSearchResult result) {
                            }
                        }, true);
                    } else {
                        // 记录搜索结果
                        HashMap<String, Object> map = new HashMap<String, Object>();

                        // The device object is not stored; only the name and MAC are.
                        map.put("device", null);
                        map.put("name", deviceKey);
                        map.put("mac", strMac);
                        // The key is name, colon and MAC, so repeated advertisements of one device
                        // keep only the first entry. For example, name "C3" with MAC
                        // "00:11:22:33:44:55" gives the key "C3:00:11:22:33:44:55".
                        if (scanResults.containsKey(deviceKey + ":" + strMac)) {
                        } else {
                            scanResults.put(deviceKey + ":" + strMac, map);
                        }
                    }
                    break;
            }
        }
    };

    // 请求步数统计信息（List<FileStepSummaryHolder>）——>  获取某一天每时段的步数（FileStepDataHolder） ——> 获取某一天的步数统计
    private void requestStepSummaries() {
        // Only the last summary in the list is fetched. A nonzero result code or an empty list
        // ends the session with disconnect().
        BluetoothLERequest.fetchStepSummaries(isWatchModel, new OnBleRequestCallback<List<FileStepSummaryHolder>>() {
            @Override
            public void onResult(int resultCode, List<FileStepSummaryHolder> list) {
                if (resultCode == 0) {
                    stepSummaries.clear();
                    if (list != null) {
                        stepSummaries.addAll(list);
                    }


                    if (stepSummaries.size() > 0) {
                        requestStepData(stepSummaries.get(stepSummaries.size() - 1)); // 取最后一条记录
                        return;
                    }
                }
                disconnect();
            }
        });
    }

    private void requestStepData(final FileStepSummaryHolder summary) {

        // On success, handleStepData runs first to set totalSteps, and only then does
        // requestStepCount read it. A failure disconnects without asking for heart rate.
        BluetoothLERequest.fetchStepData(summary, isWatchModel, new OnBleRequestCallback<FileStepDataHolder>() {
            @Override
            public void onResult(int resultCode, FileStepDataHolder DataLogHolder) {
                if (resultCode == 0) {
                    handleStepData(DataLogHolder);

                    requestStepCount(summary); // 获取当天的步数统计
                } else {
                    BleLog.info(tag, "tipFail=======");
                    disconnect();
                }
            }
        }, new OnBleProgressListener() {
            @Override
            public void onStart() {
                BleLog.info(tag, "同步中..");
            }

            @Override
            public void onProgress(int percent) {
                BleLog.info(tag, "计步数据同步进度." + percent + "%");
            }

            @Override
            public void onComplete(boolean success) {
                BleLog.info(tag, success ? "同步成功" : "同步失败");
            }
        });
    }

    /**
     * 从汇总表中获取某一天的步数统计
     */
    private void requestStepCount(FileStepSummaryHolder summary) {
        BluetoothLERequest.fetchStepCountData(summary, new OnBleRequestCallback<FileStepCountDataHolder>() {
            @Override
            public void onResult(int resultCode, FileStepCountDataHolder DataLogHolder) {
                if (resultCode == 0) {

                    // The device's distance is only logged. The "dist" sent out is estimated from
                    // the person's height and totalSteps.
                    int distance = DataLogHolder.getDistance();
                    // The device's kcal value is divided by 10 with integer division, so 1234
                    // becomes 123.
                    int kcal = DataLogHolder.getKcal() / 10;

                    BleLog.info(tag, "distance  ====" + distance);
                    BleLog.info(tag, "kcal   =====" + kcal);
                    // Takes half the height as the step length. With a height of 170, the step
                    // length is 170 * 7.0 / 14.0 = 85. With 2000 steps, dist is 85 * 2000 / 100 =
                    // 1700.
                    int height = (int) (person.getHeight() * 7.0 / 14.0);
                    int distanceInM = height * totalSteps / 100;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("deviceType", 1);
                        jsonObject.put("step", totalSteps);
                        jsonObject.put("calorie", kcal);
                        jsonObject.put("dist", distanceInM);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Without a deviceCallback the JSON is built but not delivered, and the chain
                    // still goes on to heart rate.
                    if (deviceCallback != null) {
                        deviceCallback.onDataReceived(0, jsonObject.toString(), true);
                    }

                } else { // 同步失败
                    BleLog.info(tag, "getStepCountData   同步失败");
                }

                // 请求心率
                requestBpmNames();
            }
        });
    }

    /**
     * Sums the per-minute lists stored under the keys "0" to "79". The position of the first
     * active minute is key * 18 + index, so key "2", index 5 gives 41.
     */
    private void handleStepData(FileStepDataHolder DataLogHolder) {

        String fileDate = DataLogHolder.getSummary().getFileDate();
        int fileTimezone = DataLogHolder.getSummary().getTimezone();
        HashMap map = DataLogHolder.getStepData();

        // Reset first so the sum covers only this file. If the loop throws, the catch leaves the
        // partial sum in totalSteps.
        totalSteps = 0;
        int activeMinutes = 0;
        int step = 0;
        // Stays -1 when no list holds a positive value.
        int firstMactiveSperMinutes = -1;

        try {
            for (int i = 0; i < 80; i++) {
                List<Integer> stepList = (List<Integer>) map.get("" + i);
                if (stepList != null) {
                    for (int j = 0; j < stepList.size(); j++) {
                        step = stepList.get(j);
                        totalSteps += step;

                        if (step > 0) {
                            activeMinutes++;
                            if (firstMactiveSperMinutes == -1) { // 第一次有活动的分钟
                                firstMactiveSperMinutes = i * 18 + j;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String testDesc = formatMinutes(firstMactiveSperMinutes);

        String summaryDesc = "日期: " + fileDate + "，时区：" + fileTimezone + "，总步数：" + totalSteps
                + "，总分钟数：" + activeMinutes;
    }

    /**
     * Formats minutes as HHMM with zero padding. For example, 41 gives "0041" and 605 gives
     * "1005". Zero, the -1 "no activity" value and any negative number give "0000".
     */
    private String formatMinutes(int minutes) {
        if (minutes <= 0) {
            return "0000";
        }

        StringBuffer sb = new StringBuffer();

        int hour = minutes / 60;
        int minute = minutes % 60;
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);

        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);

        return sb.toString();
    }


    private void requestBpmNames() {
        // Same pattern as the step summaries: only the newest entry is fetched, and an error or an
        // empty list disconnects.
        BluetoothLERequest.fetchBpmNames(new OnBleRequestCallback<List<FileBPMNameHolder>>() {
            @Override
            public void onResult(int resultCode, List<FileBPMNameHolder> list) {
                if (resultCode == 0) {
                    bpmNames.clear();
                    if (list != null) {
                        bpmNames.addAll(list);
                    }


                    if (bpmNames.size() > 0) {

                        requestBpmData(bpmNames.get(bpmNames.size() - 1));
                        return;
                    }
                }
                disconnect();
            }
        });
    }

    private void requestBpmData(final FileBPMNameHolder summary) {

        // Success goes to handleBpmData, which disconnects at its end. A failure disconnects here.
        BluetoothLERequest.fetchBpmData(summary, new OnBleRequestCallback<FileBPMDataHolder>() {
            @Override
            public void onResult(int resultCode, FileBPMDataHolder DataLogHolder) {
                if (resultCode == 0) {
                    handleBpmData(DataLogHolder);
                } else {
                    disconnect();
                }
            }
        }, new OnBleProgressListener() {
            @Override
            public void onStart() {
                BleLog.info(tag, "同步中..");
            }

            @Override
            public void onProgress(int percent) {
                BleLog.info(tag, "心率数据同步进度." + percent + "%");
            }

            @Override
            public void onComplete(boolean success) {
                BleLog.info(tag, success ? "同步成功" : "同步失败");
            }
        });
    }

    /**
     * A null holder ends the session without calling deviceCallback.
     */
    private void handleBpmData(FileBPMDataHolder DataLogHolder) {

        if (DataLogHolder == null) {
            disconnect();
            return;
        }

        HashMap map = DataLogHolder.getBpmData();

        int step = 0;
        int totalStep = 0;

        // Walks the keys "0" to "239" and skips zero readings. Each new reading is averaged with
        // the running value, so later readings weigh more. For example, 60, 80, 100 gives 60, then
        // 70, then 85.
        for (int i = 0; i < 240; i++) {
            List<Integer> stepList = (List<Integer>) map.get("" + i);
            if (stepList != null) {
                for (int j = 0; j < stepList.size(); j++) {
                    step = stepList.get(j);
                    BleLog.info(tag, "bpm=======" + step);
                    if (step != 0) {
                        // 第一个有效值直接作为初值，避免被减半
                        totalStep = totalStep == 0 ? step : (totalStep + step) / 2;
                    }
                }
            }
        }
        JSONObject jsonObject = new JSONObject();
        // If no reading is nonzero, this disconnects and returns before the callback.
        if (totalStep == 0) {
            disconnect();
            return;
        }
        try {
            // The heart-rate JSON carries deviceType 8, while the step JSON carries 1.
            jsonObject.put("deviceType", 8);
            jsonObject.put("HeartRate", totalStep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (deviceCallback != null) {
            deviceCallback.onDataReceived(0, jsonObject.toString(), true);
        }
        // Ends the session after the heart rate is delivered. This is the normal end of the whole
        // chain.
        disconnect();
    }

    @Override
    public void startRead(IDeviceCallback iDeviceCallback) {
        // Only stores the callback and starts no read. Data arrives through the chain started
        // after connecting, as do the other start/stop methods.
        deviceCallback = iDeviceCallback;
    }

    @Override
    public void startWrite(IDeviceCallback iDeviceCallback, byte[] data) {
        deviceCallback = iDeviceCallback;
    }

    @Override
    public void stopWrite(IDeviceCallback iDeviceCallback, byte[] data) {
        deviceCallback = iDeviceCallback;
    }

    @Override
    public void stopRead(IDeviceCallback iDeviceCallback) {
        deviceCallback = iDeviceCallback;
    }

    @Override
    public void startNotify(IDeviceCallback iDeviceCallback) {
        deviceCallback = iDeviceCallback;
    }

    @Override
    public void stopNotify(IDeviceCallback iDeviceCallback) {
        deviceCallback = iDeviceCallback;
    }

    @Override
    public void startIndicate(IDeviceCallback iDeviceCallback) {
        deviceCallback = iDeviceCallback;
    }
}
