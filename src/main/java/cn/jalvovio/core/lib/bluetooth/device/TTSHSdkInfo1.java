/*
 * Adapts a pedometer band's vendor SDK to the DeviceInfo interface. scan() collects advertised
 * devices whose name contains the filter string and reports them once, when the timeout expires.
 * connect2() first wires the SDK singletons (database, service callbacks, update checker, step and
 * sleep listeners) and then connects by MAC. After that, numeric flags arriving in OnResult chain
 * the sync steps through the handler: time sync leads to sending user info, flag 8 to step sync,
 * and step-sync completion to sleep sync. Step and sleep changes are packed as JSON and passed to
 * whichever IDeviceCallback the start/stop methods stored last.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.DeviceScanInterfacer;
import com.yc.pedometer.sdk.ICallback;
import com.yc.pedometer.sdk.OnServerCallbackListener;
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
 * Acts as the SDK's scan listener, its BLE service ICallback, its update-server listener and its
 * service-status listener at once, so each SDK event lands in one of the methods below.
 */
public class TTSHSdkInfo1 extends DeviceInfo implements DeviceScanInterfacer, ICallback, OnServerCallbackListener,ServiceStatusCallback {

    private final String tag = TTSHSdkInfo1.class.getSimpleName();
    private Context appContext;
    /**
     * Singleton obtained in initBle; it is used for scanning, connecting and disconnecting, so it
     * is ready before scan() or connect2() is called.
     */
    private BLEServiceOperate bleOperate;
    /**
     * Stays null until the SDK service exists; initSdk or OnServiceStatuslt fills it, and the RSSI
     * thread checks it before each read.
     */
    private BluetoothLeService bleService;
    /**
     * Null until initSdk runs, so sendUserInfo and the handler's command branches depend on
     * connect2 having been called first.
     */
    private WriteCommandToBLE writeCommand;
    //在线升级
    private Updates updates;

    /**
     * Source of step and sleep change events once initSdk registers the two listeners on it.
     */
    private DataProcessing dataProcessing;
    //所有的回调
    private IScanCallback scanCallback;
    /**
     * The callback passed most recently to any start or stop method; while it is null, step and
     * sleep JSON is built but not delivered.
     */
    private IDeviceCallback deviceCallback;
    /**
     * Set by connect2; the handler and OnResult report connection status and failures through it.
     */
    private MMBleGattCallback gattCallback;

    /**
     * Created in initSdk; the handler's DB branch, updateSleepUi, logSleepStats and checkFirstOpen
     * all query it.
     */
    private UTESQLOperate sqlOperate;
    private SharedPreferences prefs;
    /**
     * Shared editor for the settings file; checkFirstOpen writes through it and may replace it
     * with a fresh one.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Substring that a scanned device name must contain; addDeviceName replaces it, so only the
     * latest name is matched.
     */
    private String deviceNameFilter = "M6"; //过滤设备名称
    /**
     * MAC address used by connect2 and by the retry in OnServiceStatuslt; it is empty until
     * setDeviceMac or setDeviceInfo supplies one.
     */
    private String deviceMac = "";
    /**
     * True between startLeScan and the moment the timeout runnable or a stop request clears it.
     */
    private boolean scanning;
    private int scanCount = 0;
    private int step = 0;
    /**
     * Holds the SDK distance multiplied by 1000, so a distance of 1.25 is stored as 1250.0.
     */
    private float distance = 0;
    private int calorie = 0;
    /**
     * Set only by connect2; it lets the service-started event in OnServiceStatuslt trigger one
     * connect, which then clears it.
     */
    private boolean connecting = false;
    /**
     * Guards against registering batteryReceiver twice; disconnect clears it so a later initSdk
     * registers the receiver again.
     */
    private boolean batteryReceiverRegistered = false;
    /**
     * Ensures Updates registers its receiver only once per instance, however many times connect2
     * runs initSdk.
     */
    private boolean updatesReceiverRegistered = false;

