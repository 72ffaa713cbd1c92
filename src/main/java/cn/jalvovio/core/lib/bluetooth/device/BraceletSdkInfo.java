/*
 * Drives a wristband through the WristbandApplication scanner, connector and performer rather than
 * through raw GATT reads, and turns what they report into the same callbacks and JSON strings the
 * other DeviceInfo types use. scan lists every device whose name matches and passes the list to
 * the IScanCallback. connect2 instead schedules a scan on MyHandler that waits for the stored MAC,
 * then stops scanning and connects, with login or bind chosen by a per-user, per-MAC preference
 * flag. After the connector reports success the performer is asked to sync. Today's totals and the
 * first nonzero heart rate are then sent as JSON through whichever IDeviceCallback was stored
 * last. disconnect removes all three listeners and registerListeners adds them back, so scan and
 * connect2 work again after a disconnect.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import cn.imengya.bluetoothle.connector.TryTimeStrategy;
import cn.imengya.bluetoothle.scanner.ScanDeviceWrapper;
import cn.imengya.bluetoothle.scanner.ScannerListener;
import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.belratro.User;
import com.htsmart.wristband.WristbandApplication;
import com.htsmart.wristband.bean.SyncRawData;
import com.htsmart.wristband.bean.TodayTotalData;
import com.htsmart.wristband.bean.WristbandConfig;
import com.htsmart.wristband.connector.ConnectorListener;
import com.htsmart.wristband.connector.IDeviceConnector;
import com.htsmart.wristband.performer.IDevicePerformer;
import com.htsmart.wristband.performer.SimplePerformerListener;
import com.htsmart.wristband.scanner.IDeviceScanner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk方式的手环
 */
public class BraceletSdkInfo extends DeviceInfo {

    private final BluetoothManager bluetoothManager;
    private final String logTag = BraceletSdkInfo.class.getSimpleName();
    /**
     * Kept for the SharedPreferences lookups in getUserId, isBound and setBound.
     */
    private Context context2;
    /**
     * The scan filter lowercases both the advertised name and this value before the substring
     * test, so the match ignores case.
     */
    private String deviceName = "hck11s";
    /**
     * MAC that the connect2 scan waits for. It is compared with equals, so it must match the
     * address string exactly, including letter case, and it is also the second half of the
     * bound-flag preference key.
     */
    private String deviceMac3 = "";

    /**
     * Taken from WristbandApplication after init in the constructor; this object adds its three
     * listeners to them.
     */
    private IDeviceScanner deviceScanner;
    private IDeviceConnector deviceConnector;
    private IDevicePerformer devicePerformer;

    private User user;

    private int scanState = 0;
    /**
     * True from connect2 until the first scan result whose MAC equals deviceMac3; while true,
     * results are matched for connection instead of being listed.
     */
    private boolean connecting = false;

    /**
     * Tracks whether the three listeners are currently added, so registerListeners adds them only
     * when disconnect has removed them.
     */
    private boolean listenersRegistered = false;

    /**
     * The matched device that connectBoundDevice connects to.
     */
    private BluetoothDevice bluetoothDevice2;

    /**
     * Reset by connect2 and set on the first nonzero heart rate, so at most one heart-rate JSON
     * goes out per connect2 call.
     */
    private boolean dataReported = false;

    //------------------------------------------------------------------------------
    private MMBleGattCallback gattCallback;
    /**
     * Receives every JSON result; each start or stop read, write, notify or indicate call replaces
     * it.
     */
    private IDeviceCallback deviceCallback;
    /**
     * Set by both scan and connect2; in listing mode it is given the whole result map on every
     * matching result, not only on new devices.
     */
    private IScanCallback scanCallback;
    private ScannerListener scannerListener;
    private ConnectorListener connectorListener;
    private SimplePerformerListener performerListener;

    /**
     * Must equal the literal 1 posted by connect2 and handled in MyHandler's switch, because
     * disconnect cancels pending scans by this value.
     */
    private final int scanMessageWhat = 1;

    /**
     * Created with the no-argument Handler constructor, so the scans posted by connect2 run on the
     * Looper of the thread that built this object.
     */
    MyHandler myHandler;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BraceletSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        myHandler = new MyHandler();

        this.context2 = context;

        getUserId();

        // Routes the default name and the empty MAC through the overrides below, so the base class
        // and the local copies start with the same values.
        addDeviceName(deviceName);
        setDeviceMac(deviceMac3);

