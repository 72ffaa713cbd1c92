/*
 * Adapts a vendor wristband SDK (the ProtocolUtils singleton) to this library's DeviceInfo
 * contract: scanning, connecting, binding, and turning synced health records into JSON for the
 * app. The constructor starts the SDK once per process and registers four listener objects with
 * it. After services are found, delayed Handler messages drive the session: a first bind, then
 * config sync, then user info, then health sync; an already-bound device goes straight to health
 * sync. SDK callbacks for sleep, sport and heart rate keep only today's record and pass a JSON
 * string to whichever IDeviceCallback was stored last.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.facebook.stetho.Stetho;
import com.veryfit.multi.ble.AppBleListener;
import com.veryfit.multi.ble.ProtocalCallBack;
import com.veryfit.multi.entity.BleDevice;
import com.veryfit.multi.entity.ConnParamReply;
import com.veryfit.multi.entity.ControlGpsReply;
import com.veryfit.multi.entity.DeviceChangedPara;
import com.veryfit.multi.entity.GPSInfo;
import com.veryfit.multi.entity.GetActivityCount;
import com.veryfit.multi.entity.GpsHotStartParam;
import com.veryfit.multi.entity.GpsStatus;
import com.veryfit.multi.entity.SportData;
import com.veryfit.multi.entity.SwitchDataAppBleEnd;
import com.veryfit.multi.entity.SwitchDataAppBlePause;
import com.veryfit.multi.entity.SwitchDataAppBleRestore;
import com.veryfit.multi.entity.SwitchDataAppEndReply;
import com.veryfit.multi.entity.SwitchDataAppIngReply;
import com.veryfit.multi.entity.SwitchDataAppPauseReply;
import com.veryfit.multi.entity.SwitchDataAppRestoreReply;
import com.veryfit.multi.entity.SwitchDataAppStartReply;
import com.veryfit.multi.entity.SwitchDataBleEnd;
import com.veryfit.multi.entity.SwitchDataBleIng;
import com.veryfit.multi.entity.SwitchDataBlePause;
import com.veryfit.multi.entity.SwitchDataBleRestore;
import com.veryfit.multi.entity.SwitchDataBleStart;
import com.veryfit.multi.inter.IActivityCallBack;
import com.veryfit.multi.inter.IBindCodeCallBack;
import com.veryfit.multi.inter.ISynConfigCallBack;
import com.veryfit.multi.jsonprotocol.BPCalibrationReply;
import com.veryfit.multi.jsonprotocol.BPMeasureReply;
import com.veryfit.multi.nativedatabase.BasicInfos;
import com.veryfit.multi.nativedatabase.DeviceSummarySoftVersionInfo;
import com.veryfit.multi.nativedatabase.FitnessData;
import com.veryfit.multi.nativedatabase.FunctionInfos;
import com.veryfit.multi.nativedatabase.GsensorParam;
import com.veryfit.multi.nativedatabase.HealthBloodPressed;
import com.veryfit.multi.nativedatabase.HealthBloodPressedAndItems;
import com.veryfit.multi.nativedatabase.HealthGps;
import com.veryfit.multi.nativedatabase.HealthGpsItem;
import com.veryfit.multi.nativedatabase.HealthHeartRate;
import com.veryfit.multi.nativedatabase.HealthHeartRateAndItems;
import com.veryfit.multi.nativedatabase.HealthSport;
import com.veryfit.multi.nativedatabase.HealthSportAndItems;
import com.veryfit.multi.nativedatabase.HrSensorParam;
import com.veryfit.multi.nativedatabase.RealTimeHealthData;
import com.veryfit.multi.nativedatabase.healthSleep;
import com.veryfit.multi.nativedatabase.healthSleepAndItems;
import com.veryfit.multi.nativeprotocol.ProtocolEvt;
import com.veryfit.multi.nativeprotocol.ProtocolUtils;
import com.veryfit.multi.share.BleSharedPreferences;
import com.veryfit.multi.util.BleScanTool;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by the SDK listeners and the public methods; gattCallback and
 * deviceCallback stay null until connect2 or one of the start/stop methods sets them, and every
 * use checks for null first.
 */
