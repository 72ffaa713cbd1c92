/*
 * Adapts the generic DeviceInfo contract to a band driven through the veryfit ProtocolUtils
 * singleton. Scanning, connecting, binding, sending user info and pulling health records are
 * delegated to that SDK, and its callbacks are turned into this program's MMBleGattCallback,
 * IScanCallback and IDeviceCallback events. After connect2 starts a connection, onServiceDiscover
 * begins a chain of delayed messages on handler10. An unbound band gets setBind, whose bindSuccess
 * schedules setUserinfo 15 s later, which then schedules StartSyncHealthData 8 s later; an already
 * bound band goes straight to the sync after 3 s. Sleep, sport and heart-rate records dated today
 * are forwarded as JSON strings to the last IDeviceCallback handed to any start or stop method.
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
 * Device adapter that talks to the band through the veryfit SDK.
 */
public class DonghaSdkInfo extends DeviceInfo{
    /**
     * Log tag shared by every BleLog call in this class and its anonymous listeners.
     */
    private final String tag = DonghaSdkInfo.class.getSimpleName();
    private IScanCallback scanCallback;
    private MMBleGattCallback gattCallback;
    /**
     * Local copies of the name and MAC last passed to addDeviceName and setDeviceMac. deviceMac8
     * is the address connect2 hands to the SDK, so setDeviceInfo or setDeviceMac must run first;
     * until then both hold the empty string the constructor passes to the base class.
     */
    private String deviceName = "";
    private String deviceMac8 = "";
    /**
     * Receiver for the JSON health records; it stays null, and records are dropped, until one of
     * the start or stop methods below assigns it.
     */
    private IDeviceCallback deviceCallback;
    /**
     * Message codes for handler10. They are constant expressions, so they can serve as switch
     * labels in handleMessage.
     */
    private final int msgBind = 10;
    private final int msgSetUserInfo = 11;
    private final int msgStartSync = 12;

    /**
     * Initialises the SDK and Stetho only when the static BleManager.debugEnabled flag is still
     * false, then sets the flag, so later instances skip that setup. It then pushes the empty name
     * and MAC into the base class and registers this instance's SDK listeners, so callbacks can
     * arrive as soon as construction ends.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public DonghaSdkInfo(Context context , MMBluetooth bluetooth) {
        super(context ,bluetooth);
        this.context = context;
        BleManager.getInstance();
        if(!BleManager.debugEnabled){
            ProtocolUtils.getInstance().init(context.getApplicationContext() , true);
            Stetho.initializeWithDefaults(context.getApplicationContext());
            BleManager.getInstance();
            BleManager.debugEnabled = true;
        }
        addDeviceName(deviceName);
        setDeviceMac(deviceMac8);
        BleLog.e(tag , "DonghaSdkInfo   " + deviceName);
        registerListeners();
    }
    /**
     * Builds an adapter with no MMBluetooth; the base class receives null for it.
     */
    public DonghaSdkInfo(Context context){
        this(context , null);
    }

