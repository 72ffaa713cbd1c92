/*
 * Connects a wristband-style device SDK to the DeviceInfo contract, turning its callbacks into
 * JSON reports. Scanning collects devices whose names match the filter into scanResults, and a
 * timer hands the whole map to the IScanCallback. connect2 sets up the SDK singletons and
 * listeners, then asks the SDK to connect to the stored MAC. The SDK then sends OnResult status
 * codes, which start delayed sync commands or post messages to the handler. The handler queries
 * the SDK's SQLite store and sends step, sleep and heart-rate JSON to whichever IDeviceCallback
 * was set last. initSdk must run before any message that uses sqlOperate, writeCommand or updates,
 * and stepReported and rateReported are reset on every connect2.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.DeviceScanInterfacer;
import com.yc.pedometer.sdk.ICallback;
import com.yc.pedometer.sdk.OnServerCallbackListener;
import com.yc.pedometer.sdk.RateChangeListener;
import com.yc.pedometer.sdk.ServiceStatusCallback;
import com.yc.pedometer.sdk.SleepChangeListener;
import com.yc.pedometer.sdk.StepChangeListener;
import com.yc.pedometer.sdk.UTESQLOperate;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.update.Updates;
import com.yc.pedometer.utils.CalendarUtils;
import com.yc.pedometer.utils.GlobalVariable;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the SDK's scan, status/data, firmware-server and service-status callback interfaces,
 * so the SDK calls straight back into this one instance once initBluetooth and initSdk have
 * registered it.
 */