    /**
     * Convenience constructor that passes a null MMBluetooth to the full constructor.
     */
    public TTSHSdkInfo1(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     *
     * @param context
     */
    public TTSHSdkInfo1(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        this.appContext = context;
        // Both overrides below also forward to the base class, so the default filter and the blank
        // MAC are registered there too before initBle runs.
        addDeviceName(deviceNameFilter);
        setDeviceMac(deviceMac);
        initBle();
    }

    /**
     * Prepares the part of the SDK that scanning needs: it resets connecting, opens the settings
     * preferences and registers this object for scan results. The heavier setup waits for initSdk
     * at connect time.
     */
    public void initBle() {
        connecting = false;
        prefs = appContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        //初始化bleop
        bleOperate = BLEServiceOperate.getInstance(appContext);
        bleOperate.isSupportBle4_0();
        //设置回调
        bleOperate.setDeviceScanListener(this);
    }

    /**
     * 初始化蓝牙sdk
     */
    private void initSdk() {
        //初始化db操作
        sqlOperate = UTESQLOperate.getInstance(appContext);
        // The status callback is registered before getBleService, so if the service is not running
        // yet, OnServiceStatuslt can fetch it and connect later.
        bleOperate.setServiceStatusCallback(this);
        //初始化bleservice
        bleService = bleOperate.getBleService();
        // When the service is not up yet, registering ICallback is deferred to OnServiceStatuslt.
        if (bleService != null) {
            //设置蓝牙service的回调
            bleService.setICallback(this);
        }

        //注册电量和版本广播
        registerBatteryReceiver();

        //发送指令控制设备
        writeCommand = WriteCommandToBLE.getInstance(appContext);
        updates = Updates.getInstance(appContext);
        // The handler is given to Updates; OnServerCallback later posts MSG_Update_Result to it so
        // the firmware status is read on the handler's thread.
        updates.setHandler(handler);
        if (!updatesReceiverRegistered) {
            updates.registerBroadcastReceiver();
            updatesReceiverRegistered = true;
        }
        //设置服务器回调监听
        updates.setOnServerCallbackListener(this);

        BleLog.debug(tag, "initSdk   mUpdates  =" + updates);

        dataProcessing = DataProcessing.getInstance(appContext);
        // These two listeners carry step and sleep changes from the SDK into the JSON builders
        // further down.
        dataProcessing.setOnStepChangeListener(stepListener);
        dataProcessing.setOnSleepChangeListener(sleepListener);

        // Runs last because its gap branch calls sqlOperate, which is assigned at the top of this
        // method.
        checkFirstOpen();
    }

    /**
     * 注册电量和版本广播
     */
    private void registerBatteryReceiver() {
        // Makes the method idempotent across repeated connect2 calls.
        if (batteryReceiverRegistered) {
            return;
        }
        batteryReceiverRegistered = true;
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(GlobalVariable.READ_BATTERY_ACTION);
        iFilter.addAction(GlobalVariable.READ_BLE_VERSION_ACTION);
        // Registered on the application context; disconnect unregisters it through the same flag.
        appContext.registerReceiver(batteryReceiver, iFilter);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    /**
     * 消息更新
     */
    private static final int MSG_SYNC_DB = 3;
    /**
     * Message codes handled by handler's switch; each value must stay distinct from the others so
     * that every sender reaches the right branch.
     */
    private final int UPDATE_SLEEP_UI_MSG = 1;
    private final int DEVICE_CONNECT_FAILURE_MSG = 18;
    private final int DEVICE_BLE_START_RSSI = 19;
    private final int MSG_RATE_SYNC_FINISH = 21;//脉率同步完成
    private final int MSG_APDU_COMMAND = 22;//发送apdu指令
    private final int MSG_UPDATE_STEP = 23;//更新步数
    private final int MSG_CLOSE_BLE_SECOND = 24;//关闭ble通道
    private final int MSG_SWIM_SYNC_FINISH = 25;//游泳同步完成
    private final int MSG_BLOOD_ZUKANG_SYNC_FINISH = 30;//血压同步完成
    private final int MSG_Update_Result = 31;//在线升级状态
    private final int MSG_SYNC_SLEEP_RESULT = 2;//测试出睡眠数据

    private final String apduCommand = "00a4040008A000000333010101000003330101010000333010101000033301010100003330101010000033301010100333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100a4040008A0000003330101010000033301010100003330101010000333010101000033301010100000333010101003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101";

    /**
     * 消息处理
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // A Handler built with no Looper binds to the Looper of the thread that constructs this
        // object, so the SDK callbacks that post here have their DB queries, JSON building and
        // commands run there one at a time.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by sleepListener; it rebuilds today's sleep JSON and sends it to
                // deviceCallback.
                case UPDATE_SLEEP_UI_MSG:
                    updateSleepUi();
                    Log.d("getSleepInfo", "UPDATE_SLEEP_UI_MSG");
                    break;
                // Posted 20 ms after OnResult reports sleep sync finished (flag 5); it only logs
                // totals.
                case MSG_SYNC_SLEEP_RESULT:
                    logSleepStats();
                    break;
                case MSG_SYNC_DB:// 同步数据库
                    // Step and rate tables are brought up to date first, so the staleness check
                    // that follows sees current data.
                    sqlOperate.updateStepSQL();
                    sqlOperate.updateRateSQL();
                    //判断数据库数据是否超时,是否删除表
                    sqlOperate.isDeleteRefreshTable();
                    break;
                // Reached from OnResult flag 19 and reported to the caller through
                // gattCallback.onError.
                case DEVICE_CONNECT_FAILURE_MSG:
                    BleLog.info(tag, "disconnect or connect falie");
                    gattCallback.onError(null);
                    break;
                case DEVICE_BLE_START_RSSI:
                    // The service reports RSSI through the handler, and the thread below asks for
                    // a reading about once per second; it skips the read whenever bleService is
                    // null.
                    bleService.setRssiHandler(handler);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!Thread.interrupted()) {
                                try {
                                    Thread.sleep(1000L);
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
                case MSG_RATE_SYNC_FINISH:
                    //脉率同步完成
                    BleLog.info(tag, "Rate sync finish");
                    break;
                // Posted when OnDataResult receives flag 32; the hex string is converted to bytes
                // and written to the band as an APDU.
                case MSG_APDU_COMMAND:
                    String key = "00a4040008A000000333010101000003330101010000333010101000033301010100003330101010000033301010100333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100a4040008A0000003330101010000033301010100003330101010000333010101000033301010100000333010101003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101";
                    writeCommand.sendAPDUToBLE(WriteCommandToBLE.hexString2Bytes(key));
                    break;
                case MSG_UPDATE_STEP:
                    break;
                // Posted for OnDataResult flag 34.
                case MSG_CLOSE_BLE_SECOND:
                    writeCommand.closeBLEchannel();
                    break;
                case MSG_Update_Result:
                    // Cancels any queued copy of pendingRunnable before reading the update result.
                    if (pendingRunnable != null) {
                        handler.removeCallbacks(pendingRunnable);
                    }
                    prefs = appContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
                    // Reads the stored local firmware version name, defaulting to "0" when none
                    // was saved, and asks Updates to compare it; the status is only logged.
                    String path = prefs.getString("img_local_version_name", "0");
                    int version = updates.getBLEVersionStatus(path);
                    Log.d(tag, "固件升级 VersionStatus =" + version);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When run it only removes its own queued posts; the update-result branch cancels it as well.
     */
    private Runnable pendingRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(pendingRunnable);
        }
    };