public class DonghaPomSdkInfo extends DeviceInfo {
    private final String tag = DonghaPomSdkInfo.class.getSimpleName();
    /**
     * Set by both scan and connect2; only the scan listener and the scan timeout read it.
     */
    private IScanCallback scanCallback;
    /**
     * Receives connection progress and errors from bleListener; null until connect2 is called.
     */
    private MMBleGattCallback gattCallback;
    /**
     * Replaced by every start/stop/notify/indicate call, so sleep, sport and heart-rate JSON goes
     * to whichever callback was passed most recently.
     */
    private IDeviceCallback deviceCallback;
    /**
     * Local copies kept in step with the superclass by the addDeviceName and setDeviceMac
     * overrides; connect2 reads deviceMac to pick the device.
     */
    private String deviceName = "";
    private String deviceMac = "";


    public DonghaPomSdkInfo(Context context) {
        this(context, null);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public DonghaPomSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        // Assigns the context field inherited from DeviceInfo.
        this.context = context;

        // The singleton is created before its static debugEnabled flag is read, and the flag is
        // set to true at the end of the block. Later instances therefore skip the SDK and Stetho
        // setup, which runs only once per process.
        BleManager.getInstance();
        if (!BleManager.debugEnabled) {
            ProtocolUtils.getInstance().init(context.getApplicationContext(), true);
            Stetho.initializeWithDefaults(context.getApplicationContext());
            BleManager.getInstance();
            BleManager.debugEnabled = true;
        }
        // The name and MAC are still empty here, so this only pushes blank values through the
        // overrides until setDeviceInfo supplies real ones.
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
        BleLog.e(tag, "DonghaSdkInfo   " + deviceName);

        // This can run in the constructor because field initializers such as bleListener have
        // already run by this point.
        registerCallbacks();
    }

    /**
     * Each setter replaces the SDK's listener for that slot, so the newest instance created takes
     * over all SDK events.
     */
    private void registerCallbacks() {
        ProtocolUtils.getInstance().setIBindCodeCallBack(bindCodeCallBack);
        ProtocolUtils.getInstance().setISynConfigCallBack(synConfigCallBack);
        ProtocolUtils.getInstance().setBleListener(bleListener);
        ProtocolUtils.getInstance().setProtocalCallBack(protocolCallBack);

        BleLog.e(tag, "initListener   ");
    }

    @Override
    public void disconnect() {
        // The fully qualified BleManager is the SDK's own class, not the imported cn.jalvovio one;
        // connect2 sets the same unConnect flag to true when reconnecting.
        ProtocolUtils.getInstance().setUnConnect();
        com.veryfit.multi.ble.BleManager.getInstance().unConnect = false;
    }

