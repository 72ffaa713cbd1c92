/*
 * Bridges a wristband driven through the veryfit ProtocolUtils singleton into the app's DeviceInfo
 * interface, turning connection events, bind results and synced health records into callback calls
 * and JSON strings. Scanning hands a map keyed by name and MAC to an IScanCallback; connect2
 * either reconnects a bound device or connects by the stored MAC. After service discovery a
 * Handler runs delayed steps in order: bind, then config sync on bind success, user info 15 s
 * later and health sync 8 s after that, while an already bound device goes straight to health
 * sync. Sport, sleep and heart-rate records dated today are forwarded as JSON to the last
 * IDeviceCallback stored.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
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
 * The listeners and handler8 are field initializers, which run after the DeviceInfo constructor
 * and before the constructor body, so registerListeners always sees non-null objects. handler8
 * uses the no-argument Handler constructor, which binds to the Looper of the constructing thread,
 * so instances must be created on a thread that has one.
 */
public class DonghaLiteSdkInfo extends DeviceInfo {

    private final String tag = DonghaLiteSdkInfo.class.getSimpleName();
    /**
     * Both start empty and are overwritten through addDeviceName and setDeviceMac; deviceMac6 is
     * the address connect2 passes to ProtocolUtils.connect for an unbound device, so setDeviceInfo
     * or setDeviceMac has to run before that connect.
     */
    private String deviceName = "";
    private String deviceMac6 = "";
    private IScanCallback scanCallback;
    /**
     * Receives the connection events translated by bleListener; it stays null until connect2
     * stores it, and every event is dropped while it is null.
     */
    private MMBleGattCallback gattCallback;
    /**
     * Single sink for all health JSON; each start and stop method below replaces it, so whichever
     * of them was called last receives every later record.
     */
    private IDeviceCallback deviceCallback;