    /**
     * Hands this instance's bind, config-sync, connection and protocol callbacks to the
     * ProtocolUtils singleton. The anonymous-class fields it passes are declared below it, but
     * Java runs field initialisers before the constructor body, so none is null when the
     * constructor calls this method.
     */
    private void registerListeners(){

        ProtocolUtils.getInstance().setIBindCodeCallBack(bindCodeCallBack);
        ProtocolUtils.getInstance().setISynConfigCallBack(synConfigCallBack);
        ProtocolUtils.getInstance().setBleListener(bleListener);
        ProtocolUtils.getInstance().setProtocalCallBack(protocolCallBack);
        BleLog.e(tag , "initListener   " );
    }
    /**
     * Maps SDK connection events onto gattCallback, which connect2 sets; events that arrive before
     * that are only logged. Errors, disconnects and connect timeouts all become onError with a
     * null gatt.
     */
    private AppBleListener bleListener = new AppBleListener() {
        @Override
        public void onBlueToothError(int errorId) {
            BleLog.e(tag , "onBlueToothError  == " + errorId);
            if(gattCallback != null){
                gattCallback.onError(null);
            }
        }

        @Override
        public void onBLEConnected(BluetoothGatt bluetoothGatt) {
            // The SDK's gatt object is not passed on; the callback receives null plus the fixed
            // status value shown.
            BleLog.e(tag , "onBLEConnected  == " + deviceMac8);
            if(gattCallback != null){
                gattCallback.onServicesDiscovered(null, 3);
            }
        }

        @Override
        public void onBLEConnecting(String mac) {
            BleLog.e(tag , "onBLEConnecting  == " + deviceMac8);
        }

        @Override
        public void onServiceDiscover(BluetoothGatt gatt, int status) {
            BleLog.e(tag , "onServiceDiscover  == " + status);
            if(gattCallback != null){
                gattCallback.onGattStatus(null, 2);
            }
            // The persisted bind flag picks the next step 3 s after service discovery: msgBind
            // starts pairing, msgStartSync goes straight to pulling data. Both are delayed
            // messages, so disconnect can still cancel them.
            if(!BleSharedPreferences.getInstance().getIsBind()){
                handler10.sendEmptyMessageDelayed(msgBind , 3000);
            }else {
                handler10.sendEmptyMessageDelayed(msgStartSync , 3000);
            }

        }

        @Override
        public void onInDfuMode(BleDevice bleDevice) {

        }

        @Override
        public void onBLEDisConnected(String mac) {
            BleLog.e(tag , "onBLEDisConnected  == " + mac);
            if(gattCallback != null){
                gattCallback.onError(null);
            }
        }

        @Override
        public void onBLEConnectTimeOut() {
            BleLog.e(tag , "onBLEConnectTimeOut  == " + deviceMac8);
            if(gattCallback != null){
                gattCallback.onError(null);
            }
        }

        @Override
        public void onDataSendTimeOut(byte[] timeOutData) {
            BleLog.e(tag , "onDataSendTimeOut  == " + deviceMac8);

        }
    };
    /**
     * Registered so the SDK has a config-sync listener; the notification itself triggers nothing.
     */
    private ISynConfigCallBack synConfigCallBack = new ISynConfigCallBack() {
        @Override
        public void synConfig() {

        }
    };

    /**
     * Pending bind, user-info and sync messages are removed first, so a delayed step cannot fire
     * against the device after disconnecting. The SDK is then told to drop the link, its own
     * BleManager unConnect flag is reset and stored bond information is cleared, so the next
     * connection goes through binding again.
     */
    @Override
    public void disconnect() {
        handler10.removeMessages(msgBind);
        handler10.removeMessages(msgSetUserInfo);
        handler10.removeMessages(msgStartSync);
        ProtocolUtils.getInstance().setUnConnect();
        com.veryfit.multi.ble.BleManager.getInstance().unConnect = false;
        ProtocolUtils.getInstance().clearBondInfo();
    }

    /**
     * Routes the id and MAC through the two overridden setters so the local copies used by
     * connect2 stay in step with the base class.
     */
    @Override
    public void setDeviceInfo(String deviceId, String deviceMac) {
        super.setDeviceInfo(deviceId , deviceMac);
        BleLog.e(tag , "deviceName   " + deviceId);
        BleLog.e(tag , "deviceMac  " + deviceMac);
        addDeviceName(deviceId);
        setDeviceMac(deviceMac);
    }

    /**
     * Keeps the base class and the local deviceName field holding the same value.
     */
    @Override
    public void addDeviceName(String deviceName) {
        super.addDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    /**
     * Keeps the base class and deviceMac8 in step, since connect2 reads only deviceMac8.
     */
    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac8 = deviceMac;
    }

