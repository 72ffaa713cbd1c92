/*
 * Connects to an LE wristband through the SmartBle library and turns its data into JSON for the
 * host app. scan and connect2 both use the platform LE scanner. scan collects devices whose names
 * match and reports them when its timer ends. connect2 waits for the configured address and then
 * hands that device to SmartBle. When SmartBle reports a connection, the listener calls
 * fetchHistory, which starts several asynchronous requests. Step, sports, heart-rate and sleep
 * results are posted as JSON to whatever IDeviceCallback was last passed to a start or stop
 * method, so one of those must be called first or results are dropped.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.alvalin.SmartBle;
import com.alvalin.blecore.exception.BleException;
import com.alvalin.blecore.listener.AConnectionListener;
import com.alvalin.blecore.model.BluetoothLeDevice;
import com.alvalin.future.FailCallback;
import com.alvalin.future.FlatMapCallback;
import com.alvalin.future.Future;
import com.alvalin.future.FutureUtils;
import com.alvalin.protocal.IPaceProtocal;
import com.alvalin.protocal.AlvalinDeviceProtocal;
import com.alvalin.protocal.exception.BusyException;
import com.alvalin.protocal.model.health.History;
import com.alvalin.protocal.model.health.StepsInfo;
import com.alvalin.protocal.model.sport.SportsHistory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 振时的手环
 */

public class ZhenshiSportSdkInfo extends DeviceInfo {

    private final String logTag = ZhenshiSportSdkInfo.class.getSimpleName();
    /**
     * Obtained once in the constructor; scan and connect2 get the adapter from it each time they
     * run.
     */
    private final BluetoothManager bluetoothManager;
    private IScanCallback scanCallback;
    private MMBleGattCallback gattCallback;
    private String deviceNamePrefix = "Alvalin";
    /**
     * Compared with String.equals in connect2, so it must match the address the adapter reports
     * exactly, including letter case.
     */
    private String deviceMac = "";
    /**
     * Set to 0 by stopScan, 1 by disconnect, scan and connect2, and 2 once a connect begins; the
     * only check is the != 2 guard in connect2.
     */
    private int connectState = 0;
    /**
     * Bound to the main looper, so the delayed scan-stop tasks and the scan result delivery run on
     * the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Replaced by every start and stop method below; fetchHistory's callbacks read it when their
     * results arrive.
     */
    private IDeviceCallback deviceCallback;
    /**
     * stepCount, distance and calories are combined into the deviceType 1 JSON once the sports
     * result arrives.
     */
    private int stepCount = 0;
    private int distance = 0;
    private int calories = 0;
    /**
     * Turns SmartBle connection events into gattCallback calls that pass null where a platform
     * gatt object would go, so that callback must not use its first argument.
     */
    private AConnectionListener connectionListener = new AConnectionListener() {
        @Override
        public void onError(BleException e) {
            if (gattCallback != null) {
                gattCallback.onError(null);
            }
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onConnected() {
            if (gattCallback != null) {
                // The status and services calls are made right after connect, and only then are
                // the data requests started.
                gattCallback.onGattStatus(null, 2);
                gattCallback.onServicesDiscovered(null, 3);
            }
            fetchHistory();
        }

        @Override
        public void onServicesDiscovered() {
            if (gattCallback != null) {
                gattCallback.onError(null);
            }
        }

        @Override
        public void onReady() {
            if (gattCallback != null) {
                gattCallback.onError(null);
            }
        }

        @Override
        public void onStateChanged(int oldState, int newState) {
        }
    };

    /**
     * LE scanning needs API level 18. The SmartBle config is set before init, and the protocol is
     * set before any request, because fetchHistory gets every request through getProtocol.
     */
    @TargetApi(18)
    public ZhenshiSportSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        this.context = context;
        // Passing the defaults through the overrides also registers them with the base class, so
        // scans match "Alvalin" until another name is set.
        addDeviceName(deviceNamePrefix);
        setDeviceMac(deviceMac);
        //使用该方式获得BluetoothManager实例
        bluetoothManager = (BluetoothManager) context.getApplicationContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);

        // 配置连接参数
        SmartBle.getConfig()
                .setConnectTimeout(-1)
                .setReadTimeout(10 * 1000)
                .setScanTimeout(5 * 1000)
                .setConnectRetryCount(3)
                .setRetryInterval(1000)
                .setWriteRetryCount(3)
                .setWriteInterval(1000)
                .setPacketRetryCount(3);