    /**
     * What codes for handler8: msgBind and msgLiveData are posted from onServiceDiscover,
     * msgUserInfo from bindSuccess, and msgLiveData again after user info is sent.
     */
    private final int msgBind = 10;
    private final int msgUserInfo = 11;
    private final int msgLiveData = 12;
    private final int msgHeartRate = 13;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public DonghaLiteSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        this.context = context;
        // The flag lives on the app-wide BleManager singleton; the first instance that finds it
        // false initialises ProtocolUtils and Stetho with the application context and sets it, so
        // later instances skip this and only register listeners.
        if (!BleManager.getInstance().debugEnabled) {
            ProtocolUtils.getInstance().init(context.getApplicationContext(), true);
            Stetho.initializeWithDefaults(context.getApplicationContext());
            BleManager.getInstance().debugEnabled = true;
        }
        // Pushes the empty initial name and MAC through the overrides so the superclass and these
        // two fields agree from the start.
        addDeviceName(deviceName);
        setDeviceMac(deviceMac6);
        BleLog.e(tag, "DonghaSdkInfo   " + deviceName);
        // Hands this object's listeners to the shared ProtocolUtils instance; the bind, config,
        // connection and protocol events handled in this class arrive only through these
        // registrations.
        registerListeners();
    }

    public DonghaLiteSdkInfo(Context context) {
        this(context, null);
    }

    private void registerListeners() {
        ProtocolUtils.getInstance().setIBindCodeCallBack(bindCodeCallBack);
        ProtocolUtils.getInstance().setISynConfigCallBack(synConfigCallBack);
        ProtocolUtils.getInstance().setBleListener(bleListener);
        ProtocolUtils.getInstance().setProtocalCallBack(protocolCallBack);
        BleLog.e(tag, "initListener   ");
    }

    @Override
    public void disconnect() {
        ProtocolUtils.getInstance().setUnConnect();
        // This is the SDK's own BleManager, a different class from the imported one holding
        // debugEnabled; disconnect sets unConnect to false, while the bound path of connect2 sets
        // it to true.
        com.veryfit.multi.ble.BleManager.getInstance().unConnect = false;
    }

    @Override
    public void setDeviceInfo(String deviceName, String deviceMac) {
        super.setDeviceInfo(deviceName, deviceMac);
        BleLog.e(tag, "deviceName   " + deviceName);
        BleLog.e(tag, "deviceMac  " + deviceMac);
        // Routing through the two overrides keeps deviceName and deviceMac6 in step with what the
        // superclass stores.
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
        this.deviceMac6 = deviceMac;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void scan(final IScanCallback callback, long duration) {
        this.scanCallback = callback;
        // Clearing the inherited scanResults means each scan reports only devices seen during that
        // scan.
        scanResults.clear();
        BleLog.e(tag, "scanBluetooth   ");
        ProtocolUtils.getInstance().setScanDeviceListener(new BleScanTool.ScanDeviceListener() {

            @Override
            public void onFind(BleDevice data) {
                BleLog.e(tag, "onSearchOneDevice,name:" + data.mDeviceName + " mac:" + data.mDeviceAddress);
                String name = data.mDeviceName;
                // Names containing "voactive" are dropped; a null name passes and is stored under
                // the key "null:" plus the MAC, since string concatenation renders null as "null".
                if (name != null) {
                    if (name.contains("voactive")) {
                        return;
                    }
                }
                String mac = data.mDeviceAddress;
                HashMap<String, Object> map = new HashMap<String, Object>();
                // The entry carries no device object, only name and MAC, so a consumer picks a
                // device by its MAC.
                map.put("device", null);
                map.put("name", name);
                map.put("mac", mac);
                // Duplicates are detected by name plus MAC, so one address seen under two names
                // gives two entries; the callback runs only when a new key is added and always
                // receives the whole map rather than the single device.
                if (!scanResults.containsKey(name + ":" + mac)) {
                    scanResults.put(name + ":" + mac, map);
                    if (callback != null) {
                        callback.onDeviceFound(scanResults);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Together with onFind and the duration timer below, the callback can receive the
                // same map several times for one scan.
                if (callback != null) {
                    callback.onDeviceFound(scanResults);
                }
            }
        });
        ProtocolUtils.getInstance().scanDevices(true);
        // Scanning stops only when this timer fires after duration milliseconds and reports the
        // map a last time; stopScan neither stops scanning nor cancels this timer.
        handler8.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProtocolUtils.getInstance().scanDevices(false);
                if (callback != null) {
                    callback.onDeviceFound(scanResults);
                }
            }
        }, duration);
    }

    /**
     * Translates SDK connection events into MMBleGattCallback calls with a null gatt: connected
     * becomes onServicesDiscovered(null, 3), service discovery becomes onGattStatus(null, 2), and
     * disconnect, connect timeout and Bluetooth error each become onError(null).
     */
    private AppBleListener bleListener = new AppBleListener() {
        @Override
        public void onServiceDiscover(BluetoothGatt gatt, int status) {
            BleLog.e(tag, "onServiceDiscover  == " + status);
            if (gattCallback != null) {
                gattCallback.onGattStatus(null, 2);
            }
            // The stored bind flag chooses the next step three seconds later: an unbound device
            // gets msgBind, which starts the bind, config and user-info chain, while a bound one
            // goes straight to health sync.
            if (!BleSharedPreferences.getInstance().getIsBind()) {
                handler8.sendEmptyMessageDelayed(msgBind, 3000);
            } else {
                handler8.sendEmptyMessageDelayed(msgLiveData, 3000);
            }
        }

        @Override
        public void onInDfuMode(BleDevice device) {

        }

        @Override
        public void onBLEDisConnected(String mac) {
            BleLog.e(tag, "onBLEDisConnected  == " + mac);
            if (gattCallback != null) {
                gattCallback.onError(null);
            }
        }

        @Override
        public void onBLEConnectTimeOut() {
            BleLog.e(tag, "onBLEConnectTimeOut  == " + deviceMac6);
            if (gattCallback != null) {
                gattCallback.onError(null);
            }
        }

        @Override
        public void onBLEConnecting(String mac) {
            BleLog.e(tag, "onBLEConnecting  == " + deviceMac6);
        }

        @Override
        public void onBLEConnected(BluetoothGatt gatt) {
            BleLog.e(tag, "onBLEConnected  == " + deviceMac6);
            if (gattCallback != null) {
                gattCallback.onServicesDiscovered(null, 3);
            }
        }

        @Override
        public void onBlueToothError(int err) {
            BleLog.e(tag, "onBlueToothError  == " + err);
            if (gattCallback != null) {
                gattCallback.onError(null);
            }
        }

        @Override
        public void onDataSendTimeOut(byte[] bytes) {
            BleLog.e(tag, "onDataSendTimeOut  == " + deviceMac6);
        }
    };

    @Override
    public void connect2(MMBleGattCallback gattCallback, IScanCallback callback, Activity activity, View contentView) {
        this.gattCallback = gattCallback;
        this.scanCallback = callback;
        BleLog.e(tag, "connectDevice  == " + deviceMac6);
        BleLog.e(tag, " re init  == " + deviceMac6);
        BleLog.e(tag, " BleSharedPreferences.getInstance().getIsBind()== " + BleSharedPreferences.getInstance().getIsBind());
        // A bound device reconnects through ProtocolUtils without an address argument; only the
        // unbound path reads deviceMac6.
        if (BleSharedPreferences.getInstance().getIsBind()) {
            ProtocolUtils.getInstance().reConnect();
            com.veryfit.multi.ble.BleManager.getInstance().unConnect = true;
        } else {
            ProtocolUtils.getInstance().connect(deviceMac6);
        }

        BleLog.e(tag, " connectDevice finisg== ");
    }

    @Override
    public void stopScan() {
        // Only logs; an active scan keeps running until the timer set in scan fires.
        BleLog.e(tag, "stopScanBluetooth 1 ");
    }

    private String getMonthDayKey() {
        Calendar cd = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding one yields 1 to 12; the key has no zero padding,
        // for example March 5 gives "3-5", and a record matches only if its month and day
        // concatenate to the same text in the default time zone.
        int month = cd.get(Calendar.MONTH);
        month = month == 12 ? 0 : month + 1;
        int day = cd.get(Calendar.DAY_OF_MONTH);
        return month + "-" + day;

    }

    @Override
    public void startRead(IDeviceCallback callback) {
        // This and the following start and stop methods only store the callback; none starts or
        // stops a transfer, and data reaches deviceCallback from protocolCallBack whichever of
        // them was called last.
        this.deviceCallback = callback;
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] data) {
        this.deviceCallback = callback;
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {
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

    @Override
    public String parseData(int propertyTypeId, String propertyValue) {
        // Returns null for every property; values are instead delivered as JSON through
        // IDeviceCallback.
        return null;
    }

    private Handler handler8 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Messages run on handler8's Looper thread, each when its delay expires.
            switch (msg.what) {
                case msgBind:
                    ProtocolUtils.getInstance().setBind();
                    break;
                case msgUserInfo:
                    BleLog.e(tag, "SETUSERINFO   ");
                    // Only height and weight come from the inherited person field; the other
                    // arguments are fixed literals. person must be non-null when this runs, 15
                    // seconds after bindSuccess.
                    ProtocolUtils.getInstance().setUserinfo("11ab", 1990, 1, 1, person.getHeight(), person.getWeight(), 0);
                    // On a first bind, health sync therefore starts about 26 seconds after service
                    // discovery plus the time the bind takes: 3 s, then 15 s, then 8 s.
                    handler8.sendEmptyMessageDelayed(msgLiveData, 8000);
                    break;
                case msgLiveData:
                    BleLog.e(tag, "GETLIVEDATA   ");
                    // For an already bound device this is the only step, reached 3 seconds after
                    // service discovery.
                    ProtocolUtils.getInstance().StartSyncHealthData();
                    break;
                case msgHeartRate:
                    int min = 60;
                    int max = 80;
                    // Math.random is in [0, 1), so multiplying by 21 and adding 60 gives [60, 81)
                    // and the cast truncates to 60 through 80; for example 0.5 gives 70.5, then
                    // 70.
                    int heartRate = (int) (Math.random() * (max - min + 1) + min);
                    JSONObject jo = new JSONObject();
                    try {
                        // Same deviceType 8 and HeartRate keys as the JSON built in
                        // onHealthHeartRate, so the receiver handles both alike.
                        jo.put("deviceType", 8);
                        jo.put("HeartRate", heartRate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (deviceCallback != null) {
                        deviceCallback.onDataReceived(0, jo.toString(), true);
                    }
                    break;
            }
        }
    };

    private ISynConfigCallBack synConfigCallBack = new ISynConfigCallBack() {
        @Override
        public void synConfig() {
            BleLog.e(tag, "synConfig  =sex= " + 0);
        }
    };

    /**
     * Reacts when activity sync completes by posting to handler8, so the day queries run on the
     * handler's thread rather than the SDK's callback thread.
     */
    private IActivityCallBack activityCallBack = new IActivityCallBack() {
        @Override
        public void syncActivityProcessBarReply(int process) {
            BleLog.e(tag, "syncActivityProcessBarReply  == " + process);
            // 代表当前同步了多少数据
        }

        @Override
        public void syncActivityDataCompleteReply() {
            BleLog.e(tag, "syncActivityDataCompleteReply  post== ");
            handler8.post(new Runnable() {
                @Override
                public void run() {
                    Calendar cd = Calendar.getInstance();
                    int year = cd.get(Calendar.YEAR);
                    int month = cd.get(Calendar.MONTH);
                    month = month == 12 ? 0 : month + 1;
                    int day = cd.get(Calendar.DAY_OF_MONTH);
                    // Asks for today's sleep and sport tables, using the same 1-based month as
                    // getMonthDayKey.
                    ProtocolUtils.getInstance().getHealthSleepByDay(year, month, day);// 同步完数据后去请求表数据里面的一些信息
                    ProtocolUtils.getInstance().getHealthSportByDay(year, month, day);
                }
            });
        }

        @Override
        public void syncingActivityDataReply(SportData mSportData) {
            BleLog.e(tag, "syncingActivityDataReply  == " + mSportData);
        }

        @Override
        public void syncActivityDataTimeOutReply() {
            BleLog.e(tag, "syncActivityDataTimeOutReply  == ");
        }

        @Override
        public void getActivityCountReply(GetActivityCount count) {
            BleLog.e(tag, "getActivityCountReply  == " + count);
        }
    };

    private IBindCodeCallBack bindCodeCallBack = new IBindCodeCallBack() {
        @Override
        public void bindSuccess() {
            BleLog.e(tag, "bindSuccess  =1111111= ");
            ProtocolUtils.getInstance().setBindMode(1);// 设置可以绑定
            ProtocolUtils.getInstance().StartSyncConfigInfo();// 开始配置信息同步
            handler8.sendEmptyMessageDelayed(msgUserInfo, 15000);// 延时后发消息让设备保存用户信息
        }

        @Override
        public void bindAuth() {
            // bindAuth and bindFail only log, so after either one no further step is scheduled and
            // gattCallback is not told.
            BleLog.e(tag, "bindAuth  == ");
        }

        @Override
        public void bindFail() {
            BleLog.e(tag, "bindFail  == ");
        }
    };

    /**
     * Only onSysEvt, onHealthSport, onSleepData and onHealthHeartRate act on the data; every other
     * override is empty or only logs.
     */
    protected ProtocalCallBack protocolCallBack = new ProtocalCallBack() {

        @Override
        public void onWriteDataToBle(byte[] data) {


        }

        @Override
        public void onDeviceInfo(BasicInfos info) {


        }

        @Override
        public void onFuncTable(FunctionInfos funcInfo) {


        }

        @Override
        public void onGsensorParam(GsensorParam param) {


        }

        @Override
        public void onHrSensorParam(HrSensorParam param) {


        }

        @Override
        public void onSetConnParam(ConnParamReply reply) {


        }

        @Override
        public void onSwitchDataAppStart(SwitchDataAppStartReply reply, int length) {


        }

        @Override
        public void onSwitchDataAppPause(SwitchDataAppPauseReply pause, int length) {


        }

        @Override
        public void onSwitchDataAppRestore(SwitchDataAppRestoreReply restore, int length) {


        }

        @Override
        public void onSwitchDataAppEnd(SwitchDataAppEndReply end, int length) {


        }

        @Override
        public void onSwitchDataAppIng(SwitchDataAppIngReply ing, int length) {


        }

        @Override
        public void onSwitchDataAppBlePause(SwitchDataAppBlePause pause, int length) {


        }

        @Override
        public void onSwitchDataAppBleRestore(SwitchDataAppBleRestore restore, int length) {


        }

        @Override
        public void onSwitchDataAppBleEnd(SwitchDataAppBleEnd end, int length) {


        }

        @Override
        public void onSwitchDataBleStart(SwitchDataBleStart start, int length) {


        }

        @Override
        public void onSwitchDataBlePause(SwitchDataBlePause pause, int length) {


        }

        @Override
        public void onSwitchDataBleRestore(SwitchDataBleRestore restore, int length) {


        }

        @Override
        public void onSwitchDataBleEnd(SwitchDataBleEnd end, int length) {


        }

        @Override
        public void onSwitchDataBleIng(SwitchDataBleIng ing, int length) {


        }

        @Override
        public void setUserInfoReply(boolean isSuccessful) {


        }

        @Override
        public void getMacAddressReply(boolean isSuccessful) {


        }

        @Override
        public void setSportGoalReply(boolean isSuccessful) {


        }

        @Override
        public void setMaxHeartRateEarlyWarningReply() {


        }

        @Override
        public void setClockReply(boolean isSuccessful) {


        }

        @Override
        public void setHandModeReply(boolean isSuccessful) {


        }

        @Override
        public void setCustomAntiLostParaReply(int num, boolean isSuccessful) {


        }

        @Override
        public void setCustomAntiLostSwitchReply(boolean isSuccessful) {


        }

        @Override
        public void setMusicOnoffReply(boolean isSuccessful) {


        }

        @Override
        public void setUpHandGestrueReply(boolean isSuccessful) {


        }

        @Override
        public void healthData(byte[] updateData) {


        }

        @Override
        public void onSysEvt(int respond, int status, int length, int param) {
            // The raw status is converted to a ProtocolEvt; only BIND_CMD_REMOVE is handled, by
            // setting bind mode to 0, and all other events are ignored.
            ProtocolEvt evtStatus = ProtocolEvt.valueOf(status);
            switch (evtStatus) {
                case BIND_CMD_REMOVE:
                    BleLog.e(tag, "BIND_CMD_REMOVE  == " + status);
                    ProtocolUtils.getInstance().setBindMode(0);// 禁止绑定
                    break;
            }
        }

        @Override
        public void getDeviceSummarySoftInfo(DeviceSummarySoftVersionInfo info) {


        }

        @Override
        public void onLogData(byte[] data, boolean end) {


        }

        @Override
        public void onGps(HealthGps gps, List<HealthGpsItem> gpsItems) {


        }

        @Override
        public void onGetHotStartGpsPara(GpsHotStartParam para) {


        }

        @Override
        public void onSetHotStartGpsPara(boolean isSuccessful) {


        }

        @Override
        public void onControlGps(ControlGpsReply isSuccessful) {


        }

        @Override
        public void onGetGpsStatus(GpsStatus status) {


        }

        @Override
        public void onSyncGpsProgress(int progress) {


        }

        @Override
        public void syncGpsFinish() {


        }

        @Override
        public void onGetGpsInfo(GPSInfo info) {


        }

        @Override
        public void onHealthSport(HealthSport healthSport, HealthSportAndItems healthSportAndItems) {
            BleLog.e(tag, "healthSport  == " + healthSport);
            // Null records and records whose month and day differ from today are dropped, so
            // history for earlier days never reaches deviceCallback.
            if (healthSport == null) {
                return;
            }
            if (!getMonthDayKey().equals(healthSport.getMonth() + "-" + healthSport.getDay())) {
                return;
            }
            // If a put throws, the exception is printed and the partly filled object is still sent
            // below.
            JSONObject jo = new JSONObject();
            try {
                // deviceType 1 marks sport data; step, calorie and distance are passed through
                // from the record unconverted.
                jo.put("deviceType", 1);
                jo.put("step", healthSport.getTotalStepCount());
                jo.put("calorie", healthSport.getTotalCalory());
                jo.put("dist", healthSport.getTotalDistance());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (deviceCallback != null) {
                deviceCallback.onDataReceived(0, jo.toString(), true);
            }
        }

        @Override
        public void onSleepData(healthSleep healthSleep, healthSleepAndItems healthSleepAndItems) {
            BleLog.e(tag, "healthSleep  == " + healthSleep);
            if (healthSleep == null) {
                return;
            }
            if (!getMonthDayKey().equals(healthSleep.getMonth() + "-" + healthSleep.getDay())) {
                return;
            }
            JSONObject jo = new JSONObject();
            try {
                jo.put("deviceType", 2);
                // Minutes become seconds. Example: deep 90, light 210 and total 330 minutes give
                // deepSleep 5400, lightSleep 12600, effectDuration 18000, duration 19800 and
                // takeOff 1800, the total minus deep and light.
                jo.put("deepSleep", healthSleep.getDeepSleepMinutes() * 60);
                jo.put("lightSleep", healthSleep.getLightSleepMinutes() * 60);
                jo.put("effectDuration", healthSleep.getDeepSleepMinutes() * 60 + healthSleep.getLightSleepMinutes() * 60);
                jo.put("duration", healthSleep.getTotalSleepMinutes() * 60);
                jo.put("takeOff", healthSleep.getTotalSleepMinutes() * 60 - (healthSleep.getDeepSleepMinutes() * 60 + healthSleep.getLightSleepMinutes() * 60));
                int hours = healthSleep.getSleepEndedTimeH();
                int minutes = healthSleep.getSleepEndedTimeM();

                long time = System.currentTimeMillis();
                // Take the current local date and set the wake time the device reported, so the
                // day comes from the local date and daylight saving is applied.
                Calendar endCal = Calendar.getInstance();
                endCal.setTimeInMillis(time);
                endCal.set(Calendar.HOUR_OF_DAY, hours);
                endCal.set(Calendar.MINUTE, minutes);
                endCal.set(Calendar.SECOND, 0);
                endCal.set(Calendar.MILLISECOND, 0);
                // end_at is the reported end hour and minute on the current local date, with
                // seconds and milliseconds cleared, in epoch milliseconds.
                long endTime = endCal.getTimeInMillis();
                // start_at is end_at minus the total sleep; with an end of 07:00 and 330 minutes,
                // start_at falls at 01:30 the same local day.
                long startTime = endTime - healthSleep.getTotalSleepMinutes() * 60 * 1000;
                jo.put("start_at", startTime);
                jo.put("end_at", endTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (deviceCallback != null) {
                deviceCallback.onDataReceived(0, jo.toString(), true);
            }
        }

        @Override
        public void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems healthHeartRateAndItems) {
            BleLog.e(tag, "healthHeartRate  == " + healthHeartRate);
            if (healthHeartRate == null) {
                return;
            }
            if (!getMonthDayKey().equals(healthHeartRate.getMonth() + "-" + healthHeartRate.getDay())) {
                return;
            }
            try {
                // getSilentHeart is the only heart-rate value forwarded; the catch covers
                // JSONException and any runtime exception thrown by the getters or the callback.
                int heartRate = healthHeartRate.getSilentHeart();
                BleLog.e(tag, "测试心率返回  " + heartRate);
                JSONObject jo = new JSONObject();
                jo.put("deviceType", 8);
                jo.put("HeartRate", heartRate);
                if (deviceCallback != null) {
                    deviceCallback.onDataReceived(0, jo.toString(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityData(SportData healthSport, int isSleep) {


        }

        @Override
        public void onBloodPressed(HealthBloodPressed bloodPressed, HealthBloodPressedAndItems healthBloodPressedAndItems) {
            BleLog.e(tag, "onBloodPressed  == " + bloodPressed);

        }

        @Override
        public void bloodPressedMeasureReply(BPMeasureReply eply) {

        }

        @Override
        public void bloodPressedCalibration(BPCalibrationReply eply) {

        }

        @Override
        public void onDeviceParaChanged(DeviceChangedPara reply) {


        }

        @Override
        public void onSensorData(byte[] datas) {


        }

        @Override
        public void onMacAddr(byte[] data) {


        }

        @Override
        public void onLiveData(RealTimeHealthData data) {
            // Real-time data is only logged and is not forwarded to deviceCallback.
            BleLog.e(tag, "realTimeHealthData  == " + data);
        }

        @Override
        public void getFitnessData(FitnessData fitnessData) {

        }
    };

}