    /**
     * The Handler uses these as message codes; their values only need to differ from each other.
     */
    private final int bindMsg = 10, userInfoMsg = 11, liveDataMsg = 12;
    /**
     * Built with the no-argument constructor, so it is tied to the Looper of the thread that
     * creates this object, and every delayed step below runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case bindMsg:
                    ProtocolUtils.getInstance().setBind();
                    break;
                case userInfoMsg:
                    BleLog.e(tag, "SETUSERINFO   ");
                    // Sends fixed literal values together with the height and weight from the
                    // inherited person field, then schedules the health sync 8 seconds later.
                    // After a fresh bind, the sequence runs bindSuccess, then user info 15 s
                    // later, then health data 8 s after that.
                    ProtocolUtils.getInstance().setUserinfo("11aa", 1990, 1, 1, person.getHeight(), person.getWeight(), 0);
                    handler.sendEmptyMessageDelayed(liveDataMsg, 8000);
                    break;
                case liveDataMsg:
                    BleLog.e(tag, "GETLIVEDATA   ");
                    // Asks the SDK for stored health data; the results come back through
                    // protocolCallBack.onSleepData, onHealthSport and onHealthHeartRate.
                    ProtocolUtils.getInstance().StartSyncHealthData();
                    break;
            }
        }
    };

    /**
     * Maps SDK connection events onto MMBleGattCallback. Errors, disconnects and timeouts all end
     * up in onError(null), so the callback cannot tell these cases apart.
     */
    private AppBleListener bleListener = new AppBleListener() {
        @Override
        public void onBlueToothError(int error) {
            BleLog.e(tag, "onBlueToothError  == " + error);
            if (gattCallback != null) {
                gattCallback.onError(null);
            }
        }

        @Override
        public void onBLEConnecting(String mac) {
            BleLog.e(tag, "onBLEConnecting  == " + deviceMac);
        }

        @Override
        public void onBLEConnected(BluetoothGatt bluetoothGatt) {
            BleLog.e(tag, "onBLEConnected  == " + deviceMac);
            if (gattCallback != null) {
                // A connected event is reported as services discovered, with a null gatt and a
                // fixed status.
                gattCallback.onServicesDiscovered(null, 3);
            }
        }

        @Override
        public void onServiceDiscover(BluetoothGatt bluetoothGatt, int status) {
            BleLog.e(tag, "onServiceDiscover  == " + status);
            if (gattCallback != null) {
                gattCallback.onGattStatus(null, 2);
            }
            // The bind state comes from the SDK's shared preferences. An unbound device is bound 3
            // seconds later, and the bind flow then continues in bindCodeCallBack. A bound device
            // skips binding and starts the health sync after the same 3 seconds.
            if (!BleSharedPreferences.getInstance().getIsBind()) {
                handler.sendEmptyMessageDelayed(bindMsg, 3000);
            } else {
                handler.sendEmptyMessageDelayed(liveDataMsg, 3000);
            }
        }

        @Override
        public void onBLEDisConnected(String address) {
            BleLog.e(tag, "onBLEDisConnected  == " + address);
            if (gattCallback != null) {
                gattCallback.onError(null);
            }
        }

        @Override
        public void onBLEConnectTimeOut() {
            BleLog.e(tag, "onBLEConnectTimeOut  == " + deviceMac);
            if (gattCallback != null) {
                gattCallback.onError(null);
            }
        }

        @Override
        public void onDataSendTimeOut(byte[] bytes) {
            BleLog.e(tag, "onDataSendTimeOut  == " + deviceMac);
        }

        @Override
        public void onInDfuMode(BleDevice bleDevice) {

        }
    };
    /**
     * The SDK calls this when config sync is requested; it only logs.
     */
    private ISynConfigCallBack synConfigCallBack = new ISynConfigCallBack() {
        @Override
        public void synConfig() {
            BleLog.e(tag, "synConfig  =sex= " + 0);
        }
    };
    /**
     * Activity-sync listener; the completion handler reads today's sleep and sport summaries after
     * the sync ends.
     */
    private IActivityCallBack activityCallBack = new IActivityCallBack() {
        @Override
        public void syncActivityProcessBarReply(int process) {
            BleLog.e(tag, "syncActivityProcessBarReply  == " + process);
        }

        @Override
        public void syncActivityDataCompleteReply() {
            BleLog.e(tag, "syncActivityDataCompleteReply  post== ");
            // Posting moves the database reads onto the handler's thread instead of the SDK
            // callback thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Calendar cal = Calendar.getInstance();
                    // Calendar.MONTH counts from 0, so the adjustment below makes months in 0..11
                    // one-based; for 5 March, month 2 becomes 3 and the query is (year, 3, 5).
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);

                    int day = cal.get(Calendar.DATE);
                    if (month == 12) {
                        month = 0;
                    } else {
                        month = month + 1;
                    }
                    healthSleep healthSleep = ProtocolUtils.getInstance().getHealthSleepByDay(year, month, day);
                    BleLog.e(tag, "sleep size aa== " + healthSleep);

                    ProtocolUtils.getInstance().getHealthSportByDay(year, month, day);
                }

            });

        }

        @Override
        public void syncingActivityDataReply(SportData sportData) {
            BleLog.e(tag, "syncingActivityDataReply  == " + sportData);
        }

        @Override
        public void syncActivityDataTimeOutReply() {
            BleLog.e(tag, "syncActivityDataTimeOutReply  == ");
        }

        @Override
        public void getActivityCountReply(GetActivityCount getActivityCount) {
            BleLog.e(tag, "getActivityCountReply  == " + getActivityCount);
        }
    };

    /**
     * Drives the steps that follow a first bind started by the bindMsg message.
     */
    private IBindCodeCallBack bindCodeCallBack = new IBindCodeCallBack() {
        @Override
        public void bindSuccess() {
            // Mode 1 is recorded after a successful bind; onSysEvt sets mode 0 again when the
            // device reports that the bind was removed.
            ProtocolUtils.getInstance().setBindMode(1);
            ProtocolUtils.getInstance().StartSyncConfigInfo();
            // The 15-second delay lets the config sync started on the line above run before user
            // info is sent.
            handler.sendEmptyMessageDelayed(userInfoMsg, 15000);
        }

        @Override
        public void bindAuth() {
            BleLog.e(tag, "bindAuth  == ");
        }

        @Override
        public void bindFail() {
            BleLog.e(tag, "bindFail  == ");
        }
    };

    /**
     * Receives the SDK's parsed data. Only sleep, sport, heart rate and system events do work;
     * blood pressure and live data are only logged, and the remaining overrides are empty.
     */
    protected ProtocalCallBack protocolCallBack = new ProtocalCallBack() {

        @Override
        public void onSleepData(healthSleep healthSleep, healthSleepAndItems healthSleepAndItems) {
            BleLog.e(tag, "healthSleep  == " + healthSleep);
            // A null record, or a record dated on a different day from today, is dropped without
            // calling deviceCallback.
            if (healthSleep == null) {
                return;
            }
            // Both sides are plain month-dash-day text without zero padding, for example "3-5".
            // The record passes only if its getMonth() and getDay() concatenate to the same text.
            if (!getCurrentMonthDay().equals(healthSleep.getMonth() + "-" + healthSleep.getDay())) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceType", 2);
                // The device gives minutes and the JSON carries seconds. With deep 120, light 300
                // and total 480 minutes, deep is 7200, light 18000, effectDuration 25200, duration
                // 28800 and takeOff 3600.
                jsonObject.put("deepSleep", healthSleep.getDeepSleepMinutes() * 60);//秒
                jsonObject.put("lightSleep", healthSleep.getLightSleepMinutes() * 60);//秒
                jsonObject.put("effectDuration", (healthSleep.getDeepSleepMinutes() * 60 + healthSleep.getLightSleepMinutes() * 60));//有效睡眠时长
                jsonObject.put("duration", healthSleep.getTotalSleepMinutes() * 60);//睡眠时长
                jsonObject.put("takeOff", (healthSleep.getTotalSleepMinutes() * 60) - (healthSleep.getDeepSleepMinutes() * 60 + healthSleep.getLightSleepMinutes() * 60));//清醒时长
                // The timestamps are built from today's local midnight because the record holds
                // only the hour and minute when sleep ended.
                Calendar dayStart = Calendar.getInstance();
                dayStart.set(Calendar.HOUR_OF_DAY, 0);
                dayStart.set(Calendar.MINUTE, 0);
                dayStart.set(Calendar.SECOND, 0);
                dayStart.set(Calendar.MILLISECOND, 0);
                long currentDay = dayStart.getTimeInMillis();
                // An end time of 7:30 gives midnight plus 450 minutes. A total of 480 minutes then
                // puts start_at at 23:30 of the previous day.
                long endTime = currentDay + (healthSleep.getSleepEndedTimeM() + healthSleep.getSleepEndedTimeH() * 60) * 60 * 1000;
                // The multiplication by 60 * 1000 is done in int before it is widened, which is
                // enough for minute counts within a day.
                long startTime = endTime - healthSleep.getTotalSleepMinutes() * 60 * 1000;
                jsonObject.put("start_at", startTime);//开始
                jsonObject.put("end_at", endTime);//结束
                BleLog.e(tag, "healthSleep.getSleepEndedTimeM()  == " + healthSleep.getSleepEndedTimeM());
                BleLog.e(tag, "healthSleep.getSleepEndedTimeH()  == " + healthSleep.getSleepEndedTimeH());
                BleLog.e(tag, "healthSleep.getSleepEndedTimeH()  == " + healthSleep.getTotalSleepMinutes());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sleep, sport and heart-rate results all use operate code 0 and the final flag true;
            // the deviceType key (2, 1 or 8) is the only thing that tells them apart.
            if (null != deviceCallback) {
                deviceCallback.onDataReceived(0, jsonObject.toString(), true);
            }
        }

        @Override
        public void onHealthSport(HealthSport healthSport, HealthSportAndItems healthSportAndItems) {
            BleLog.e(tag, "healthSport  == " + healthSport);

            if (healthSport == null) {
                return;
            }
            if (!getCurrentMonthDay().equals(healthSport.getMonth() + "-" + healthSport.getDay())) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                // Passes the SDK's step, calorie and distance totals through without converting
                // units.
                jsonObject.put("deviceType", 1);
                jsonObject.put("step", healthSport.getTotalStepCount());
                jsonObject.put("calorie", healthSport.getTotalCalory());
                jsonObject.put("dist", healthSport.getTotalDistance());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (null != deviceCallback) {
                deviceCallback.onDataReceived(0, jsonObject.toString(), true);
            }
        }

        @Override
        public void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems healthHeartRateAndItems) {
            BleLog.e(tag, "healthHeartRate  == " + healthHeartRate);

            if (healthHeartRate == null) {
                return;
            }
            if (!getCurrentMonthDay().equals(healthHeartRate.getMonth() + "-" + healthHeartRate.getDay())) {
                return;
            }
            int heartRate;
            try {
                // The broad catch also covers exceptions thrown by deviceCallback, so a failing
                // consumer is only logged here.
                heartRate = healthHeartRate.getSilentHeart();
                BleLog.e(tag, "测试心率返回  " + heartRate);
                JSONObject jsonObject = new JSONObject();
                // Only getSilentHeart() is sent; the per-item readings in healthHeartRateAndItems
                // are ignored.
                jsonObject.put("deviceType", 8);
                jsonObject.put("HeartRate", heartRate);
                if (null != deviceCallback) {
                    deviceCallback.onDataReceived(0, jsonObject.toString(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Blood pressure records are only logged and never reach deviceCallback.
        @Override
        public void onBloodPressed(HealthBloodPressed healthBloodPressed, HealthBloodPressedAndItems healthBloodPressedAndItems) {
            BleLog.e(tag, "onBloodPressed  == " + healthBloodPressed);

        }

        @Override
        public void onLiveData(RealTimeHealthData realTimeHealthData) {
            BleLog.e(tag, "realTimeHealthData  == " + realTimeHealthData);

        }

        // The overrides from here down to onSysEvt are empty, so those SDK replies are dropped
        // without any effect.
        @Override
        public void onActivityData(SportData sportData, int i) {

        }

        @Override
        public void onFuncTable(FunctionInfos functionInfos) {

        }

        @Override
        public void onGps(HealthGps healthGps, List<HealthGpsItem> list) {

        }

        @Override
        public void onSyncGpsProgress(int progress) {

        }

        @Override
        public void syncGpsFinish() {

        }

        @Override
        public void onControlGps(ControlGpsReply controlGpsReply) {

        }

        @Override
        public void onHrSensorParam(HrSensorParam hrSensorParam) {

        }

        @Override
        public void onGsensorParam(GsensorParam gsensorParam) {

        }

        @Override
        public void bloodPressedCalibration(BPCalibrationReply bpCalibrationReply) {

        }

        @Override
        public void bloodPressedMeasureReply(BPMeasureReply bpMeasureReply) {

        }

        @Override
        public void getDeviceSummarySoftInfo(DeviceSummarySoftVersionInfo deviceSummarySoftVersionInfo) {

        }

        @Override
        public void onDeviceParaChanged(DeviceChangedPara deviceChangedPara) {

        }

        @Override
        public void onMacAddr(byte[] mac) {

        }

        @Override
        public void getMacAddressReply(boolean success) {

        }

        @Override
        public void healthData(byte[] data) {

        }

        @Override
        public void onSensorData(byte[] data) {

        }

        @Override
        public void setSportGoalReply(boolean success) {

        }

        @Override
        public void setUserInfoReply(boolean success) {

        }

        @Override
        public void setCustomAntiLostSwitchReply(boolean success) {

        }

        @Override
        public void setCustomAntiLostParaReply(int para, boolean success) {

        }

        @Override
        public void setClockReply(boolean success) {

        }

        @Override
        public void setHandModeReply(boolean success) {

        }

        @Override
        public void setUpHandGestrueReply(boolean success) {

        }

        @Override
        public void setMusicOnoffReply(boolean success) {

        }

        @Override
        public void setMaxHeartRateEarlyWarningReply() {

        }

        @Override
        public void getFitnessData(FitnessData fitnessData) {

        }

        @Override
        public void onDeviceInfo(BasicInfos basicInfos) {

        }

        @Override
        public void onLogData(byte[] data, boolean finished) {

        }

        @Override
        public void onWriteDataToBle(byte[] data) {

        }

        @Override
        public void onSetConnParam(ConnParamReply connParamReply) {

        }

        @Override
        public void onSysEvt(int evtBase, int evtType, int error, int value) {
            BleLog.e(tag, "evt_type  == " + evtType + "  evt_base===" + evtBase);
            // Only BIND_CMD_REMOVE is handled. It resets the SDK bind mode to 0, reversing the
            // setBindMode(1) in bindSuccess.
            switch (ProtocolEvt.valueOf(evtType)) {
                case BIND_CMD_REMOVE:
                    BleLog.e(tag, "BIND_CMD_REMOVE  == " + evtType);
                    ProtocolUtils.getInstance().setBindMode(0);
                    break;
            }

        }

        // The overrides from here to the end of the listener are empty, so these GPS and
        // switch-data callbacks have no effect.
        @Override
        public void onGetHotStartGpsPara(GpsHotStartParam gpsHotStartParam) {

        }

        @Override
        public void onGetGpsStatus(GpsStatus gpsStatus) {

        }

        @Override
        public void onSetHotStartGpsPara(boolean b) {

        }

        @Override
        public void onGetGpsInfo(GPSInfo gpsInfo) {

        }

        @Override
        public void onSwitchDataBleRestore(SwitchDataBleRestore dataBleRestore, int index) {

        }

        @Override
        public void onSwitchDataAppRestore(SwitchDataAppRestoreReply dataAppRestore, int index) {

        }

        @Override
        public void onSwitchDataAppBleRestore(SwitchDataAppBleRestore dataAppBleRestore, int index) {

        }

        @Override
        public void onSwitchDataBlePause(SwitchDataBlePause dataBlePause, int index) {

        }

        @Override
        public void onSwitchDataAppPause(SwitchDataAppPauseReply dataAppPause, int index) {

        }

        @Override
        public void onSwitchDataAppBlePause(SwitchDataAppBlePause dataAppBlePause, int index) {

        }

        @Override
        public void onSwitchDataBleStart(SwitchDataBleStart dataBleStart, int index) {

        }

        @Override
        public void onSwitchDataAppStart(SwitchDataAppStartReply dataAppStart, int index) {

        }


        @Override
        public void onSwitchDataAppIng(SwitchDataAppIngReply dataAppIng, int index) {

        }

        @Override
        public void onSwitchDataAppEnd(SwitchDataAppEndReply dataAppEnd, int index) {

        }

        @Override
        public void onSwitchDataBleIng(SwitchDataBleIng dataBleIng, int index) {

        }

        @Override
        public void onSwitchDataBleEnd(SwitchDataBleEnd dataBleEnd, int index) {

        }

        @Override
        public void onSwitchDataAppBleEnd(SwitchDataAppBleEnd dataAppBleEnd, int index) {

        }

    };

    /**
     * 此方法可以重置一些值
     */
    @Override
    public void setDeviceInfo(String name, String address) {
        // Passes through the two overrides below so that deviceMac here changes too; connect2
        // reads that field on the unbound path.
        super.setDeviceInfo(name, address);
        BleLog.e(tag, "deviceName   " + name);
        BleLog.e(tag, "deviceMac  " + address);
        addDeviceName(name);
        setDeviceMac(address);
    }

    @Override
    public void addDeviceName(String deviceName) {
        // The superclass keeps its own copy, and this object also keeps a local mirror for logging
        // and connecting.
        super.addDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void setDeviceMac(String mac) {
        // connect2 passes this value to ProtocolUtils.connect, so it must be set before connecting
        // an unbound device.
        super.setDeviceMac(mac);
        this.deviceMac = mac;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void scan(final IScanCallback scanCallback, long millis) {
        this.scanCallback = scanCallback;
        scanResults.clear();
        ProtocolUtils.getInstance().setScanDeviceListener(new BleScanTool.ScanDeviceListener() {
            @Override
            public void onFind(BleDevice bleDevice) {
                BleLog.e(tag, "onSearchOneDevice,name:" + bleDevice.mDeviceName + " mac:" + bleDevice.mDeviceAddress);
                String name = bleDevice.mDeviceName;
                // Devices whose name contains "voactive" are skipped. A null name is not filtered
                // and becomes part of the key as the text "null".
                if (name != null && name.contains("voactive")) {
                    return;
                }
                String mac = bleDevice.mDeviceAddress;

                HashMap<String, Object> scanStatus = new HashMap<>();
                // The key "device" is always null because the SDK gives only a name and address,
                // not a BluetoothDevice.
                scanStatus.put("device", null);
                scanStatus.put("name", name);
                scanStatus.put("mac", mac);

                // Keys take the form name:mac, so a device found again under the same name is
                // ignored. The callback gets the whole map, not just the new entry, each time a
                // device is added.
                if (!scanResults.containsKey(name + ":" + mac)) {
                    scanResults.put(name + ":" + mac, scanStatus);
                    if (null != scanCallback) {
                        scanCallback.onDeviceFound(scanResults);
                    }
                }

            }

            @Override
            public void onFinish() {
                // The map is delivered again when the SDK finishes scanning, and a third time when
                // the timer fires. Consumers must therefore handle the same results more than
                // once.
                if (null != scanCallback) {
                    scanCallback.onDeviceFound(scanResults);
                }
            }
        });
        ProtocolUtils.getInstance().scanDevices(true);
        // A millis of 0 posts the stop straight away, so the scan ends as soon as the handler
        // thread runs the task.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProtocolUtils.getInstance().scanDevices(false);
                if (null != scanCallback) {
                    scanCallback.onDeviceFound(scanResults);
                }
            }
        }, millis);


    }

    @Override
    public void connect2(MMBleGattCallback gattCallback, IScanCallback scanCallback, Activity activity, View view) {
        this.gattCallback = gattCallback;
        this.scanCallback = scanCallback;
        // A bound device is reconnected through the SDK's saved state, and unConnect is set to
        // true, which disconnect sets back to false. An unbound device is connected by deviceMac,
        // which setDeviceInfo must have set.
        if (BleSharedPreferences.getInstance().getIsBind()) {
            ProtocolUtils.getInstance().reConnect();
            com.veryfit.multi.ble.BleManager.getInstance().unConnect = true;
        } else {
            ProtocolUtils.getInstance().connect(deviceMac);
        }
    }

    /**
     * Returns the local date as month-day without padding: 5 March gives "3-5". The three
     * protocolCallBack filters compare records against this text.
     */
    private String getCurrentMonthDay() {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);

        int day = cal.get(Calendar.DATE);
        if (month == 12) {
            month = 0;
        } else {
            month = month + 1;
        }
        return month + "-" + day;
    }


    @Override
    public void startRead(IDeviceCallback callback) {
        this.deviceCallback = callback;
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] b) {
        this.deviceCallback = callback;
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] b) {
        this.deviceCallback = callback;
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        this.deviceCallback = callback;
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        this.deviceCallback = callback;
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        this.deviceCallback = callback;
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        this.deviceCallback = callback;
    }

    /**
     * Only logs; the SDK scan stops only through the timer posted in scan.
     */
    @Override
    public void stopScan() {
        BleLog.e(tag, "stopScanBluetooth 1 ");
    }

    @Override
    public String parseData(int operate, String data) {
        return null;
    }
}