public class TTSHSdkInfo2 extends DeviceInfo implements DeviceScanInterfacer,
        ICallback, OnServerCallbackListener, ServiceStatusCallback {
    private final String TAG = TTSHSdkInfo2.class.getSimpleName();
    private static final int maxRetries = 3;
    /**
     * Hex command string turned into bytes and sent to the band when OnDataResult reports status
     * 32, by way of msgApduSend.
     */
    private final String apduSelectCommand = "00a4040008A000000333010101000003330101010000333010101000033301010100003330101010000033301010100333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100a4040008A0000003330101010000033301010100003330101010000333010101000033301010100000333010101003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101";
    private BLEServiceOperate bleOperate;
    private UTESQLOperate sqlOperate;
    private WriteCommandToBLE writeCommand;
    private Updates updates;
    private DataProcessing dataProcessing;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Substring matched against advertised names in LeScanCallback. addDeviceName overwrites it,
     * so only the most recently added name filters scan results.
     */
    private String deviceNameFilter = "MH28B";
    /**
     * Empty until setDeviceMac or setDeviceInfo supplies a MAC. connect2 and OnServiceStatuslt
     * pass this value to bleOperate.connect.
     */
    private String deviceMac = "";
    private IScanCallback scanCallback;
    private boolean scanning;
    private Context context;
    private int scanResultCount = 0;
    private MMBleGattCallback gattCallback;
    private IDeviceCallback deviceCallback;
    /**
     * The last step totals are kept across reports, so when a query or listener yields null the
     * previous values are sent again.
     */
    private int step = 0;
    private float distance = 0;
    private int calories = 0;
    /**
     * True from connect2 until the first service status 39 handled in OnServiceStatuslt, which
     * retries the connect once. setScanning also clears it.
     */
    private boolean connecting;
    /**
     * Once-per-connection guards, reset in connect2. The step guard is shared by stepListener and
     * reportStepInfo, and the rate guard is set only by rateListener.
     */
    private boolean stepReported = false;
    private boolean rateReported = false;
    private BluetoothLeService bleService;
    /**
     * What values for the one handler switch, so every code must stay distinct. Case 3 uses a
     * literal value instead of a named constant.
     */
    private final int msgSleepUi = 0x01;
    private final int msgStepSync = 0x02;
    private final int msgDisconnect = 0x12;
    private final int msgRssiStart = 0x13;
    private final int msgRateSyncDone = 0x15;
    private final int msgApduSend = 0x16;
    private final int msgDataStage = 0x17;
    private final int msgCloseChannel = 0x18;
    private final int msgSwimDone = 0x19;
    private final int msgBpDone = 0x1E;
    private final int msgServerCallback = 0x1F;

    private int runSteps, runCalories, runDuration, walkSteps, walkCalories, walkDuration;
    private float runDistance, walkDistance;

    public TTSHSdkInfo2(Context context) {
        // Same as the two-argument constructor with no MMBluetooth.
        this(context, null);
    }

    public TTSHSdkInfo2(Context context, MMBluetooth bluetooth) {
        // Field initializers have already run by the time super returns, so addDeviceName below
        // still sees the default filter. initBluetooth comes last because it needs the context
        // stored here.
        super(context, bluetooth);
        this.context = context;
        addDeviceName(deviceNameFilter);
        setDeviceMac(deviceMac);
        initBluetooth();
    }

    public void initBluetooth() {
        // Sets up only the scan side: the scan listener and the settings editor that
        // checkFirstOpen later commits through. Status callbacks and data listeners are wired in
        // initSdk at connect time.
        connecting = false;
        preferences = context.getSharedPreferences(GlobalVariable.SettingSP,
                Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        bleOperate = BLEServiceOperate.getInstance(context);
        bleOperate.isSupportBle4_0();
        bleOperate.setDeviceScanListener(this);
    }

    /**
     * 初始化SDK
     */
    private void initSdk() {
        // The service-status callback is registered before the service is fetched. bleService can
        // still be null if the SDK service is not bound yet, and then OnServiceStatuslt fills it
        // in and sets the ICallback.
        sqlOperate = UTESQLOperate.getInstance(context);
        bleOperate.setServiceStatusCallback(this);
        bleService = bleOperate.getBleService();
        if (bleService != null) {
            bleService.setICallback(this);
        }
        registerReceiver();
        writeCommand = WriteCommandToBLE.getInstance(context);
        // 初始化固件升级对象
        updates = Updates.getInstance(context);
        // The updater is handed this handler, so its messages arrive in the same switch as the SDK
        // status messages.
        updates.setHandler(handler);
        updates.registerBroadcastReceiver();
        updates.setOnServerCallbackListener(this);
        BleLog.debug(TAG, "initSdk   mUpdates  =" + updates);

        // 计步、睡眠数据处理对象
        dataProcessing = DataProcessing.getInstance(context);
        dataProcessing.setOnStepChangeListener(stepListener);
        dataProcessing.setOnSleepChangeListener(sleepListener);
        dataProcessing.setOnRateListener(rateListener);

        // Runs last because its day-change branches call sqlOperate directly or post message 3,
        // and both need sqlOperate already assigned.
        checkFirstOpen();
    }

    private void registerReceiver() {
        // The flag keeps repeated connect2 calls from registering the receiver twice. disconnect
        // clears it after unregistering, so the next initSdk registers it again.
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(GlobalVariable.READ_BATTERY_ACTION);
        filter.addAction(GlobalVariable.READ_BLE_VERSION_ACTION);
        context.registerReceiver(receiver, filter);
    }

    private boolean receiverRegistered = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that built this object. Every case below, SQLite queries included, runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgServerCallback:
                    // Cancels any pending clearCallbackTask, then reads the stored local firmware
                    // version name (default "0") and asks the updater for a status. The result is
                    // only logged.
                    if (clearCallbackTask != null) {
                        handler.removeCallbacks(clearCallbackTask);
                    }
                    preferences = context.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
                    String img_local_version_name = preferences.getString("img_local_version_name", "0");
                    final int VersionStatus = updates.getBLEVersionStatus(img_local_version_name);
                    Log.d(TAG, "固件升级 VersionStatus =" + VersionStatus);
                    break;
                case msgBpDone:
                    break;
                case msgApduSend:
                    // hexString2Bytes turns each pair of hex digits into one byte before the APDU
                    // is written.
                    writeCommand.sendAPDUToBLE(WriteCommandToBLE.hexString2Bytes(apduSelectCommand));
                    break;
                case msgDataStage:
                    break;
                case msgCloseChannel:
                    writeCommand.closeBLEchannel();
                    break;
                case msgSwimDone:
                    break;
                case msgSleepUi:
                    // Posted by sleepListener, so the sleep query and report happen here rather
                    // than on the SDK's callback thread.
                    reportSleepInfo();
                    Log.d("getSleepInfo", "UPDATE_SLEEP_UI_MSG");
                    break;
                case msgStepSync:
                    // Posted 20 ms after status 5. reportStepInfo sends nothing if stepListener
                    // already reported steps since connect2.
                    logSleepTotal();
                    reportStepInfo();
                    break;
                case 3:
                    // Posted by checkFirstOpen when the app opens on the day right after the last
                    // recorded one. It refreshes the step and rate tables.
                    sqlOperate.updateStepSQL();
                    sqlOperate.updateRateSQL();
                    sqlOperate.isDeleteRefreshTable();
                    break;
                case msgDisconnect:
                    BleLog.info(TAG, "disconnect or connect falie");
                    // Reached from OnResult status 19. gattCallback is only non-null after
                    // connect2, so a status 19 before any connect2 would hit a null reference
                    // here.
                    gattCallback.onError(null);
                    break;
                case msgRssiStart:
                    // Registers this handler to receive RSSI results, then starts a thread that
                    // calls readRssi about once a second whenever bleService is non-null.
                    bleService.setRssiHandler(handler);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!Thread.interrupted()) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (bleService != null) {
                                    bleService.readRssi();
                                }
                            }
                        }
                    }).start();
                    break;

                case msgRateSyncDone:
                    // The per-date query result is discarded. The average rate is re-read and
                    // reported by reportRateInfo before the rate test command is sent.
                    queryRateForDate(CalendarUtils.getCalendar(0));
                    BleLog.info(TAG, "Rate sync finish");
                    reportRateInfo();
                    writeCommand.sendRateTestCommand(2);
                    break;
            }
        }

    };

    private Runnable clearCallbackTask = new Runnable() {

        @Override
        public void run() {
            handler.removeCallbacks(clearCallbackTask);
        }
    };

    /**
     * 监听手环计步数据
     */
    private StepChangeListener stepListener = new StepChangeListener() {
        @Override
        public void onStepChange(StepOneDayAllInfo stepInfo) {
            // First of stepListener and reportStepInfo to run after connect2 wins. The flag is set
            // before the null check, so a null stepInfo still uses up the slot and sends the
            // cached totals.
            if (stepReported) {
                return;
            }

            stepReported = true;

            BleLog.debug(TAG, "mOnStepChangeListener StepOneDayAllInfo =" + stepInfo);
            String startMinutes = "";
            if (stepInfo != null) {
                step = stepInfo.getStep();
                // The SDK distance is multiplied by 1000 before reporting, so 2.35 becomes 2350.0.
                distance = stepInfo.getDistance() * 1000;
                calories = stepInfo.getCalories();
                runSteps = stepInfo.getRunSteps();
                runCalories = stepInfo.getRunCalories();
                runDistance = stepInfo.getRunDistance();
                runDuration = stepInfo.getRunDurationTime();
                walkSteps = stepInfo.getWalkSteps();
                walkCalories = stepInfo.getWalkCalories();
                walkDistance = stepInfo.getWalkDistance();
                walkDuration = stepInfo.getWalkDurationTime();
                startMinutes = stepInfo.getCalendar();
            }

            // deviceType tells the receiver the payload kind: 1 for steps, 2 for sleep, 8 for
            // heart rate. put throws JSONException for a NaN or infinite number, and the catch
            // only logs it, so a partly filled object is still sent.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceType", 1);
                jsonObject.put("step", step);
                jsonObject.put("calorie", calories);
                jsonObject.put("dist", distance);
                jsonObject.put("startMinutes", startMinutes);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BleLog.debug(TAG, "mIDeviceCallback  =" + deviceCallback);
            if (null != deviceCallback) {
                deviceCallback.onDataReceived(0, jsonObject.toString(), true);
            }
        }
    };


    /**
     * 心率实时监测
     */
    private RateChangeListener rateListener = new RateChangeListener() {
        @Override
        public void onRateChange(int tempRate, int status) {
            // The flag is set only after a reading is actually delivered, so readings that arrive
            // before a callback is set are dropped without using up the one live report.
            if (rateReported) {
                return;
            }
            Log.i(TAG, "Rate_tempRate =" + tempRate);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceType", 8);
                jsonObject.put("HeartRate", tempRate);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (null != deviceCallback) {
                deviceCallback.onDataReceived(0, jsonObject.toString(), true);
                rateReported = true;
            }

        }
    };

    /**
     * 监听手环睡眠
     */
    private SleepChangeListener sleepListener = new SleepChangeListener() {
        @Override
        public void onSleepChange() {
            // Only posts a message. The sleep record is read back from SQLite by reportSleepInfo
            // on the handler thread.
            handler.sendEmptyMessage(msgSleepUi);
        }
    };

    /**
     * Reads today's sleep record and reports deep, light, effective and total sleep in seconds,
     * plus start and end timestamps. If there is no record, all durations are 0 and
     * start_at/end_at are left out.
     */
    private void reportSleepInfo() {
        BleLog.debug(TAG, "begin querySleepInfo =");
        String todayDate = CalendarUtils.getCalendar(0);
        SleepTimeInfo sleepTimeInfo = sqlOperate.querySleepInfo(todayDate);
        BleLog.debug(TAG, "querySleepInfo =" + sleepTimeInfo);
        double total_hour = 0;
        int deep_hour = 0;
        int deep_min = 0;
        int light_hour = 0;
        int light_min = 0;

        String total_hour_str = "";

        if (sleepTimeInfo != null) {
            int deepTime = sleepTimeInfo.getDeepTime();
            int lightTime = sleepTimeInfo.getLightTime();
            int rorateTime = sleepTimeInfo.getAwakeCount();
            int sleepTotalTime = sleepTimeInfo.getSleepTotalTime();
            // Float division: 330 total minutes gives total_hour 5.5. The formatted string built
            // from it is only logged.
            total_hour = sleepTotalTime / 60f;
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            total_hour_str = decimalFormat.format(total_hour);

            // Splits minutes into hours and minutes. For example, deepTime 125 gives 2 h 5 min,
            // which becomes 7500 s below.
            deep_hour = deepTime / 60;
            deep_min = deepTime - deep_hour * 60;

            light_hour = lightTime / 60;
            light_min = lightTime - light_hour * 60;

            if (total_hour_str.equals("0.0")) {
                total_hour_str = "0";
            }

            BleLog.debug(TAG, "total_hour_str =" + total_hour_str);
            BleLog.debug(TAG, "deep_hour =" + deep_hour + " " + deep_min + " ");
            BleLog.debug(TAG, "light_hour =" + light_hour + " " + light_min + " ");
            BleLog.debug(TAG, "total_hour_str =" + rorateTime);

        } else {
            BleLog.debug(TAG, "sleepTimeInfo =" + sleepTimeInfo);
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", 2);
            // Durations in seconds. With deep 125 min and light 200 min, deepSleep is 7500,
            // lightSleep 12000 and effectDuration 19500. With total_hour 5.5, duration is 19800.0
            // and takeOff is 300.0.
            int deepSleep = deep_hour * 3600 + deep_min * 60;
            jsonObject.put("deepSleep", deepSleep);
            int shallowSleep = light_hour * 3600 + light_min * 60;
            jsonObject.put("lightSleep", shallowSleep);
            long sleepDuration = deepSleep + shallowSleep;
            jsonObject.put("effectDuration", sleepDuration);
            double totalDuration = total_hour * 3600;
            jsonObject.put("duration", totalDuration);
            jsonObject.put("takeOff", totalDuration - sleepDuration);

            if (sleepTimeInfo != null) {
                // Begin and end are minutes after midnight. endTime 450 becomes hour 7, minute 30,
                // placed on today's date.
                int beginTime = sleepTimeInfo.getBeginTime();
                int endTime = sleepTimeInfo.getEndTime();
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);                 //获取年份
                // Calendar.MONTH counts from 0, so adding 1 gives the calendar month number used
                // in the string to parse.
                int month = c.get(Calendar.MONTH);              //获取月份
                if (month == 12) {
                    month = 0;
                } else {
                    month = month + 1;
                }
                int day = c.get(Calendar.DATE);
                String endStr = year + "-" + month + "-" + day + " " + endTime / 60 + ":" + endTime % 60;

                String endStamp = toTimestamp(endStr);
                Log.i("test", "endStamp == " + endStamp);
                int sHour = beginTime / 60;
                int sMin = beginTime % 60;
                // sleep that began in the evening started on the previous day
                if (sHour > (12 + 6)) {
                    // A begin hour of 19 to 23 moves the start to the previous day; hour 18 stays
                    // on today. On the first of a month, setting DATE to 0 makes the lenient
                    // Calendar roll back to the last day of the previous month, which is why year
                    // and month are read again.
                    day = day - 1;
                    c.set(Calendar.DATE, day);
                    year = c.get(Calendar.YEAR);                 //获取年份
                    month = c.get(Calendar.MONTH);              //获取月份
                    if (month == 12) {
                        month = 0;
                    } else {
                        month = month + 1;
                    }
                    day = c.get(Calendar.DATE);
                }
                String startStr = year + "-" + month + "-" + day + " " + sHour + ":" + sMin;
                String startStamp = toTimestamp(startStr);
                Log.i("test", "startStamp == " + startStamp);
                // Both values are epoch-millisecond strings from toTimestamp, or empty strings if
                // the text could not be parsed.
                jsonObject.put("start_at", startStamp);
                jsonObject.put("end_at", endStamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null != deviceCallback) {
            deviceCallback.onDataReceived(0, jsonObject.toString(), true);
        }

    }

    private void logSleepTotal() {
        // Queries one fixed day key instead of today and only logs the formatted total hours.
        // Nothing is reported to deviceCallback.
        SleepTimeInfo sleepTimeInfo = sqlOperate.querySleepInfo("20170731");
        double total_hour = 0;
        String total_hour_str = "";
        if (sleepTimeInfo != null) {
            int sleepTotalTime = sleepTimeInfo.getSleepTotalTime();
            total_hour = sleepTotalTime / 60f;
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            total_hour_str = decimalFormat.format(total_hour);

            if (total_hour_str.equals("0.0")) {
                total_hour_str = "0";
            }
            BleLog.debug(TAG, "total_hour_str1 =" + total_hour_str);
        }
    }

    private void reportStepInfo() {
        // Shares stepReported with stepListener. When this path runs first, it reads today's row
        // keyed by getTodayDate and uses the row's date as startMinutes.
        if (stepReported) {
            return;
        }

        stepReported = true;

        StepInfo stepInfo = sqlOperate.queryStepInfo(getTodayDate());
        String startMinute = "";
        if (stepInfo != null) {
            step = stepInfo.getStep();
            distance = stepInfo.getDistance() * 1000;
            calories = stepInfo.getCalories();
            startMinute = stepInfo.getDate();
        }
        BleLog.debug("onStepHandler", "mSteps =" + step + "," + "mDistance =" + distance + ",mCalories =" + calories);


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", 1);
            jsonObject.put("step", step);
            jsonObject.put("calorie", calories);
            jsonObject.put("dist", distance);
            jsonObject.put("startMinutes", startMinute);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BleLog.debug(TAG, "mIDeviceCallback  =" + deviceCallback);
        if (null != deviceCallback) {
            deviceCallback.onDataReceived(0, jsonObject.toString(), true);
        }
    }

    private void reportRateInfo() {
        // Skipped only after a live reading from rateListener was delivered. This method never
        // sets the flag, so every rate-sync completion sends the stored average again, or 0 when
        // there is no row.
        if (rateReported) {
            return;
        }
        int verageRate = 0;
        RateOneDayInfo rateOneDayInfo = sqlOperate.queryRateOneDayMainInfo(getTodayDate());
        BleLog.error(TAG, "rateOneDayInfo============" + "：" + rateOneDayInfo);
        if (rateOneDayInfo != null) {
            verageRate = rateOneDayInfo.getVerageRate();
            Log.d(TAG, "getRate =" + rateOneDayInfo.getRate());
        }
        Log.d(TAG, "getVerageRate =" + verageRate);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", 8);
            jsonObject.put("HeartRate", verageRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null != deviceCallback) {
            deviceCallback.onDataReceived(0, jsonObject.toString(), true);
        }
    }

    @Override
    public void disconnect() {
        // The base class disconnects first, then the SDK link is dropped. The receiver is
        // unregistered only if initSdk registered it, which avoids an IllegalArgumentException
        // from unregistering twice.
        super.disconnect();
        // 断开连接
        bleOperate.disConnect();
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * 设置设备信息
     * @param deviceName
     * @param deviceMac
     */
    @Override
    public void setDeviceInfo(String deviceName, String deviceMac) {
        // Goes through the overrides below so that the scan filter field and the MAC used by
        // connect2 both change along with the base class.
        super.setDeviceInfo(deviceName, deviceMac);
        BleLog.error(TAG, "deviceName" + "   " + deviceName);
        BleLog.error(TAG, "deviceMac" + "  " + deviceMac);
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * 添加需要过滤的设备名
     * @param deviceName
     */
    @Override
    public void addDeviceName(String deviceName) {
        super.addDeviceName(deviceName);
        deviceNameFilter = deviceName;
    }

    /**
     * 设置当前需要连接的设备MAC地址
     * @param deviceMac
     */
    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    /**
     * 扫描设备
     * @param callback 扫描回调函数
     * @param timeoutMillis 超时时间
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void scan(IScanCallback callback, long timeoutMillis) {
        // Clears the inherited scanResults so each scan reports only what it found itself.
        scanCallback = callback;
        scanResults.clear();
        setScanning(true, timeoutMillis);
    }

    private void setScanning(final boolean enable, long timeoutMillis) {
        // Clearing connecting stops a later service status 39 from starting a connect.
        connecting = false;
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    bleOperate.stopLeScan();
                    if (null != scanCallback) {
                        scanCallback.onDeviceFound(scanResults);
                    }

                }
            }, timeoutMillis);
            scanning = true;
            bleOperate.startLeScan();
        } else {
            scanning = false;
            // Stops at once without calling scanCallback.
            bleOperate.stopLeScan();
        }
    }

    private void checkFirstOpen() {
        SharedPreferences sp = context.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
        // The stored flag is read into a local variable before being overwritten with false, so
        // this call still sees first_open as true on the very first run.
        boolean first_open = sp.getBoolean("first_open_apk", true);
        preferencesEditor.putBoolean("first_open_apk", false);
        preferencesEditor.commit();//不要漏掉这句代码,不然无法记录状态

        //判断是不是昨天的数据，昨天没同步完，今天同步完了，把昨天的数据插入到表里面
        int last_day_number = sp.getInt("last_day_number", 0);
        String last_day_calendar = sp.getString("last_day_calendar", "20101201");
        Calendar c = Calendar.getInstance();
        int current_day_number = c.get(Calendar.DAY_OF_YEAR);
        String today = CalendarUtils.getCalendar(0);
        if (first_open == true) {
            //第一次打开，记录今天和记录天数
            preferencesEditor = sp.edit();//获取编辑器
            preferencesEditor.putInt("last_day_number", current_day_number);
            preferencesEditor.putString("last_day_calendar", today);
            preferencesEditor.commit();//不要漏掉这句代码
        } else {
            if (current_day_number != last_day_number) {
                // A current day of 1 also counts as the next day when the last day was the final
                // day of the previous year, which covers the step from 365 or 366 into a new year.
                Calendar lastYear = (Calendar) c.clone();
                lastYear.add(Calendar.YEAR, -1);
                // A clone moved back one year, so getActualMaximum gives that year's length, 365
                // or 366, for the year-boundary test.
                int lastYearDays = lastYear.getActualMaximum(Calendar.DAY_OF_YEAR);
                if (last_day_number + 1 == current_day_number
                        || (current_day_number == 1 && last_day_number == lastYearDays)) {
                    handler.sendEmptyMessage(3);
                } else {
                    String yesterday = last_day_calendar;
                    sqlOperate.insertLastDayStepSQL(yesterday);
                    sqlOperate.querySleepInfo(CalendarUtils.getCalendar(0));

                    preferencesEditor.putInt("unfinish_hour_step", 0);
                    preferencesEditor.putInt("unfinish_hour_value", 0);
                    preferencesEditor.putInt("last_hour_step", 0);
                    preferencesEditor.commit();//不要漏掉这句代码
                }
                // After either branch, today becomes the new last day, so the next open compares
                // against it.
                preferencesEditor.putInt("last_day_number", current_day_number);
                preferencesEditor.putString("last_day_calendar", today);
                preferencesEditor.commit();//不要漏掉这句代码
            } else {
                Log.d("b1offline", "currentDay == lastDay");
            }
        }
    }

    @Override
    public void connect2(MMBleGattCallback _gattCallback, IScanCallback _scanCallback, Activity activity, View v) {
        BleLog.error(TAG, "connextDevice deviceMac" + "====" + deviceMac);
        gattCallback = _gattCallback;
        scanCallback = _scanCallback;
        connecting = true;
        stepReported = false;
        rateReported = false;
        initSdk();
        boolean isConnect = bleOperate.connect(deviceMac);
        BleLog.error(TAG, "===isConnect" + "====" + isConnect);
    }

    /**
     * 发送用户信息
     */
    public void sendUserInfo() {
        // Step length and weight come from the inherited person. The other arguments are fixed
        // values. OnResult posts this call 20 ms after status 6.
        int stepLen = person.getStepLength();
        int weight = person.getWeight();
        int sex = 5;
        int goalSteps = 10000;
        boolean isVibrationAnswer = true;
        boolean isAntiLostAlert = true;
        int wearPosition = 150;
        // 发送用户信息
        writeCommand.sendStepLenAndWeightToBLE(stepLen, weight, sex, goalSteps, isVibrationAnswer, isAntiLostAlert, wearPosition);
    }

    /**
     * 查询某一天的心率数据
     *
     * @param mDate
     */
    private void queryRateForDate(String mDate) {
        //获取SQLite操作对象
        UTESQLOperate mySQlOperate = UTESQLOperate.getInstance(context);
        //获取所有数据
        RateOneDayInfo rateDayInfo = mySQlOperate.queryRateOneDayMainInfo(mDate);
    }

    private String getTodayDate() {
        // Formats today as an eight-digit year-month-day key in the default time zone. The step
        // and rate queries use it, while the sleep query uses CalendarUtils.getCalendar(0).
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String today = df.format(date);
        BleLog.error(TAG, "格式化后的日期：" + today);
        return today;
    }

    @Override
    public void startRead(IDeviceCallback _deviceCallback) {
        // All seven start/stop methods only replace deviceCallback, and none starts or stops any
        // I/O, so whichever was called last receives every later JSON report.
        this.deviceCallback = _deviceCallback;
    }

    @Override
    public void startWrite(IDeviceCallback _deviceCallback, byte[] data) {
        this.deviceCallback = _deviceCallback;
    }

    @Override
    public void stopWrite(IDeviceCallback _deviceCallback, byte[] data) {
        this.deviceCallback = _deviceCallback;
    }

    @Override
    public void stopRead(IDeviceCallback _deviceCallback) {
        this.deviceCallback = _deviceCallback;
    }

    @Override
    public void startNotify(IDeviceCallback _deviceCallback) {
        this.deviceCallback = _deviceCallback;
    }

    @Override
    public void stopNotify(IDeviceCallback _deviceCallback) {
        this.deviceCallback = _deviceCallback;
    }

    @Override
    public void startIndicate(IDeviceCallback _deviceCallback) {
        this.deviceCallback = _deviceCallback;
    }


    @Override
    public String parseData(int serviceId, String uuid) {
        // Always returns null. Device data reaches callers as JSON through deviceCallback instead.
        return null;
    }

    @Override
    public void stopScan() {
        // Resets the counter and logs. The SDK scan itself stops only in the timeout task posted
        // by setScanning.
        scanResultCount = 0;
        BleLog.error(TAG, "stopScanBluetooth 1 ");
    }

    @Override
    public void LeScanCallback(final BluetoothDevice bluetoothDevice, final int rssi) {
        BleLog.error(TAG, "bluetoothDevice ================== " + bluetoothDevice.getName());

        // Matching runs on a new thread for each scan result. The name-and-MAC key keeps only the
        // first entry for a device, and the "device" entry is always null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Plain substring match against the current filter, so any name that contains the
                // filter text is accepted.
                if (bluetoothDevice != null && bluetoothDevice.getName() != null && bluetoothDevice.getName().contains(deviceNameFilter)) {
                    String name = bluetoothDevice.getName();
                    String address = bluetoothDevice.getAddress();
                    HashMap<String, Object> scanData = new HashMap<>();

                    scanData.put("device", null);
                    scanData.put("name", name);
                    scanData.put("mac", address);

                    if (!scanResults.containsKey(name + ":" + address)) {
                        scanResults.put(name + ":" + address, scanData);
                    }
                }
            }
        }).start();
    }

    @Override
    public void OnResult(boolean error, int resultId) {
        BleLog.error(TAG, "result=" + error + ",status=" + resultId);
        switch (resultId) {
            // Status 2 starts the sleep sync.
            case 2:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeCommand.syncAllSleepData();
                    }
                }, 20);
                break;

            case 5:
                // Status 5 posts the step report and starts the rate sync, which ends with status
                // 23.
                handler.sendEmptyMessageDelayed(msgStepSync, 20);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeCommand.syncAllRateData();
                    }
                }, 20);
                break;

            case 6:
                // Status 6 reports services discovered to gattCallback with the value 3, then
                // sends the user profile.
                if (gattCallback != null) {
                    gattCallback.onServicesDiscovered(null, 3);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendUserInfo();
                    }
                }, 20);
                break;
            case 7:
                break;
            case 8:
                // Status 8 starts the step sync.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeCommand.syncAllStepData();
                    }
                }, 20);
                break;
            case 19:
                handler.sendEmptyMessage(msgDisconnect);
                break;
            case 20:
                // Status 20 deletes every SDK table before reporting GATT status 2.
                sqlOperate.isDeleteAllSQLTable();
                if (gattCallback != null) {
                    gattCallback.onGattStatus(null, 2);
                }
                break;
            case 21:
                Log.d(TAG, "摇一摇拍照");
                break;
            case 23:
                Log.d(TAG, "====OFFLINE_RATE_SYNC_OK====");
                handler.sendEmptyMessage(msgRateSyncDone);
                break;
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                break;
            case 36:
                // Statuses 36 and 37 send the vibration command with arguments 1 and 5.
                writeCommand.sendQQWeChatVibrationCommand(1);
                break;
            case 37:
                writeCommand.sendQQWeChatVibrationCommand(5);
                break;
            case 40:
                Log.d(TAG, "没设置过密码，请设置4位数字密码");
                break;
            case 41:
                Log.d(TAG, "已设置过密码，请输入已设置的4位数字密码");
                break;
            case 42:
                Log.d(TAG, "验证成功或者设置密码成功");
                break;
            case 43:
                Log.d(TAG, "验证失败或者设置密码失败，请重新输入4位数字密码，如果已设置过密码，请输入已设置的密码");
                break;
            case 44:
                Log.d(TAG, "游泳数据同步中");
                break;
            case 45:
                Log.d(TAG, "游泳数据同步完成");
                handler.sendEmptyMessage(msgSwimDone);
                break;
            case 46:
                Log.d(TAG, "血压数据同步中");
                break;
            case 47:
                Log.d(TAG, "血压数据同步完成");
                handler.sendEmptyMessage(msgBpDone);
                break;
            case 52:
                Log.d(TAG, "音乐播放/暂停");
                break;
            case 53:
                Log.d(TAG, "音乐下一首");
                break;
            case 54:
                Log.d(TAG, "音乐上一首");
                break;
            case 55:
                Log.d(TAG, "跳绳数据同步中");
                break;
            case 56:
                Log.d(TAG, "跳绳数据同步完成");
                break;
            case 57:
                Log.d(TAG, "打开相机ok");
                break;
            case 58:
                Log.d(TAG, "关闭相机ok");
                break;
            default:
                break;
        }
    }

    @Override
    public void OnDataResult(boolean error, int statusd, byte[] data) {
        BleLog.debug(TAG, "OnDataResult =" + statusd);
        // Logs the payload as uppercase hex, two digits per byte: the bytes 0x0A and 0xFF appear
        // as "0AFF".
        if (data != null && data.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                stringBuilder.append(String.format("%02X", byteChar));
            }
            BleLog.debug(TAG, "BLE---->APK data =" + stringBuilder.toString());
        }

        // Statuses 32, 33 and 34 each post to the handler: send the APDU, a no-op stage message,
        // or close the BLE channel.
        if (statusd == 32) {
            handler.sendEmptyMessage(msgApduSend);
        } else if (statusd == 33) {
            handler.sendEmptyMessage(msgDataStage);
        } else if (statusd == 34) {
            handler.sendEmptyMessage(msgCloseChannel);
        }
    }

    @Override
    public void onCharacteristicWriteCallback(int status) {
        Log.d(TAG, "Write System callback status = " + status);
    }


    @Override
    public void OnServerCallback(int statuslt) {
        //固件升级回调
        Log.d(TAG, "服务器回调 OnServerCallback status =" + statuslt);
        // Firmware-server callbacks only post a message, so the version check runs on the handler
        // thread.
        handler.sendEmptyMessage(msgServerCallback);

    }

    //蓝牙服务连接
    @Override
    public void OnServiceStatuslt(int serviceStatus) {
        BleLog.error(TAG, "=====status=========== " + serviceStatus);

        // Only the first status 39 after connect2 acts, because connecting is cleared here. It
        // fills in bleService if initSdk found none, then connects to the stored MAC.
        if (serviceStatus == 39 && connecting) {
            if (bleService == null) {
                bleService = bleOperate.getBleService();
                bleService.setICallback(this);
            }
            bleOperate.connect(deviceMac);
            connecting = false;
        }
    }

    /**
     * Parses text like "year-month-day H:m" in the default time zone and returns epoch
     * milliseconds as a decimal string. Single-digit fields are accepted because the fields are
     * separated. On a ParseException the result is an empty string.
     */
    private String toTimestamp(String date) {
        String stamp = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dates = null;

        try {
            dates = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (dates != null) {
            stamp = String.valueOf(dates.getTime());
        }

        return stamp;
    }

    /**
     * The dial and iBeacon callbacks from the SDK interface are accepted and take no action.
     */
    @Override
    public void onControlDialCallback(boolean isOpen, int dialTime, int dialMode) {
    }

    @Override
    public void onQueryDialModeCallback(boolean isOpen, int dialTime, int dialMode, int wristMode) {

    }

    @Override
    public void onIbeaconWriteCallback(boolean isOpen, int triggeringType, int timeGap, String descData) {

    }

}