        /**
         * 手环sdk的逻辑处理
         */
        bluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);

        // Runs for each scan result. Only devices whose name contains deviceName pass, and what
        // happens next depends on whether connect2 is waiting for a MAC.
        scannerListener = new ScannerListener() {
            @Override
            public void a(ScanDeviceWrapper scanDeviceWrapper) {
                BluetoothDevice bluetoothDevice = scanDeviceWrapper.getDevice();

                BleLog.e(logTag, "device   " + bluetoothDevice.getName());
                // A device that advertises no name is skipped.
                if (bluetoothDevice.getName() != null && bluetoothDevice.getName().toLowerCase().contains(deviceName.toLowerCase())) {

                    String deviceName = bluetoothDevice.getName();
                    String deviceMacAddress = bluetoothDevice.getAddress();

                    // In connect mode nothing is listed. The first matching MAC clears connecting,
                    // so a later result cannot start a second connection.
                    if (connecting) {
                        if (deviceMacAddress.equals(deviceMac3)) {
                            connecting = false;
                            bluetoothDevice2 = bluetoothDevice;
                            BleLog.e(logTag, "bluetoothDevice   " + bluetoothDevice2);

                            // Scanning is stopped before the connect attempt starts.
                            stopScan2();
                            connectBoundDevice();
                        }
                    } else {
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("device", bluetoothDevice);
                        hashMap.put("name", deviceName);
                        hashMap.put("mac", deviceMacAddress);
                        // The key joins name and MAC with a colon. A repeated device keeps its
                        // first entry, but the map is still reported again below.
                        if (!scanResults.containsKey(deviceName + ":" + deviceMacAddress)) {
                            scanResults.put(deviceName + ":" + deviceMacAddress, hashMap);//过滤相同的设备
                        }

                        /**
                         * 扫描结果回调
                         */
                        if (scanCallback != null) {
                            BleLog.e(logTag, "mScanDeviceLists size   " + scanResults.size());
                            scanCallback.onDeviceFound(scanResults);
                        }
                    }

                }
            }

            @Override
            public void a() {
                stopScan2();
            }
        };

        connectorListener = new ConnectorListener() {
            @Override
            public void a(WristbandConfig wristbandConfig) {
                setBound(true);
                gattCallback.onGattStatus(null, 2);
                gattCallback.onServicesDiscovered(null, 3);
                // The return value of syncData only chooses the log line; sync progress comes back
                // through performerListener.
                if (devicePerformer.syncData()) {
                    BleLog.e(logTag, "prepare_sync");
                } else {
                    BleLog.e(logTag, "sync_data_cmd_failed");
                }
            }

            @Override
            public void a(int i) {
                /**
                 * 连接失败 结果回调
                 */
                gattCallback.onError(new ConnectException(null, 0));
            }

            @Override
            public void a(boolean b, boolean b1) {
            }
        };
        performerListener = new SimplePerformerListener() {

            @Override
            public void a(boolean success, int commandType) {
                Log.e(logTag, "onCommandSend  success:" + success + "   commandType:" + commandType);
            }

            @Override
            public void a(int percentage, int charging) {
                Log.e(logTag, "onResponseBattery  percentage:" + percentage + "    charging:" + charging);
            }

            @Override
            public void a() {
                Log.e(logTag, "onFindPhone");
            }

            @Override
            public void a(boolean success) {
                //手環回复的解绑
                BleLog.e(logTag, "onUserUnBind  success:" + success);
                // Only a successful result clears the bound flag, so the next connection uses
                // connectWithBind.
                if (success) {
                    setBound(false);
                }
            }

            @Override
            public void a(int arg) {
                // 0 表示数据同步开始
                if (arg == 0) {
                    BleLog.e(logTag, "SYNC_STARTED");
                } else {
                    BleLog.e(logTag, "SYNC_FILED");
                }
            }

            @Override
            public void b(boolean success) {
                BleLog.debug(logTag, "onSyncDataEnd:" + success);
            }

            @Override
            public void a(int heartRate, int sbp, int dbp, int bloodOxygen, int temperature) {
                if (heartRate != 0) {//只需要心跳 其他暂不解析
                    if (!dataReported) {
                        dataReported = true;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("deviceType", 8);
                            jsonObject.put("HeartRate", heartRate);
                            if (deviceCallback != null) {
                                // Sent at most once per connect2, guarded by dataReported.
                                deviceCallback.onDataReceived(0, jsonObject.toString(), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void a(List<SyncRawData> syncRawDatas) {
                // Expects a non-empty list, since get(0) throws on an empty one. Only the first
                // element's type and the list size are logged.
                int dataType = syncRawDatas.get(0).getType();
                BleLog.debug(logTag, "dataType:" + dataType + "  size:" + syncRawDatas.size());
            }

            @Override
            public void a(TodayTotalData todayTotalData) {
                Log.d(logTag, "TodayTotalData:" + todayTotalData);
                // A null total skips both JSON results but still reaches openHealthyRealTimeData
                // below.
                if (todayTotalData != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("deviceType", 2);// 手环睡眠
                        // Sleep figures are multiplied by 60. For example, deepSleep 90 and
                        // lightSleep 300 give 5400 and 18000, and 23400 for both effectDuration
                        // and duration.
                        jsonObject.put("deepSleep", todayTotalData.getDeepSleep() * 60);
                        jsonObject.put("lightSleep", todayTotalData.getLightSleep() * 60);
                        jsonObject.put("effectDuration", todayTotalData.getDeepSleep() * 60 + todayTotalData.getLightSleep() * 60);
                        jsonObject.put("duration", todayTotalData.getDeepSleep() * 60 + todayTotalData.getLightSleep() * 60);
                        jsonObject.put("takeOff", 0);
                        if (deviceCallback != null) {
                            deviceCallback.onDataReceived(0, jsonObject.toString(), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Steps, calories and distance go out as a second JSON after the sleep one. A
                    // JSONException in either block does not stop the other.
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        jsonObject1.put("deviceType", 1);// 手环运动
                        jsonObject1.put("step", todayTotalData.getSteps());
                        jsonObject1.put("calorie", todayTotalData.getCalories());
                        jsonObject1.put("dist", todayTotalData.getDistance());
                        if (deviceCallback != null) {
                            deviceCallback.onDataReceived(0, jsonObject1.toString(), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                //开启实时数据
                devicePerformer.openHealthyRealTimeData(0);
            }
        };

        // init must run before the getters below, and the cast needs the application context to be
        // an Application.
        WristbandApplication.init((Application) context.getApplicationContext());
        deviceScanner = WristbandApplication.getDeviceScanner();
        WristbandApplication.setDebugEnable(true);
        WristbandApplication.getDeviceScanner().setScanPeriods(15000);
        // The retry strategy returns 1000 whatever attempt number it is given.
        WristbandApplication.getDeviceConnector().setTryTimeStrategy(new TryTimeStrategy() {
            @Override
            public int a(int i) {
                return 1000;
            }
        });
        // Listeners are registered here. disconnect removes them, and scan or connect2 register
        // them again.
        deviceScanner.addScannerListener(scannerListener);
        deviceConnector = WristbandApplication.getDeviceConnector();
        devicePerformer = WristbandApplication.getDevicePerformer();
        deviceConnector.addConnectorListener(connectorListener);
        devicePerformer.addPerformerListener(performerListener);
        listenersRegistered = true;
    }

    public BraceletSdkInfo(Context context) {
        this(context, null);
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // Pending scans from connect2 are cancelled first; otherwise MyHandler could restart
        // scanning after the disconnect.
        myHandler.removeMessages(scanMessageWhat);
        connecting = false;
        deviceScanner.stop();
        // close is called only when the connector reports a connection.
        if (deviceConnector.isConnect()) {
            deviceConnector.close();
        }
        // Removing the listeners keeps late SDK events from reaching the callbacks; clearing the
        // flag lets registerListeners add them back.
        deviceScanner.removeScannerListener(scannerListener);
        deviceConnector.removeConnectorListener(connectorListener);
        devicePerformer.removePerformerListener(performerListener);
        listenersRegistered = false;
    }

    /**
     * Called by scan and connect2. The flag keeps the constructor's listeners from being added a
     * second time.
     */
    private void registerListeners() {
        if (!listenersRegistered) {
            deviceScanner.addScannerListener(scannerListener);
            deviceConnector.addConnectorListener(connectorListener);
            devicePerformer.addPerformerListener(performerListener);
            listenersRegistered = true;
        }
    }

    private void startScan() {
        // Clearing first means each scan reports only devices seen during that scan.
        scanResults.clear();
        deviceScanner.start();
    }

    private void stopScan2() {
        // Every stop path also closes the real-time health data that the totals callback opens.
        deviceScanner.stop();
        devicePerformer.closeHealthyRealTimeData(0);
    }


    @Override
    public String parseData(int cmd, String value) {
        return null;
    }

    @Override
    public void startRead(IDeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void startWrite(IDeviceCallback deviceCallback, byte[] values) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void stopWrite(IDeviceCallback deviceCallback, byte[] values) {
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
     * 设置设备信息
     */
    @Override
    public void setDeviceInfo(String deviceName, String deviceMac) {
        // super runs first, then the overrides below copy the values into the local fields used by
        // the scan filter and the bound key.
        super.setDeviceInfo(deviceName, deviceMac);
        // 添加需要过滤的信息
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);

    }

    /**
     * 添加要过滤扫描设备的蓝牙名字
     */
    @Override
    public void addDeviceName(String deviceName) {
        super.addDeviceName(deviceName);
        // An empty name lets every named device through the filter, since contains("") is always
        // true.
        this.deviceName = deviceName;
    }

    /**
     * 添加要过滤扫描设备的蓝牙地址
     */
    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac3 = deviceMac;
    }

    /**
     * 开始扫描 蓝牙
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void scan(IScanCallback callback, long deviceId) {
        // deviceId is only logged.
        BleLog.e(logTag, "scanBluetooth deviceMac====" + deviceId);
        scanCallback = callback;
        // Clearing connecting makes results get listed rather than matched, even if a connect2 was
        // waiting.
        connecting = false;
        registerListeners();
        startScan();
    }

    /**
     * 连接设备：扫描到目标地址的手环后再连接
     */
    @Override
    public void connect2(MMBleGattCallback gattCallback, IScanCallback scanCallback, Activity activity, View decor) {
        BleLog.e(logTag, "connextDevice deviceMac====" + deviceMac3);
        this.gattCallback = gattCallback;
        this.scanCallback = scanCallback;
        // Does not connect directly. It arms connecting, builds the user and schedules a scan; the
        // scanner listener connects once the MAC appears.
        registerListeners();
        scanState = 2;
        connecting = true;
        dataReported = false;
        initUser();
        // The first connect2 on this object delays its scan by 6000 ms, and later calls scan at
        // once. The message value 1 must match scanMessageWhat so that disconnect can cancel it.
        if (firstScan) {
            firstScan = false;
            myHandler.sendEmptyMessageDelayed(1, 6000);
        } else {
            myHandler.sendEmptyMessage(1);
        }
    }

    private void connectBoundDevice() {
        // A known pair uses login and any other uses bind; user comes from initUser, which
        // connect2 calls before scanning.
        if (isBound()) {
            deviceConnector.connectWithLogin(bluetoothDevice2, user);
        } else {
            deviceConnector.connectWithBind(bluetoothDevice2, user);
        }
    }

    private boolean isBound() {
        // The key is the user id followed directly by the MAC, so the flag is kept per user and
        // device. A missing key reads as false, so a new pair starts unbound.
        return PreferenceManager.getDefaultSharedPreferences(context2).getBoolean(getUserId() + deviceMac3, false);
    }

    private void setBound(boolean bound) {
        PreferenceManager.getDefaultSharedPreferences(context2).edit().putBoolean(getUserId() + deviceMac3, bound).apply();
    }

    /**
     * Read only by connect2 and never set back to true.
     */
    private boolean firstScan = true;

    private String getUserId() {
        // Falls back to "100" when no id is stored.
        SharedPreferences settings = context2.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
        String user_id = "100";
        if (settings != null) {
            user_id = settings.getString("miao_plus_user_id", "100");
        }
        Log.e(logTag, "connextDevice user====" + user_id);
        return user_id;
    }

    private void initUser() {
        // A new User is built on each connect2. Age is fixed at 100, while height, weight and
        // birthday come from person.
        user = new User();
        user.setAge(100);
        user.setHeight(person.getHeight());
        user.setWeight(person.getWeight());
        try {
            // A birthday not in yyyy-MM-dd form throws ParseException. It is only printed, and the
            // new User is left without a birthday.
            user.setBirthday(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(person.getBirthday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        user.setMetric(true);
    }


    /**
     * Handles only message 1, which starts a scan; connect2 posts it.
     */
    private class MyHandler extends Handler {
        MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //调用扫描方法
                    startScan();
                    break;

            }
        }
    }

    @Override
    public void stopScan() {
        // Stops the scanner and the real-time data, then resets scanState.
        stopScan2();

        scanState = 0;  //扫描状态
        BleLog.e(logTag, "stopScanBluetooth 1 ");
    }
}