        // The application context is passed, so the library does not keep the caller's context.
        SmartBle.getInstance().init(context.getApplicationContext());
        SmartBle.getInstance().setProtocol(new AlvalinDeviceProtocal());
        // Each new instance registers its own listener on the SmartBle instance returned by
        // getInstance.
        SmartBle.getInstance().registerListener(connectionListener);
    }

    /**
     * Passes a null MMBluetooth to the base class.
     */
    public ZhenshiSportSdkInfo(Context context) {
        this(context, null);
    }

    @Override
    public void disconnect() {
        super.disconnect();
        SmartBle.getInstance().disconnectDevice();
        connectState = 1;
    }

    @Override
    public void setDeviceInfo(String deviceName, String deviceMac) {
        // The base class already has both values. Calling the overrides as well also stores them
        // in this class's fields, which the scan filters read.
        super.setDeviceInfo(deviceName, deviceMac);
        BleLog.e(logTag, "deviceName   " + deviceName);
        BleLog.e(logTag, "deviceMac  " + deviceMac);
        this.addDeviceName(deviceName);
        this.setDeviceMac(deviceMac);
    }

    @Override
    public void addDeviceName(String deviceName) {
        // Only the latest name is kept for matching; an earlier name stops matching once this is
        // called again.
        super.addDeviceName(deviceName);
        this.deviceNamePrefix = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }


    /**
     * Starts a platform LE scan. Each device whose name contains the prefix is stored once in
     * scanResults under "name:mac". After timeout milliseconds the scan is stopped and the whole
     * map is passed to scb. Two devices with the same name but different addresses get separate
     * entries.
     */
    @TargetApi(18)
    @Override
    public void scan(final IScanCallback scb, long timeout) {
        //扫描发现设备时的回调
        this.scanCallback = scb;

        // Clearing first means the map holds only devices seen during this scan.
        this.scanResults.clear();


        connectState = 1;
        final BluetoothAdapter mbluetoothAdapter = bluetoothManager.getAdapter();
        final BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {

            @Override
            public void onLeScan(final BluetoothDevice bluetoothDevice, final int rssi, final byte[] scanRecord) {
                Log.e(logTag, "onSearchOneDevice,name:" + bluetoothDevice.getName()
                        + " mac:" + bluetoothDevice.getAddress());

                // The match is a substring test against the latest name passed to addDeviceName,
                // not only the "Alvalin" default.
                if (bluetoothDevice.getName() != null && bluetoothDevice.getName().contains(deviceNamePrefix)) {
                    String name = bluetoothDevice.getName();
                    String mac = bluetoothDevice.getAddress();

                    // The "device" entry is always null, so consumers get only the name and
                    // address strings.
                    HashMap map = new HashMap<>();
                    map.put("device", null);
                    map.put("name", name);
                    map.put("mac", mac);

                    // LE scans report the same device many times; the first report is kept and
                    // later ones are skipped.
                    if (!scanResults.containsKey(name + ":" + mac)) {
                        scanResults.put(name + ":" + mac, map);
                    }
                }
            }
        };

        mbluetoothAdapter.startLeScan(callback);

        // With a timeout of zero, the stop and the delivery run on the next pass of the main loop.
        // If scb is null, results are still collected but not reported.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mbluetoothAdapter.stopLeScan(callback);
                if (scb != null) {
                    scb.onDeviceFound(scanResults);
                }
            }

        }, timeout);

    }


    /**
     * Scans until a device appears whose name contains the prefix and whose address equals
     * deviceMac. That first match is saved into SmartBle and connected, and the scan is stopped.
     * The outcome is then reported through connectionListener. If no match appears within 15
     * seconds, the scan just stops and this method makes no callback.
     */
    @Override
    public void connect2(final MMBleGattCallback gattCb, IScanCallback scb, Activity context, View view) {
        this.gattCallback = gattCb;
        this.scanCallback = scb;

        connectState = 1;
        final BluetoothAdapter mbluetoothAdapter = bluetoothManager.getAdapter();
        final BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice bluetoothDevice, final int rssi, final byte[] scanRecord) {
                Log.e(logTag, "onSearchOneDevice,name:" + bluetoothDevice.getName()
                        + " mac:" + bluetoothDevice.getAddress());

                if (bluetoothDevice.getName() != null && bluetoothDevice.getName().contains(deviceNamePrefix)) {

                    // Scan reports can keep arriving before the stop takes effect. The state-2
                    // guard makes sure only one connect starts, until disconnect, scan, connect2
                    // or stopScan resets the state.
                    if (bluetoothDevice.getAddress().equals(deviceMac) && connectState != 2) {
                        connectState = 2;
                        Log.e(logTag, "start connect Device,namestart connect Device,name:" + bluetoothDevice.getName()
                                + " mac:" + bluetoothDevice.getAddress());
                        // connect takes no device argument, so the device must be saved first.
                        SmartBle.getInstance().saveBleDevice(new BluetoothLeDevice(bluetoothDevice));
                        SmartBle.getInstance().connect();
                        // Inside the anonymous callback, this is the same object that was passed
                        // to startLeScan.
                        mbluetoothAdapter.stopLeScan(this);
                    }
                }
            }
        };


        mbluetoothAdapter.startLeScan(callback);
        Runnable r = new Runnable() {

            @Override
            public void run() {
                mbluetoothAdapter.stopLeScan(callback);
            }

        };
        handler.removeCallbacks(r);
        // Stops the scan after 15 seconds, even when a match already stopped it.
        handler.postDelayed(r, 15 * 1000L);


    }

    /**
     * Starts seven requests one after another without waiting for any of them: set time, steps,
     * sports, history, battery, heart rate and sleep. Only the sports, heart-rate and sleep
     * results reach deviceCallback. The time, history and battery results are dropped by their
     * empty callbacks.
     */
    public void fetchHistory() {
        // Sends the current epoch time in seconds, cast to int, together with the local offset
        // from getTimeZoneOffset.
        SmartBle.getInstance().getProtocol().setTimestamp((int) (System.currentTimeMillis() / 1000), getTimeZoneOffset())
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable t) {

                    }
                })
                .done(new com.alvalin.future.SuccessCallback<Void>() {
                    @Override
                    public void onSuccess(Void aBoolean) {
                    }
                });


        // The window is the last 24 hours counted back from now, not the calendar day. It is
        // converted to seconds for every fetch below.
        long todayBegin = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
        long todayEnd = System.currentTimeMillis();

        //==========获取计步信息========
        SmartBle.getInstance().getProtocol().getStepsInfo()
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable t) {

                    }
                })
                .done(new com.alvalin.future.SuccessCallback<StepsInfo>() {
                    @Override
                    public void onSuccess(StepsInfo stepsInfo) {
                        // Assigns the device's current total to the field, so repeated
                        // fetchHistory calls do not grow it.
                        stepCount = stepsInfo.getStepsCurrentTimezone();
                    }
                });
        SmartBle.getInstance().getProtocol().fetchSports((int) (todayBegin / 1000), (int) (todayEnd / 1000), 0, new IPaceProtocal.IProgress() {
            @Override
            public void onProgressValue(int progress) {
            }

            @Override
            public void onProgressTotal(int progress, int total) {
                // The log prints total before progress.
                BleLog.debug(logTag, "正在获取跑步历史记录: " + total + "/" + progress);
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Throwable t) {
                if (t instanceof TimeoutException) {

                } else if (t instanceof BusyException) {
                }
            }
        }).done(new com.alvalin.future.SuccessCallback<List<SportsHistory>>() {
            @Override

            public void onSuccess(List<SportsHistory> sportsHistoryList) {
                // Only entries whose toString contains today's local date in yyyy-MM-dd form are
                // counted. Each one is split on commas, and the number is taken from a fixed
                // offset in each part. For example, with a part " distance=1200", substring(10)
                // leaves "1200", and with " energy=35", substring(8) leaves "35". A non-numeric
                // remainder makes parseInt throw NumberFormatException out of this callback.
                distance = 0;
                calories = 0;
                for(int i = 0 ;i < sportsHistoryList.size(); i++){
                    String line  = sportsHistoryList.get(i).toString();
                    String str[] = line.split(",");
                    if(line.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())))){
                        for (String str1:str) {
                            // A part that contains both words counts only as distance, because
                            // that test comes first.
                            if(str1.contains("distance")){
                                // distance and calories are reset before this loop, so repeated
                                // fetchHistory calls do not keep adding to them.
                                distance += Integer.parseInt(str1.substring(10,str1.length()).trim());
                            } else if(str1.contains("energy")){
                                calories += Integer.parseInt(str1.substring(8,str1.length()).trim());
                            }
                        }
                    }
                }

                // stepCount comes from the separate step request and is read at the moment this
                // result arrives.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deviceType", 1);
                    jsonObject.put("step",stepCount);
                    jsonObject.put("calorie",calories);
                    jsonObject.put("dist",distance);
                    if(deviceCallback != null){
                        deviceCallback.onDataReceived(0, jsonObject.toString(), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // beginSeconds and endSeconds are reused for the heart-rate and sleep requests below.
        IPaceProtocal protocal = SmartBle.getInstance().getProtocol();
        int beginSeconds = (int) (todayBegin / 1000L);
        int endSeconds = (int) (todayEnd / 1000L);
        // The flatMap step turns a null or empty result into a failure, but both outcomes end in
        // empty callbacks, so nothing is reported.
        protocal.fetchHistory(beginSeconds, endSeconds, 0, new IPaceProtocal.IProgress() {
                    @Override
                    public void onProgressValue(int progress) {

                    }

                    @Override
                    public void onProgressTotal(int progress, int total) {

                    }
                }).flatMap(new FlatMapCallback<History, History>() {
            @Override
            public Future<History> flatMap(History history) throws Exception {
                if(history == null || history.data == null || history.data.length == 0){
                    return FutureUtils.failed(new RuntimeException("invalid result"));
                }

                int count = history.data.length;
                return FutureUtils.succeeded(history);
            }
        }).fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable t) {

                    }
                })
                .done(new com.alvalin.future.SuccessCallback<History>() {
                    @Override
                    public void onSuccess(History history) {

                    }
                });

        // The battery level is requested, but the result is not used.
        SmartBle.getInstance().getProtocol().getBatteryLevel()
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable t) {

                    }
                })
                .done(new com.alvalin.future.SuccessCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer batteryLevel) {

                    }
                });

        //=========获取心率历史数据==========
        SmartBle.getInstance().getProtocol().fetchHeartRate(beginSeconds, endSeconds, 0, new IPaceProtocal.IProgress() {
            @Override
            public void onProgressValue(int progress) {
                BleLog.debug(logTag, "onEnd: " + progress);
            }

            @Override
            public void onProgressTotal(int progress, int total) {
                BleLog.debug(logTag, "正在获取心率历史记录: " + total + "/" + progress);
            }
        }).flatMap(new FlatMapCallback<History, History>() {
            @Override
            public Future<History> flatMap(History history) throws Exception {
                if(history == null || history.data == null || history.data.length == 0){
                    return FutureUtils.failed(new RuntimeException("invalid result"));
                }

                int count = history.data.length;
                return FutureUtils.succeeded(history);
            }
        }).fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable t) {
                        if (t instanceof BusyException) {
                            BleLog.debug(logTag, "设备正忙，请稍候再试");
                        } else {
                            BleLog.debug(logTag, "获取心率历史记录失败: " + t.toString());
                        }
                    }
                })
                .done(new com.alvalin.future.SuccessCallback<History>() {
                    @Override
                    public void onSuccess(History history) {
                        // The check in the preceding step guarantees a non-null, non-empty array
                        // here. Zero entries are skipped, and the non-zero samples are averaged
                        // using integer division. For example, {0, 80, 100} gives 90. With
                        // only zeros the result stays 68.
                        int[] heartRates = history.data;
                        int ave = 68;
                        int sum = 0;
                        int count = 0;

                        for(int i = 0; i < heartRates.length;i++){
                            if(heartRates[i] == 0){
                                continue;
                            }
                            sum += heartRates[i];
                            count++;
                        }
                        if (count > 0) {
                            ave = sum / count;
                        }
                        try {
                            JSONObject object = new JSONObject();
                            // deviceType 8 marks a heart-rate record for the receiver.
                            object.put("deviceType", 8);
                            object.put("HeartRate", ave);
                            if(deviceCallback != null){
                                deviceCallback.onDataReceived(0, object.toString(), true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // The done callback treats data as one sleep state per minute, starting at
        // history.timestamp in seconds. There is no validation step in this chain, so the result
        // is used as delivered.
        SmartBle.getInstance().getProtocol().fetchSleepHistory(beginSeconds, endSeconds, 0, new IPaceProtocal.IProgress() {
                    @Override
                    public void onProgressValue(int progress) {
                        BleLog.debug(logTag, "onEnd: " + progress);
                    }

                    @Override
                    public void onProgressTotal(int progress, int total) {

                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable t) {
                        if (t instanceof BusyException) {
                        } else {
                        }
                    }
                })
                .done(new com.alvalin.future.SuccessCallback<History>() {
                    @Override
                    public void onSuccess(History history) {
                        BleLog.debug(logTag, "获取睡眠历史记录成功: " + history);
                        int deepSleep = 0;
                        int lightSleep = 0;
                        long startBegin = 0;
                        long endTime = 0;
                        int postNumber = 0;
                        int[] sleepdata = history.data;
                        long firstTimestemp = history.timestamp;//睡眠记录时间
                        int state;//每一分钟的睡眠状态
                        boolean qisong = false;//是否已记录入睡时间
                        int ii = 0;
                        for (int i = 0; i < sleepdata.length; i++) {
                            state = sleepdata[i];

                            if (state != 0) {
                                if (!qisong) {
                                    qisong = true;
                                    startBegin =  firstTimestemp + i * 60;
                                    postNumber = i;
                                }

                                // Non-zero states other than 1 and 2 still widen the sleep span
                                // but count as neither light nor deep sleep. For example, {1,3,2}
                                // gives duration 180, light 60, deep 60 and takeOff 60.
                                if(state == 1){
                                    lightSleep += 60;
                                } else if(state == 2){
                                    deepSleep += 60;
                                }

                                ii = i;
                            }
                        }

                        // ii is the index of the last non-zero minute and postNumber the first.
                        // For example, with firstTimestemp 1000 and {0,1,1,2,0,2,0}: startBegin is
                        // 1060, endTime is 1300, light is 120, deep is 120, and duration is
                        // (5-1+1)*60 = 300. With no non-zero entries, duration and totals are 0 and
                        // endTime equals firstTimestemp.
                        endTime = ii * 60 +  firstTimestemp;
                        int duration = qisong ? (ii - postNumber + 1) * 60 : 0;

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("deviceType", 2);
                            jsonObject.put("deepSleep", deepSleep);
                            jsonObject.put("lightSleep", lightSleep);
                            jsonObject.put("effectDuration", deepSleep + lightSleep);
                            jsonObject.put("duration", duration);
                            // takeOff is the number of seconds inside the span that are neither
                            // light nor deep sleep, which includes zero minutes between the first
                            // and last non-zero entries.
                            jsonObject.put("takeOff", duration - deepSleep - lightSleep);
                            // Second timestamps are multiplied into milliseconds.
                            jsonObject.put("start_at", startBegin * 1000);
                            jsonObject.put("end_at", endTime * 1000);
                            if(deviceCallback != null){
                                deviceCallback.onDataReceived(0, jsonObject.toString(), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Returns the raw zone offset plus any daylight-saving offset, both in seconds. For example,
     * UTC+8 with no daylight saving gives 28800.
     */
    public static int getTimeZoneOffset() {
        Calendar cal = Calendar.getInstance();
        return (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 1000;
    }

    /**
     * Reads the bytes big-endian, with the first byte most significant. For example, {0x01, 0x02}
     * gives (1 << 8) | 2 = 258, and an empty array gives 0.
     */
    public int bytesToInt(byte[] bytes) {
        int addr = 0;
        for (int i = 0; i < bytes.length; i++) {
            //从字节数组中取int
            addr |= (((int) bytes[i] & 0xff) << (8 * (bytes.length - 1 - i)));
        }
        return addr;
    }

    /**
     * Always returns null; data reaches callers only as the JSON sent to deviceCallback.
     */
    @Override
    public String parseData(int dataType, String originData) {
        return null;
    }

    /**
     * This method and every start and stop method below only store the callback, so whichever was
     * called last receives all results. None of them sends anything to the device.
     */
    @Override
    public void startRead(IDeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void startWrite(IDeviceCallback deviceCallback, byte[] value) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void stopWrite(IDeviceCallback deviceCallback, byte[] value) {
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
     * Only resets connectState and logs. An LE scan already started by scan or connect2 keeps
     * running until its own timer stops it.
     */
    @Override
    public void stopScan() {
        connectState = 0;
        BleLog.e(logTag, "stopScanBluetooth 1 ");
    }
}