    //-------------------------- 步数stepListener ----------------------------
    private StepChangeListener stepListener = new StepChangeListener() {
        @Override
        public void onStepChange(StepOneDayAllInfo stepOneDayAllInfo) {
            BleLog.debug(tag, "mOnStepChangeListener StepOneDayAllInfo =" + stepOneDayAllInfo);
            String startMinutes = "";

            // When the SDK passes null, the previous step, calorie and distance values are sent
            // again with an empty startMinutes.
            if (stepOneDayAllInfo != null) {
                step = stepOneDayAllInfo.getStep();
                distance = stepOneDayAllInfo.getDistance() * 1000;
                calorie = stepOneDayAllInfo.getCalories();
                // The run and walk breakdown comes from the same StepOneDayAllInfo; only the
                // totals below go into the JSON.
                runSteps = stepOneDayAllInfo.getRunSteps();
                runCalories = stepOneDayAllInfo.getRunCalories();
                runDistance = stepOneDayAllInfo.getRunDistance();
                runDuration = stepOneDayAllInfo.getRunDurationTime();
                walkSteps = stepOneDayAllInfo.getWalkSteps();
                walkCalories = stepOneDayAllInfo.getWalkCalories();
                walkDistance = stepOneDayAllInfo.getWalkDistance();
                walkDurationTime = stepOneDayAllInfo.getWalkDurationTime();
                startMinutes = stepOneDayAllInfo.getCalendar();
            }

            JSONObject result = new JSONObject();
            //-------------事件型三要素-----------------
            try {
                // deviceType 1 marks a step record; updateSleepUi uses 2 for sleep records.
                result.put("deviceType", 0x01);
                result.put("step", step);//步数
                result.put("calorie", calorie);//卡路里
                result.put("dist", distance);//距离
                result.put("startMinutes", startMinutes);//开始时间
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BleLog.debug(tag, "mIDeviceCallback  =" + deviceCallback);
            if (deviceCallback != null) {
                // Channel 0 with true is used for both step and sleep records.
                deviceCallback.onDataReceived(0, result.toString(), true);
            }

        }
    };

    /**
     * Per-activity figures filled by stepListener on each step change.
     */
    private int runSteps;//跑步步数
    private int runCalories;//跑步卡路里
    private int runDuration;//跑步时间
    private float runDistance;//跑步距离
    private int walkSteps;//走路步数
    private int walkCalories;//走路卡路里
    private int walkDurationTime;//走路时间
    private float walkDistance;//走路距离


    /**
     * Posts to the handler instead of querying here, so the database read happens on the handler's
     * thread.
     */
    private SleepChangeListener sleepListener = new SleepChangeListener() {

        @Override
        public void onSleepChange() {
            //更新睡眠状态
            handler.sendEmptyMessage(UPDATE_SLEEP_UI_MSG);
        }
    };

    /**
     * Turns today's sleep summary (minute counts) into a deviceType 2 JSON record in seconds, with
     * optional start_at and end_at millisecond timestamps, and sends it to deviceCallback.
     */
    private void updateSleepUi() {
        // CalendarUtils.getCalendar(0) supplies the date key for today; the same call is used in
        // checkFirstOpen.
        SleepTimeInfo sleepTimeInfo = sqlOperate.querySleepInfo(CalendarUtils.getCalendar(0));
        BleLog.debug(tag, "querySleepInfo =" + sleepTimeInfo);
        // These stay zero when there is no record, so the JSON then carries zero durations and no
        // start_at or end_at.
        int deep_hour = 0;
        int deep_minute = 0;
        int light_hour = 0;
        int light_minute = 0;
        double total_hour = 0;
        if (sleepTimeInfo != null) {
            int deep = sleepTimeInfo.getDeepTime();
            int light = sleepTimeInfo.getLightTime();
            int wake = sleepTimeInfo.getAwakeCount();
            int shallow = sleepTimeInfo.getSleepTotalTime();
            int[] sleep_status = sleepTimeInfo.getSleepStatueArray();
            int[] time_point = sleepTimeInfo.getDurationTimeArray();
            int[] the_point = sleepTimeInfo.getTimePointArray();

            for (int i = 0; i < time_point.length; i++) {
                BleLog.debug(tag, "timeArray =" + i + time_point[i]);
            }
            for (int i = 0; i < the_point.length; i++) {
                BleLog.debug(tag, "timePointArray =" + i + the_point[i]);
            }
            // Total sleep minutes become hours, for example 450 becomes 7.5.
            total_hour = shallow / 60f;
            //保留一位小数
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            //格式化小数
            String total_hour_str = decimalFormat.format(total_hour);
            if (total_hour_str.equals("0.0")) { //字符串的比较
                total_hour_str = "0";
            }

            //获取深睡眠
            deep_hour = deep / 60;
            // Splits minutes into hours and minutes, for example deep 135 gives 2 h and 15 min.
            deep_minute = deep - deep_hour * 60;
            //获取浅睡眠
            light_hour = light / 60;
            light_minute = light - light_hour * 60;
        } else {
            BleLog.debug(tag, "sleepTimeInfo =" + sleepTimeInfo);
        }


        //-------------三要素-----------------
        JSONObject result = new JSONObject();
        try {
            result.put("deviceType", 0x02);

            //深睡
            int deepSleep = deep_hour * 3600 + deep_minute * 60;
            // The value is deep_hour*3600+deep_minute*60, which equals deep*60; 2 h 15 min gives
            // 8100 s.
            result.put("deepSleep", deepSleep);
            //浅睡
            int lightSleep = light_hour * 3600 + light_minute * 60;
            result.put("lightSleep", lightSleep);
            //有效时长
            long effectDuration = deepSleep + lightSleep;
            // For example, deep 8100 s plus light 15000 s (250 min) gives 23100 s.
            result.put("effectDuration", effectDuration);
            //睡觉时长
            double duration = total_hour * 3600;
            // From the total in hours, so 7.5 h gives 27000.0 s.
            result.put("duration", duration);
            //醒时长
            double takeOff = duration - effectDuration;
            // The sleep time not counted as deep or light; with the numbers above, 27000 minus
            // 23100 gives 3900.
            result.put("takeOff", takeOff);

            if (sleepTimeInfo != null) {
                // Begin and end come as minutes since midnight.
                int startMinute = sleepTimeInfo.getBeginTime();
                int endMinute = sleepTimeInfo.getEndTime();
                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so the +1 below yields the 1-based month the date
                // pattern expects.
                int currentMonth = calendar.get(Calendar.MONTH);
                if (currentMonth == 12) {
                    currentMonth = 0;
                } else {
                    currentMonth = currentMonth + 1;
                }
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                // The end time is placed on today, for example endMinute 425 becomes hour 7,
                // minute 5, giving "...-day 7:5", which the lenient parser accepts without zero
                // padding.
                int hour = endMinute / 60;
                int minute = endMinute % 60;
                String endTime = currentYear + "-" + currentMonth + "-" + currentDay + " " +
                        hour + ":" + minute;

                String endStamp = toTimestamp(endTime);
                Log.i("test", "endStamp == "+endStamp);

                //开始时间
                int startHour = startMinute / 60;
                int startTime = startMinute % 60;
                // A start at 18:00 or later is taken as the previous evening, so the date moves
                // back one day. For example, startMinute 1350 is 22:30 yesterday. On the 1st, day
                // 0 makes the lenient Calendar roll back to the previous month's last day, and
                // re-reading YEAR and MONTH picks up that rollover.
                if(startHour >= 18){
                    currentDay = currentDay-1;
                    calendar.set(Calendar.DAY_OF_MONTH, (currentDay));
                    currentYear = calendar.get(Calendar.YEAR);
                    currentMonth = calendar.get(Calendar.MONTH);
                    if (currentMonth == 12) {
                        currentMonth = 0;
                    } else {
                        currentMonth = currentMonth + 1;
                    }
                    currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                }
                String startMinutes = currentYear + "-" + currentMonth + "-" + currentDay + " " +
                        startHour + ":" + startTime;
                String startStamp = toTimestamp(startMinutes);
                Log.i("test", "startStamp == "+startStamp);

                // Both timestamps are strings of epoch milliseconds, or empty strings when
                // toTimestamp could not parse the date text.
                result.put("start_at",startStamp);
                result.put("end_at", endStamp);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (deviceCallback != null) {
            deviceCallback.onDataReceived(0, result.toString(), true);
        }
    }

    private void logSleepStats() {
        // Queries three fixed day keys for logging only; only the first record's total is
        // formatted.
        SleepTimeInfo sleepTimeInfo1 = sqlOperate.querySleepInfo("20170731");
        SleepTimeInfo sleepTimeInfo2 = sqlOperate.querySleepInfo("20170730");
        SleepTimeInfo sleepTimeInfo3 = sqlOperate.querySleepInfo("20170728");

        BleLog.debug(tag, "sleepTimeInfo1 =" + sleepTimeInfo1);
        BleLog.debug(tag, "sleepTimeInfo2 =" + sleepTimeInfo2);
        BleLog.debug(tag, "sleepTimeInfo3 =" + sleepTimeInfo3);

        double total_hour1;
        String total_hour_str1 = "0";

        if (sleepTimeInfo1 != null) {
            int total_sleep = sleepTimeInfo1.getSleepTotalTime();
            // Minutes become one-decimal hours, for example 415 gives "6.9"; "0.0" is shortened to
            // "0".
            total_hour1 = total_sleep / 60f;
            DecimalFormat df1 = new DecimalFormat("0.0");
            total_hour_str1 = df1.format(total_hour1);
            if (total_hour_str1.equals("0.0")) {
                total_hour_str1 = "0";
            }
            BleLog.debug(tag, "total_hour_str1 =" + total_hour_str1);
        } else {
            BleLog.debug(tag, "sleepTimeInfo1 =" + sleepTimeInfo1);
        }

    }

    /**
     * Disconnects through the base class and the SDK, then unregisters batteryReceiver if it is
     * registered and clears the flag so a later initSdk can register it again.
     */
    @Override
    public void disconnect() {
        super.disconnect();
        bleOperate.disConnect();
        if (batteryReceiverRegistered) {
            appContext.unregisterReceiver(batteryReceiver);
            batteryReceiverRegistered = false;
        }
    }

    /**
     * The base class receives the values twice, once through super and once through the two
     * overrides called next.
     */
    @Override
    public void setDeviceInfo(String deviceName, String deviceMac) {
        super.setDeviceInfo(deviceName, deviceMac);
        BleLog.error(tag, "deviceName   " + deviceName);
        BleLog.error(tag, "deviceMac  " + deviceMac);
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void addDeviceName(String deviceName) {
        super.addDeviceName(deviceName);
        // Replaces the filter rather than adding to it.
        deviceNameFilter = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    /**
     * Always returns null; step and sleep records are delivered as JSON through deviceCallback
     * instead.
     */
    @Override
    public String parseData(int type, String data) {
        return null;
    }

    /**
     * Empties the inherited scanResults map and starts a timed scan; results are reported once,
     * through scanCallback, when the timeout fires.
     */
    @Override
    @TargetApi(18)
    public void scan(IScanCallback scanCallback, long scanTimeOut) {
        this.scanCallback = scanCallback;
        scanResults.clear();
        setScanning(true, scanTimeOut);
    }

    /**
     * Also clears connecting. The timeout runnable is posted before startLeScan; when it fires it
     * stops the scan and hands the whole scanResults map to scanCallback.
     */
    private void setScanning(boolean scan, long scanTimeOut) {
        connecting = false;
        if (scan) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    bleOperate.stopLeScan();
                    if (scanCallback != null) {
                        scanCallback.onDeviceFound(scanResults);
                    }
                }
            }, scanTimeOut);
            scanning = true;
            bleOperate.startLeScan();
        } else {
            scanning = false;
            bleOperate.stopLeScan();
        }
    }

    /**
     * Resets scanCount and logs; it does not call stopLeScan, so an active scan ends at the
     * timeout posted by setScanning.
     */
    @Override
    public void stopScan() {
        this.scanCount = 0;
        BleLog.error(tag, "stopScanBluetooth 1 ");
    }

    /**
     * Each start/stop method only stores the callback it is given; the last one stored receives
     * the step and sleep records.
     */
    @Override
    public void startRead(IDeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void startWrite(IDeviceCallback deviceCallback, byte[] data) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void stopWrite(IDeviceCallback deviceCallback, byte[] data) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void stopRead(IDeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void startNotify(IDeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void stopNotify(IDeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void startIndicate(IDeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void LeScanCallback(BluetoothDevice bluetoothDevice, int rssi) {
        BleLog.error(tag, "bluetoothDevice ================== " + bluetoothDevice.getName());

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bluetoothDevice != null) {
                    // Uses a substring match, so any advertised name containing deviceNameFilter
                    // passes; devices without a name are skipped.
                    if (bluetoothDevice.getName() != null && bluetoothDevice.getName().contains(deviceNameFilter)) {
                        String name = bluetoothDevice.getName();
                        String address = bluetoothDevice.getAddress();
                        //获取过滤后的name
                        if (name != null) {
                            HashMap<String, Object> item = new HashMap<>();
                            item.put("device", null);
                            item.put("name", name);
                            item.put("mac", address);
                            // The key is name plus ":" plus the MAC, so repeated advertisements of
                            // one device keep the first entry; the "device" slot is stored as
                            // null.
                            if (!scanResults.containsKey(name + ":" + address)) {
                                scanResults.put(name + ":" + address, item);
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Stores both callbacks, marks a connect as pending, wires the SDK in initSdk and then
     * connects. If the service is not ready yet, OnServiceStatuslt repeats the connect when status
     * 39 arrives.
     */
    @Override
    public void connect2(MMBleGattCallback gattCallback, IScanCallback scanCallback, Activity activity, View parent) {
        BleLog.error(tag, "connextDevice deviceMac====" + deviceMac);
        this.gattCallback = gattCallback;
        this.scanCallback = scanCallback;
        connecting = true;
        initSdk();
        //连接设备
        boolean isConnect = bleOperate.connect(deviceMac);
        BleLog.error(tag, "===isConnect====" + isConnect);
    }

    /**
     * Runs 20 ms after the time-sync flag (6); it passes the step length and weight from the
     * inherited person together with fixed values.
     */
    public void sendUserInfo() {
        writeCommand.sendStepLenAndWeightToBLE(person.getStepLength(), person.getWeight(),
                5, 10000, true, true, 150);
    }

    /**
     * Tracks calendar days across app runs. On the first run it only records today's day-of-year
     * and date. On later runs, the same day does nothing; the next day, or day 1 of a year,
     * triggers MSG_SYNC_DB; a longer gap saves the stored day's steps, queries sleep and zeroes
     * the hourly counters. Every day change then records today.
     */
    private void checkFirstOpen() {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
        // Read before the false below is written, so a fresh preferences file reports true exactly
        // once.
        boolean first_open_apk = sharedPreferences.getBoolean("first_open_apk", true);
        prefsEditor.putBoolean("first_open_apk", false);
        prefsEditor.commit();
        int last_day_number = sharedPreferences.getInt("last_day_number", 0);
        String last_day_calendar = sharedPreferences.getString("last_day_calendar", "20101201");
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        String today_date = CalendarUtils.getCalendar(0);
        if (first_open_apk) {
            prefsEditor = sharedPreferences.edit();
            prefsEditor.putInt("last_day_number", currentDay);
            prefsEditor.putString("last_day_calendar", today_date);
            prefsEditor.commit();
        } else {
            if (currentDay != last_day_number) {
                // For example, with last 120 and today 121, the sync branch runs, and last 365
                // with today 1 reaches it through the year-start test; with last 120 and today
                // 125, the gap branch runs.
                if ((last_day_number + 1 == currentDay) || (currentDay == 1)) {//如果是紧接着的一天，或者是一年的开始
                    //同步数据库
                    handler.sendEmptyMessage(MSG_SYNC_DB);
                } else {
                    //插入昨天的数据
                    sqlOperate.insertLastDayStepSQL(last_day_calendar);
                    //查询睡眠数据
                    sqlOperate.querySleepInfo(CalendarUtils.getCalendar(0));
                    //清空未完成的单小时数据
                    prefsEditor.putInt("unfinish_hour_step", 0);
                    prefsEditor.putInt("unfinish_hour_value", 0);
                    prefsEditor.putInt("last_hour_step", 0);
                    prefsEditor.commit();
                }
                prefsEditor.putInt("last_day_number", currentDay);
                prefsEditor.putString("last_day_calendar", today_date);
                prefsEditor.commit();
            } else {
                Log.d("b1offline", "currentDay == lastDay");
            }
        }
    }

    /**
     * Formats the current moment as yyyyMMdd in the default time zone.
     */
    private String getCurrentDate() {
        Date now = new Date();
        //年月日拼接
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String currentDate = sdf.format(now);
        BleLog.error(tag, "格式化后的日期：" + currentDate);
        return currentDate;
    }

    /**
     * The SDK signals progress with numeric flags. The 20 ms delays below space out the sync
     * chain: time sync, then user info; flag 8, then step sync; step sync finished, then sleep
     * sync; sleep sync finished, then a log of the results.
     */
    @Override
    public void OnResult(boolean isEnable, int flag) {
        BleLog.error(tag, "result=" + isEnable + ",status=" + flag);

        switch (flag) {
            // Flag 2 marks offline steps as synced and starts the sleep sync.
            case 2://离线步数同步完成
                BleLog.error(tag, "OFFLINE_STEP_SYNC_OK=" + isEnable + ",status=" + flag);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //读取睡眠数据
                        writeCommand.syncAllSleepData();
                    }
                }, 20L);
                break;
            case 5://离线睡眠同步完成
                BleLog.error(tag, "OFFLINE_SLEEP_SYNC_OK=" + isEnable + ",status=" + flag);
                handler.sendEmptyMessageDelayed(MSG_SYNC_SLEEP_RESULT, 20L);
                break;
            // Flag 6 reports status 3 to gattCallback before the user info is sent.
            case 6://时间同步完成
                BleLog.error(tag, "SYNC_TIME_OK=" + isEnable + ",status=" + flag);
                if (gattCallback != null) {
                    gattCallback.onServicesDiscovered(null, 3);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendUserInfo(); //发送用户个人信息
                    }
                }, 20L);
                break;
            case 7:
                break;
            // Flag 8 starts the step sync.
            case 8:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //读取步数数据
                        writeCommand.syncAllStepData();
                    }
                }, 20L);
                break;
            // Flag 19 goes through the handler so onError runs on its thread.
            case 19:
                handler.sendEmptyMessage(DEVICE_CONNECT_FAILURE_MSG);
                break;
            // Flag 20 reports GATT status 2 to the caller.
            case 20:
                if (gattCallback != null) {
                    gattCallback.onGattStatus(null, 2);
                }
                break;
            case 21:
                Log.d(tag, "摇一摇拍照");
                break;
            case 23://脉率同步完成
                handler.sendEmptyMessage(MSG_RATE_SYNC_FINISH);
                break;
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                break;
            // Flags 36 and 37 send the vibration command with arguments 1 and 5.
            case 36:
                writeCommand.sendQQWeChatVibrationCommand(1);
                break;
            case 37:
                writeCommand.sendQQWeChatVibrationCommand(5);
                break;
            case 40:
                Log.d(tag, "没设置过密码，请设置4位数字密码");
                break;
            case 41:
                Log.d(tag, "已设置过密码，请输入已设置的4位数字密码");
                break;
            case 42:
                Log.d(tag, "验证成功或者设置密码成功");
                break;
            case 43:
                Log.d(tag, "验证失败或者设置密码失败，请重新输入4位数字密码，如果已设置过密码，请输入已设置的密码");
                break;
            case 44:
                Log.d(tag, "游泳数据同步中");
                break;
            case 45:
                Log.d(tag, "游泳数据同步完成");
                handler.sendEmptyMessage(MSG_SWIM_SYNC_FINISH);
                break;
            case 46:
                Log.d(tag, "血压数据同步中");
                break;
            case 47:
                Log.d(tag, "血压数据同步完成");
                handler.sendEmptyMessage(MSG_BLOOD_ZUKANG_SYNC_FINISH);
                break;
            case 52:
                Log.d(tag, "音乐播放/暂停");
                break;
            case 53:
                Log.d(tag, "音乐下一首");
                break;
            case 54:
                Log.d(tag, "音乐上一首");
                break;
            case 55:
                Log.d(tag, "跳绳数据同步中");
                break;
            case 56:
                Log.d(tag, "跳绳数据同步完成");
                break;
            case 57:
                Log.d(tag, "打开相机ok");
                break;
            case 58:
                Log.d(tag, "关闭相机ok");
                break;
            default:
                break;
        }
    }

    /**
     * Logs the payload as hex and routes flags 32, 33 and 34 to handler messages.
     */
    @Override
    public void OnDataResult(boolean isEnable, int flag, byte[] data) {
        Log.d(tag, "OnDataResult =" + flag);
        if (data != null && data.length > 0) {
            // 每个字节转为两位十六进制，不足补0
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                // %02X on a Byte adds 256 to negative values, so byte -16 prints "F0" and byte 5
                // prints "05".
                stringBuilder.append(String.format("%02X", byteChar));
            }
            Log.d(tag, "BLE---->APK data =" + stringBuilder.toString());
        }


        if (flag == 32) {//发送apdu指令
            handler.sendEmptyMessage(MSG_APDU_COMMAND);
        } else if (flag == 33) {
            handler.sendEmptyMessage(MSG_UPDATE_STEP);
        } else if (flag == 34) {
            //关闭ble通道
            handler.sendEmptyMessage(MSG_CLOSE_BLE_SECOND);
        }
    }

    @Override
    public void onCharacteristicWriteCallback(int status) {
        Log.d(tag, "Write System callback status = " + status);
    }

    //服务器回调
    @Override
    public void OnServerCallback(int status) {
        // Every status, whatever its value, posts MSG_Update_Result, which reads the firmware
        // status.
        Log.d(tag, "服务器回调 OnServerCallback status =" + status);
        handler.sendEmptyMessage(MSG_Update_Result);
    }

    //蓝牙服务回调
    @Override
    public void OnServiceStatuslt(int status) {

        //服务已启动
        if (status == 39 && connecting) {
            // Status 39 counts only while a connect from connect2 is pending. If initSdk found no
            // service, the service and its callback are attached here before connecting.
            if (bleService == null) {
                //初始化bleservice
                bleService = bleOperate.getBleService();
                //设置蓝牙service的回调
                bleService.setICallback(this);
            }

            //连接设备
            bleOperate.connect(deviceMac);
            // Cleared so later service events do not connect again.
            connecting = false;
        }


    }

    /**
     * Required by the SDK's callback interface; no action is taken.
     */
    @Override
    public void onControlDialCallback(boolean isSuccess, int status, int levels) {

    }

    @Override
    public void onQueryDialModeCallback(boolean isEnable, int t, int typeMode, int levels) {

    }

    @Override
    public void onIbeaconWriteCallback(boolean isEnable, int status, int type, String uuidOrMacOrVersion) {

    }

    // 将时间转换为时间戳
    private String toTimestamp(String s) {
        // Parses "yyyy-MM-dd HH:mm" in the default time zone and returns epoch milliseconds as
        // text, or an empty string when parsing fails.
        String res = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = format.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            res = String.valueOf(date.getTime());
        }
        return res;
    }
}