    /**
     * Starts an SDK scan and stops it after scanTime milliseconds through handler10. Results go
     * into the inherited scanResults map, keyed by "name:mac", and the whole map is passed to the
     * callback on every new device, on the SDK's finish event and when the timer expires. The
     * listener uses the scanCallback parameter, not the field.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void scan(final IScanCallback scanCallback, long scanTime) {
        this.scanCallback = scanCallback;
        // Emptied first so each scan reports only devices seen during that run.
        scanResults.clear();
        BleLog.e(tag , "scanBluetooth   " );
        ProtocolUtils.getInstance().setScanDeviceListener(new BleScanTool.ScanDeviceListener() {
            @Override
            public void onFind(BleDevice bleDevice) {
                BleLog.e(tag, "onSearchOneDevice,name:" + bleDevice.mDeviceName + " mac:" + bleDevice.mDeviceAddress);
                String deviceName = bleDevice.mDeviceName;
                // Devices whose advertised name contains "voactive" are skipped; a null name
                // passes this check and is keyed as "null:mac".
                if(deviceName != null && deviceName.contains("voactive")){
                    return;
                }
                String deviceAddress = bleDevice.mDeviceAddress;
                // Each entry carries no BluetoothDevice object, only the name and MAC, under the
                // keys "device", "name" and "mac".
                HashMap<String, Object> map = new HashMap<>();
                map.put("device" , null);
                map.put("name" , deviceName);
                map.put("mac" , deviceAddress);
                // Repeated advertisements of the same name and MAC are ignored, so the callback
                // fires once per new device rather than once per packet.
                if(!scanResults.containsKey(deviceName + ":" + deviceAddress)){
                    scanResults.put(deviceName + ":" + deviceAddress , map);
                    if(scanCallback != null){
                        scanCallback.onDeviceFound(scanResults);
                    }
                }
            }

            // The SDK's own end-of-scan event also pushes the current map, so the callback can
            // receive the same map again when the timer below runs.
            @Override
            public void onFinish() {
                if(scanCallback != null){
                    scanCallback.onDeviceFound(scanResults);
                }
            }
        });
        ProtocolUtils.getInstance().scanDevices(true);
        // The stop is only scheduled here; stopScan does not cancel it, so the SDK scan runs for
        // the full scanTime.
        handler10.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProtocolUtils.getInstance().scanDevices(false);
                if(scanCallback != null){
                    scanCallback.onDeviceFound(scanResults);
                }
            }
        } , scanTime);
    }

    /**
     * Stores both callbacks for the SDK listeners to use and asks the SDK to connect to
     * deviceMac8. The activity and view are not used, and the outcome arrives later through
     * bleListener.
     */
    @Override
    public void connect2(MMBleGattCallback gattCallback, IScanCallback scanCallback, Activity activity, View connectionContainer) {
        this.gattCallback = gattCallback;
        this.scanCallback = scanCallback;
        ProtocolUtils.getInstance().connect(deviceMac8);
        BleLog.e(tag , " connectDevice finisg== " + deviceMac8);
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that builds this object. It executes the bind, user-info and sync steps in the order
     * described at the top of the file, each scheduled by the step before it.
     */
    private Handler handler10 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case msgBind:
                    ProtocolUtils.getInstance().setBind();
                    break;
                case msgSetUserInfo:
                    BleLog.e(tag , "SETUSERINFO   "   );
                    String deviceInfo = "11ab";
                    // Birth date 1990-01-01, gender 0 and the "11ab" string are fixed; only height
                    // and weight come from the inherited person object, which must be non-null by
                    // the time this message runs.
                    int begin_year = 1990;
                    int begin_month = 1;
                    int begin_day = 1;
                    int height = person.getHeight();
                    int weight = person.getWeight();
                    int gender = 0;
                    ProtocolUtils.getInstance().setUserinfo(deviceInfo , begin_year , begin_month , begin_day , height , weight , gender);
                    // Health sync is queued 8 s after user info is sent rather than started in the
                    // same call.
                    handler10.sendEmptyMessageDelayed(msgStartSync, 8000);
                    break;
                // Reached either directly from onServiceDiscover for a bound band or from the
                // user-info step; records arrive later through protocolCallBack.
                case msgStartSync:
                    BleLog.e(tag , "GETLIVEDATA   "   );
                    ProtocolUtils.getInstance().StartSyncHealthData();
                    break;
            }
        }
    };
    /**
     * When the activity sync completes, asks the SDK for today's sleep and sport records on
     * handler10's thread; the other callbacks only log.
     */
    private IActivityCallBack  activityCallBack = new IActivityCallBack() {
        @Override
        public void syncActivityProcessBarReply(int process) {
            BleLog.e(tag, "syncActivityProcessBarReply  == " + process);
        }

        @Override
        public void syncActivityDataCompleteReply() {
            BleLog.e(tag, "syncActivityDataCompleteReply  post== " );
            handler10.post(new Runnable() {
                @Override
                public void run() {
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DATE);
                    if (month == 12) {
                        month = 0;
                    } else {
                        // Calendar.MONTH counts from 0, so adding one gives the 1-to-12 month the
                        // SDK day queries take; March is read as 2 and sent as 3.
                        month = month + 1;
                    }
                    ProtocolUtils.getInstance().getHealthSleepByDay( year , month, day);
                    ProtocolUtils.getInstance().getHealthSportByDay( year , month, day );
                }
            });

        }

        @Override
        public void syncingActivityDataReply(SportData sportData) {
            BleLog.e(tag, "syncingActivityDataReply  == " + sportData);
        }

        @Override
        public void syncActivityDataTimeOutReply() {
            BleLog.e(tag, "syncActivityDataTimeOutReply  == " );
        }

        @Override
        public void getActivityCountReply(GetActivityCount getActivityCount) {
            BleLog.e(tag, "getActivityCountReply  == " + getActivityCount);
        }
    };
    /**
     * On a successful bind the band is marked bound, its configuration sync starts, and user info
     * is scheduled 15 s later; auth and failure events only log.
     */
    private IBindCodeCallBack bindCodeCallBack = new IBindCodeCallBack() {
        @Override
        public void bindSuccess() {
            ProtocolUtils.getInstance().setBindMode(1);
            ProtocolUtils.getInstance().StartSyncConfigInfo();
            handler10.sendEmptyMessageDelayed(msgSetUserInfo , 15000);
        }

        @Override
        public void bindAuth() {
            BleLog.e(tag, "bindAuth  == " );
        }

        @Override
        public void bindFail() {
            BleLog.e(tag, "bindFail  == " );
        }
    };
    /**
     * Turns SDK health records into JSON for deviceCallback. Sleep, sport and heart-rate records
     * not dated today are dropped, and most other events are ignored. Every record is sent as
     * onDataReceived(0, json, true).
     */
    protected ProtocalCallBack protocolCallBack = new ProtocalCallBack() {

        @Override
        public void healthData(byte[] bytes) {
        }

        @Override
        public void onMacAddr(byte[] bytes) {
        }

        // Builds a deviceType 2 record with durations converted from minutes to seconds. Example:
        // total 480, deep 120, light 300 gives duration 28800, effectDuration 25200 and takeOff
        // 3600, the part of total sleep that is neither deep nor light.
        @Override
        public void onSleepData(healthSleep healthSleep, healthSleepAndItems healthSleepAndItems) {
            BleLog.e(tag, "healthSleep  == " + healthSleep);
            if(healthSleep == null){
                return;
            }
            // The record's month and day are joined as "month-day" and compared as strings with
            // getCurrentMonthDay, so both must use the same unpadded format.
            String time = healthSleep.getMonth()+"-"+healthSleep.getDay();
            String timeToday = getCurrentMonthDay();
            if(!timeToday.equals(time)){
                return;
            }
            JSONObject jsonObject =new JSONObject();
            try {
                jsonObject.put("deviceType", 2);
                jsonObject.put("deepSleep", healthSleep.getDeepSleepMinutes()*60);
                jsonObject.put("lightSleep", healthSleep.getLightSleepMinutes()*60);
                jsonObject.put("effectDuration", healthSleep.getDeepSleepMinutes()*60+healthSleep.getLightSleepMinutes()*60);
                jsonObject.put("duration", healthSleep.getTotalSleepMinutes()*60);
                jsonObject.put("takeOff", (healthSleep.getTotalSleepMinutes()*60)-(healthSleep.getDeepSleepMinutes()*60+healthSleep.getLightSleepMinutes()*60));
                long timeTemp ;
                // today's sleep end time in milliseconds
                Calendar endCal = Calendar.getInstance();
                // The end time combines today's date with the record's end hour and minute. A
                // record ending 07:30 with 480 minutes total gets end_at today 07:30 and start_at
                // 23:30 on the previous day.
                endCal.set(Calendar.HOUR_OF_DAY, healthSleep.getSleepEndedTimeH());
                endCal.set(Calendar.MINUTE, healthSleep.getSleepEndedTimeM());
                endCal.set(Calendar.SECOND, 0);
                endCal.set(Calendar.MILLISECOND, 0);
                timeTemp = endCal.getTimeInMillis();
                // The minutes-to-milliseconds product is computed in int before being subtracted
                // from the long end time.
                long startTime = timeTemp-healthSleep.getTotalSleepMinutes()*60*1000;
                jsonObject.put("start_at", startTime);
                jsonObject.put("end_at", timeTemp);
                BleLog.e(tag, "healthSleep.getSleepEndedTimeM()  == " + healthSleep.getSleepEndedTimeM() );
                BleLog.e(tag, "healthSleep.getSleepEndedTimeH()  == " + healthSleep.getSleepEndedTimeH() );
                BleLog.e(tag, "healthSleep.getSleepEndedTimeH()  == " + healthSleep.getTotalSleepMinutes() );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This call is outside the try, so if a put failed, the partly filled object is still
            // sent.
            if(deviceCallback != null){
                deviceCallback.onDataReceived(0 , jsonObject.toString() , true);
            }
        }

        // Builds a deviceType 1 record of steps, calories and distance exactly as the SDK reports
        // them, with no unit conversion, and only for today's record.
        @Override
        public void onHealthSport(HealthSport healthSport, HealthSportAndItems healthSportAndItems) {
            BleLog.e(tag, "healthSport  == " + healthSport);
            if(healthSport == null){
                return;
            }
            String time = healthSport.getMonth()+"-"+healthSport.getDay();
            String timeToday = getCurrentMonthDay();
            BleLog.e(tag, "timeToday  == " + timeToday);
            BleLog.e(tag, "time  == " + time);
            if(!timeToday.equals(time)){
                return;
            }
            JSONObject jsonObject =new JSONObject();
            try {
                jsonObject.put("deviceType", 1);
                jsonObject.put("step", healthSport.getTotalStepCount());
                jsonObject.put("calorie", healthSport.getTotalCalory());
                jsonObject.put("dist", healthSport.getTotalDistance());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(deviceCallback != null){
                deviceCallback.onDataReceived(0 , jsonObject.toString() , true);
            }
        }

        // Sends only the resting heart value as a deviceType 8 record. The catch covers JSON
        // errors and any exception thrown by the callback.
        @Override
        public void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems healthHeartRateAndItems) {
            BleLog.e(tag, "healthHeartRate  == " + healthHeartRate);
            if(healthHeartRate == null){
                return;
            }
            String timeToday = getCurrentMonthDay();
            String time = healthHeartRate.getMonth()+"-"+healthHeartRate.getDay();
            if(!timeToday.equals(time)){
                return;
            }
            try {
                int silentHeart = healthHeartRate.getSilentHeart();
                BleLog.e(tag, "\u6d4b\u8bd5\u5fc3\u7387\u8fd4\u56de  " + silentHeart);
                JSONObject jsonObject =new JSONObject();
                jsonObject.put("deviceType", 8);
                jsonObject.put("HeartRate", silentHeart);
                if(deviceCallback != null){
                    deviceCallback.onDataReceived(0 , jsonObject.toString() , true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGps(HealthGps healthGps, List<HealthGpsItem> list) {

        }

        @Override
        public void onActivityData(SportData sportData, int i) {
        }

        @Override
        public void onLogData(byte[] bytes, boolean b) {
        }

        @Override
        public void onSensorData(byte[] bytes) {

        }

        @Override
        public void getMacAddressReply(boolean b) {
        }

        @Override
        public void setUserInfoReply(boolean b) {
        }

        @Override
        public void setClockReply(boolean b) {
        }

        @Override
        public void setUpHandGestrueReply(boolean b) {
        }

        @Override
        public void setCustomAntiLostSwitchReply(boolean b) {
        }

        @Override
        public void setMaxHeartRateEarlyWarningReply() {
        }

        @Override
        public void setCustomAntiLostParaReply(int i, boolean b) {
        }

        @Override
        public void setHandModeReply(boolean b) {
        }

        @Override
        public void setMusicOnoffReply(boolean b) {
        }

        @Override
        public void setSportGoalReply(boolean b) {
        }

        @Override
        public void getFitnessData(FitnessData fitnessData) {

        }

        @Override
        public void getDeviceSummarySoftInfo(DeviceSummarySoftVersionInfo deviceSummarySoftVersionInfo) {

        }

        @Override
        public void onFuncTable(FunctionInfos functionInfos) {
        }

        @Override
        public void onDeviceInfo(BasicInfos basicInfos) {
        }

        @Override
        public void onHrSensorParam(HrSensorParam hrSensorParam) {
        }

        @Override
        public void onGsensorParam(GsensorParam gsensorParam) {
        }
        @Override
        public void onLiveData(RealTimeHealthData realTimeHealthData) {
            BleLog.e(tag, "realTimeHealthData  == " + realTimeHealthData);
        }

        @Override
        public void onBloodPressed(HealthBloodPressed healthBloodPressed, HealthBloodPressedAndItems healthBloodPressedAndItems) {
            BleLog.e(tag, "onBloodPressed  == " + healthBloodPressed);
        }

        @Override
        public void onGetGpsStatus(GpsStatus gpsStatus) {

        }

        @Override
        public void onControlGps(ControlGpsReply controlGpsReply) {

        }

        @Override
        public void onSyncGpsProgress(int progress) {

        }

        @Override
        public void syncGpsFinish() {

        }

        @Override
        public void onGetGpsInfo(GPSInfo gpsInfo) {

        }

        // Only the BIND_CMD_REMOVE event has an effect: the SDK's bind mode is set to 0, the
        // opposite of the 1 set in bindSuccess. Other event types are only logged.
        @Override
        public void onSysEvt(int msgType, int value, int status, int arg) {
            BleLog.e(tag, "evt_type  == " + value+"  evt_base==="+msgType);
            // The event is identified from value, not msgType; the logged names "evt_type" and
            // "evt_base" follow the same split.
            ProtocolEvt evt_type = ProtocolEvt.valueOf(value);
            switch (evt_type) {
                case BIND_CMD_REMOVE:
                    BleLog.e(tag, "BIND_CMD_REMOVE  == " + value);
                   {
                       ProtocolUtils.getInstance().setBindMode(0);
                   }
                    break;
            }
        }

        @Override
        public void onDeviceParaChanged(DeviceChangedPara deviceChangedPara) {

        }
        @Override
        public void onWriteDataToBle(byte[] bytes) {

        }

        @Override
        public void onSetHotStartGpsPara(boolean success) {

        }

        @Override
        public void onGetHotStartGpsPara(GpsHotStartParam gpsHotStartParam) {

        }

        @Override
        public void onSwitchDataBleEnd(SwitchDataBleEnd switchData, int status) {

        }

        @Override
        public void onSwitchDataBleIng(SwitchDataBleIng switchData, int status) {

        }

        @Override
        public void onSwitchDataBlePause(SwitchDataBlePause switchData, int status) {

        }

        @Override
        public void onSwitchDataBleRestore(SwitchDataBleRestore switchData, int status) {

        }

        @Override
        public void onSwitchDataBleStart(SwitchDataBleStart switchData, int status) {

        }

        @Override
        public void onSetConnParam(ConnParamReply connParamReply) {

        }

        @Override
        public void onSwitchDataAppEnd(SwitchDataAppEndReply reply, int status) {

        }

        @Override
        public void onSwitchDataAppIng(SwitchDataAppIngReply reply, int status) {

        }

        @Override
        public void onSwitchDataAppBlePause(SwitchDataAppBlePause switchData, int status) {

        }

        @Override
        public void onSwitchDataAppBleEnd(SwitchDataAppBleEnd switchData, int status) {

        }

        @Override
        public void onSwitchDataAppBleRestore(SwitchDataAppBleRestore switchData, int status) {

        }

        @Override
        public void onSwitchDataAppPause(SwitchDataAppPauseReply reply, int status) {

        }

        @Override
        public void onSwitchDataAppRestore(SwitchDataAppRestoreReply reply, int status) {

        }

        @Override
        public void onSwitchDataAppStart(SwitchDataAppStartReply reply, int status) {

        }

        @Override
        public void bloodPressedCalibration(BPCalibrationReply reply) {
        }

        @Override
        public void bloodPressedMeasureReply(BPMeasureReply reply) {

        }

    };
    /**
     * Builds today's date as "month-day" with a 1-based month and no zero padding, for example
     * "3-5" for March 5, to match against the date fields of SDK records.
     */
    private String getCurrentMonthDay(){
        String time = "";
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        if (month == 12) {
            month = 0;
        } else {
            month = month + 1;
        }
        int day = cal.get(Calendar.DATE);
        time = month+"-"+day;
        return time;
    }
    /**
     * All start and stop methods only replace deviceCallback, so the most recent one decides where
     * health records go; none of them reads or writes the band, and the data arrays are unused.
     */
    @Override
    public void startRead(IDeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void startWrite(IDeviceCallback deviceCallback, final byte[] data) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void stopWrite(IDeviceCallback deviceCallback, final byte[] data) {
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

    /**
     * Logs only; the SDK scan stops when the timer set in scan expires.
     */
    @Override
    public void stopScan() {
        BleLog.e(tag , "stopScanBluetooth 1 " );
    }

    /**
     * Always returns null regardless of type or json, since records are already converted to JSON
     * in protocolCallBack.
     */
    @Override
    public String parseData(int type, String json) {
        return null;
    }
}
