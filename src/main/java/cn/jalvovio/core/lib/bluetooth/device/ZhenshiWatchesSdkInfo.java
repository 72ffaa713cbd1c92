/*
 * Drives a BLE watch through the SmartBle library. A plain Android LE scan collects advertisers
 * whose name contains deviceNamePrefix, and connect2 scans for the one whose address equals
 * deviceMac, hands it to SmartBle and connects. The connection listener relays status to the
 * stored MMBleGattCallback and, on onConnected, runs syncHealthData, which sends time, step,
 * sports, history and heart-rate requests together. Sports and heart-rate results become JSON
 * strings delivered to the IDeviceCallback most recently passed to a start or stop method.
 * scanState is set to 1 by scan, connect2 and disconnect, to 2 once connect2 starts a connection
 * and to 0 by stopScan; only connect2's scan callback reads it.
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
import com.alvalin.future.SuccessCallback;
import com.alvalin.protocal.IPaceProtocal;
import com.alvalin.protocal.AlvalinDeviceProtocal;
import com.alvalin.protocal.exception.BusyException;
import com.alvalin.protocal.model.health.History;
import com.alvalin.protocal.model.health.StepsInfo;
import com.alvalin.protocal.model.sport.SportsHistory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhenshiWatchesSdkInfo extends DeviceInfo {

    private final String logTag = ZhenshiWatchesSdkInfo.class.getSimpleName();
    private Context context;
    /**
     * Substring an advertised name must contain to pass either scan; addDeviceName overwrites it,
     * so after setDeviceInfo the whole configured name becomes the filter.
     */
    private String deviceNamePrefix = "Alvalin";
    /**
     * Address connect2 requires, compared with String.equals, so it must match the form
     * BluetoothDevice.getAddress returns exactly, letter case included.
     */
    private String deviceMac = "";
    private IScanCallback scanCallback;
    private int scanState = 0;

    private MMBleGattCallback gattCallback;
    private IDeviceCallback deviceCallback;
    /**
     * Bound to the main looper, so scan timeouts and result delivery run on the main thread
     * whichever thread called scan or connect2.
     */
    private Handler handler;
    /**
     * Obtained once here; both scan methods read the adapter from it at call time.
     */
    private final BluetoothManager bluetoothManager;
    /**
     * Each sync replaces these totals with the figures from that sync.
     */
    private int stepCount = 0;
    /**
     * Summed from the records of the last successful sports fetch and left unchanged when a fetch
     * fails, so a failure report repeats the previous figures (0 before any success).
     */
    private int distance = 0;
    private int calorie = 0;

    /**
     * Field initializers have already run when this body starts, so deviceNamePrefix still holds
     * its default and connectionListener is non-null when it is registered below. The defaults are
     * pushed to the superclass through the overrides. SmartBle is then given a 10 s read timeout,
     * a 5 s scan timeout and three retries at 1000 ms intervals, is initialised with the
     * application context, and receives the AlvalinDeviceProtocal and this instance's listener.
     */
    @TargetApi(18)
    public ZhenshiWatchesSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        handler = new Handler(Looper.getMainLooper());
        this.context = context;
        addDeviceName(deviceNamePrefix);
        setDeviceMac(deviceMac);
        bluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        SmartBle.getConfig()
                .setConnectTimeout(-1)
                .setReadTimeout(10 * 1000)
                .setScanTimeout(5 * 1000)
                .setConnectRetryCount(3)
                .setRetryInterval(1000)
                .setWriteRetryCount(3)
                .setWriteInterval(1000)
                .setPacketRetryCount(3);
        SmartBle.getInstance()
                .init(context.getApplicationContext());

        SmartBle.getInstance()
                .setProtocol(new AlvalinDeviceProtocal());

        SmartBle.getInstance()
                .registerListener(connectionListener);
    }

    public ZhenshiWatchesSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * After the superclass and SmartBle disconnect, scanState goes to 1, which clears the 2 mark,
     * so a connect2 scan still within its 15 s would start a new connection on its next match.
     */
    @Override
    public void disconnect() {
        super.disconnect();
        SmartBle.getInstance().disconnectDevice();
        scanState = 1;
    }

    /**
     * Routes the values through the overrides below, so the name becomes the scan filter and the
     * MAC the connect target.
     */
    @Override
    public void setDeviceInfo(String deviceName, String deviceMac) {
        super.setDeviceInfo(deviceName, deviceMac);
        BleLog.e(logTag, "deviceName   " + deviceName);
        BleLog.e(logTag, "deviceMac  " + deviceMac);

        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * Returns null for every input.
     */
    @Override
    public String parseData(int messageType, String paramJson) {
        return null;
    }

    /**
     * Replaces rather than adds to the filter: after each call only the latest name is kept in
     * deviceNamePrefix.
     */
    @Override
    public void addDeviceName(String deviceName) {
        super.addDeviceName(deviceName);
        deviceNamePrefix = deviceName;
    }


    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }


    /**
     * Runs an unfiltered LE scan, keeps advertisers whose name contains deviceNamePrefix, and
     * after timeoutMS stops the scan and hands the whole map to the callback once, on the main
     * thread; nothing is delivered before then. Entries are keyed "name:mac", and a repeated
     * advertisement of the same pair keeps the first entry. The "device" slot is always null here,
     * so consumers must use name and mac.
     */
    @TargetApi(18)
    @Override
    public void scan(final IScanCallback scanCallback, long timeoutMS) {
        this.scanCallback = scanCallback;
        scanResults.clear();
        scanState = 1;

        final BluetoothAdapter scanAdapter = bluetoothManager.getAdapter();
        final BluetoothAdapter.LeScanCallback scanBleCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                Log.e(logTag, "onSearchOneDevice,name:" + device.getName() + " mac:" + device.getAddress());
                // Advertisers without a name are skipped before contains, which would throw on
                // null.
                if (device.getName() != null && device.getName().contains(deviceNamePrefix)) {
                    String deviceName = device.getName();
                    String deviceMac = device.getAddress();

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("device", null);
                    map.put("name", deviceName);
                    map.put("mac", deviceMac);
                    if (!scanResults.containsKey(deviceName + ":" + deviceMac)) {
                        scanResults.put(deviceName + ":" + deviceMac, map);
                    }
                }
            }
        };

        scanAdapter.startLeScan(scanBleCallback);

        // The task uses the scanCallback parameter captured here, not the field, so a later call
        // that replaces the field does not redirect this delivery.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanAdapter.stopLeScan(scanBleCallback);
                if (scanCallback != null) {
                    scanCallback.onDeviceFound(scanResults);
                }
            }
        }, timeoutMS);
    }


    /**
     * Scans for up to 15 s for an advertiser whose name contains deviceNamePrefix and whose
     * address equals deviceMac; the first match is saved into SmartBle and connected, and the
     * outcome arrives through connectionListener. If nothing matches, nothing is reported and the
     * scan simply stops. activity and view are not used.
     */
    @Override
    public void connect2(MMBleGattCallback gattCallback, IScanCallback scanCallback, Activity activity, View view) {
        this.gattCallback = gattCallback;
        this.scanCallback = scanCallback;
        scanState = 1;

        final BluetoothAdapter scanAdapter = bluetoothManager.getAdapter();
        final BluetoothAdapter.LeScanCallback scanBleCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (device.getName() != null && device.getName().contains(deviceNamePrefix) && device.getAddress().equals(deviceMac)) {
                    // The 2 mark keeps repeated advertisements from the same device from starting
                    // a second connection during this scan; disconnect, scan or another connect2
                    // call resets it.
                    if (scanState != 2) {
                        scanState = 2;
                        // connect takes no device argument; the device saved on this line is the
                        // only one this class hands to SmartBle, so it must be saved first.
                        SmartBle.getInstance().saveBleDevice(new BluetoothLeDevice(device));

                        SmartBle.getInstance().connect();
                        // Stops the scan at the first match; the 15 s task later calls stopLeScan
                        // again on the same callback.
                        scanAdapter.stopLeScan(this);
                    }

                }
            }
        };

        scanAdapter.startLeScan(scanBleCallback);
        final Runnable stopScanTask = new Runnable() {
            @Override
            public void run() {
                scanAdapter.stopLeScan(scanBleCallback);
            }
        };
        handler.removeCallbacks(stopScanTask);
        handler.postDelayed(stopScanTask, 15 * 1000L);
    }

    /**
     * onServicesDiscovered, onReady and onError each pass null to gattCallback.onError;
     * onConnected reports status 2 and services 3 and then starts a health sync; onDisconnected
     * and onStateChanged do nothing. Before any connect2 call gattCallback is null and only the
     * gatt reports are skipped.
     */
    private AConnectionListener connectionListener = new AConnectionListener() {
        @Override
        public void onServicesDiscovered() {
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
                gattCallback.onGattStatus(null, 2);
                gattCallback.onServicesDiscovered(null, 3);

            }

            // Runs even when gattCallback is null, so every SmartBle connection starts a full
            // sync; its JSON reports are dropped unless a start or stop method has set
            // deviceCallback.
            syncHealthData();
        }

        @Override
        public void onStateChanged(int newState, int oldState) {

        }

        @Override
        public void onReady() {
            if (gattCallback != null) {
                gattCallback.onError(null);
            }
        }

        @Override
        public void onError(BleException e) {
            if (gattCallback != null) {
                gattCallback.onError(null);
            }
        }
    };


    /**
     * All requests are issued back to back without waiting for one another, so results can arrive
     * in any order. The sports JSON may be built before the step result has been stored in
     * stepCount.
     */
    public void syncHealthData() {
        // 1.同步时间和时区
        SmartBle.getInstance().getProtocol().setTimestamp((int) (System.currentTimeMillis() / 1000), getTimeZoneOffset())
                .fail(new FailCallback() {

                    // Success and failure of the clock sync are both ignored, and the requests
                    // below do not wait for it; it sends epoch seconds cut to int and the offset
                    // from getTimeZoneOffset.
                    @Override
                    public void onFail(Throwable throwable) {

                    }
                })
                .done(new SuccessCallback<Void>() {

                    @Override
                    public void onSuccess(Void aVoid) {

                    }
                });
        // 2.同步计步数据
        long endTimemills = System.currentTimeMillis();
        // The window is the 24 hours ending now, 86,400,000 ms back; the sports request and,
        // through startTime and endTime, the history and heart-rate requests use it in seconds.
        long beginTimemills = endTimemills - (24 * 60 * 60 * 1000);

        // Takes no time range, unlike the requests below.
        SmartBle.getInstance().getProtocol().getStepsInfo()
                .fail(new FailCallback() {

                    // A failed step request keeps the previous stepCount, which the sports report
                    // then sends.
                    @Override
                    public void onFail(Throwable throwable) {

                    }
                })
                .done(new SuccessCallback<StepsInfo>() {
                    @Override
                    public void onSuccess(StepsInfo stepsInfo) {
                        // Replaces the previous total with the device's current figure.
                        stepCount = stepsInfo.getStepsCurrentTimezone();
                    }
                });


        // 3.同步运动数据

        SmartBle.getInstance().getProtocol()
                .fetchSports((int) (beginTimemills / (long)1000) , (int) (endTimemills / 1000), 0, new IPaceProtocal.IProgress() {
                    @Override
                    public void onProgressTotal(int current, int total) {

                    }

                    @Override
                    public void onProgressValue(int speed) {

                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable error) {
                        // Both branches are empty, so every kind of failure leads to the same
                        // report below.
                        if (error instanceof TimeoutException) { //连接超时
                        } else if (error instanceof BusyException) { //繁忙
                        }
                        // A sports failure still produces a deviceType 1 report, with the current
                        // stepCount and the distance and calorie kept from earlier.
                        JSONObject groupJsonData = new JSONObject();
                        try {
                            // 拼合成groupMetaData的json字符串数据
                            groupJsonData.put("deviceType", 1);
                            groupJsonData.put("step", stepCount);
                            groupJsonData.put("calorie", calorie);
                            groupJsonData.put("dist", distance);

                            if (deviceCallback != null)
                                deviceCallback.onDataReceived(0,
                                        groupJsonData.toString(), true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                })
                .done(new SuccessCallback<List<SportsHistory>>() {

                    @Override
                    public void onSuccess(List<SportsHistory> sportsHistories) {
                        // Reset first so the totals cover only this fetch, not earlier syncs.
                        distance = 0;
                        calorie = 0;
                        for (int i = 0; i < sportsHistories.size(); i++) {

                            // Fields are read by splitting each record's toString on commas and
                            // matching text, so this depends on how SportsHistory formats itself.
                            String[] historyItem = sportsHistories.get(i).toString().split(",");
                            for (String key : historyItem) {
                                // A field containing both words counts only as distance, because
                                // of the else-if.
                                if (key.contains("distance")) {
                                    // Drops the first 10 characters of the field; the rest,
                                    // trimmed, must be a decimal integer, or parseInt throws
                                    // NumberFormatException inside this callback and no report is
                                    // sent.
                                    String value = key.substring(10, key.length());
                                    distance += Integer.parseInt(value.trim());

                                } else if (key.contains("energy")) {
                                    // Same scheme with the first 8 characters dropped, summed into
                                    // calorie.
                                    String value = key.substring(8, key.length());
                                    calorie += Integer.parseInt(value.trim());
                                }
                            }


                        }

                            // The JSON is built and sent once, after the loop, with the totals of
                            // all records. An empty list still produces a report.
                            JSONObject groupJsonData = new JSONObject();
                            try {
                                // 拼合成groupMetaData的json字符串数据
                                groupJsonData.put("deviceType", 1);
                                groupJsonData.put("step", stepCount);
                                groupJsonData.put("calorie", calorie);
                                groupJsonData.put("dist", distance);

                                if (deviceCallback != null)
                                    deviceCallback.onDataReceived(0,
                                            groupJsonData.toString(), true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                });

        final int startTime = (int) (beginTimemills / 1000);
        final int endTime = (int) (endTimemills / 1000);

        // 4.同步历史数据
        SmartBle.getInstance().getProtocol().fetchHistory(startTime, endTime, 0, new IPaceProtocal.IProgress() {
            @Override
            public void onProgressTotal(int current, int total) {
            }

            @Override
            public void onProgressValue(int speed) {
            }
        })
                .flatMap(new FlatMapCallback<History, History>() {
                    @Override
                    public Future<History> flatMap(History history) throws Exception {
                        // A null history, or a null or empty history.data array, becomes a failed
                        // future, so only non-empty arrays reach the success callback.
                        if (history == null || history.data == null || history.data.length == 0) {
                            return FutureUtils.failed(new RuntimeException("invalid result"));
                        }
                        int count = history.data.length;
                        return FutureUtils.succeeded(history);
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable error) {
                    }
                })
                .done(new SuccessCallback<History>() {
                    @Override
                    public void onSuccess(History history) {

                    }
                });


        // 5.同步心率数据
        SmartBle.getInstance().getProtocol()
                .fetchHeartRate(startTime, endTime, 0, new IPaceProtocal.IProgress() {

                    @Override
                    public void onProgressTotal(int current, int total) {
                    }

                    @Override
                    public void onProgressValue(int step) {
                        BleLog.debug(logTag, "onEnd: " + step);
                    }
                })
                .flatMap(new FlatMapCallback<History, History>() {
                    @Override
                    public Future<History> flatMap(History history) throws Exception {
                        if (history == null || history.data == null || history.data.length == 0) {
                            return FutureUtils.failed(new RuntimeException("invalid result"));
                        }
                        int count = history.data.length;

                        return FutureUtils.succeeded(history);
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable error) {
                        if (error instanceof TimeoutException) { //连接超时
                        } else if (error instanceof BusyException) { //繁忙
                        }

                    }
                })
                .done(new SuccessCallback<History>() {
                    @Override
                    public void onSuccess(History history) {
                        // The flatMap above guarantees history.data is non-null and non-empty
                        // here.
                        int[] hrData = history.data;
                        // This is the integer average of the non-zero samples. Zero samples are
                        // skipped, so an all-zero array reports 68.
                        int avgHr = 68;
                        // For samples 70, 0, 80 the loop gives hrSum 150 and hrCount 2, so avgHr
                        // is 75; the division truncates, so 70 and 71 give 70.
                        int hrSum = 0;
                        int hrCount = 0;
                        for (int i = 0; i < hrData.length; i++) {
                            if (hrData[i] != 0) {
                                hrSum += hrData[i];
                                hrCount++;
                            }
                        }
                        if (hrCount > 0) {
                            avgHr = hrSum / hrCount;
                        }

                        try {
                            JSONObject groupJsonData = new JSONObject();
                            // Heart-rate reports carry deviceType 8 and a HeartRate field, where
                            // step and sports reports carry deviceType 1.
                            groupJsonData.put("deviceType", 8);
                            groupJsonData.put("HeartRate", avgHr);
                            if (deviceCallback != null) {
                                deviceCallback.onDataReceived(0,groupJsonData.toString(),true);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Offset from UTC in seconds at this moment, standard plus daylight part: UTC+8 without DST
     * gives 28,800,000 ms / 1000 = 28800, and zones west of UTC give negative values.
     */
    public static int getTimeZoneOffset() {
        Calendar calendar = Calendar.getInstance();
        int gmtOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return gmtOffset / 1000;
    }


    /**
     * All seven start and stop methods only store ie as deviceCallback; none of them talks to the
     * device, writeBytes is ignored and the last callback passed wins.
     */
    @Override
    public void startRead(IDeviceCallback ie) {
        this.deviceCallback = ie;
    }


    @Override
    public void startWrite(IDeviceCallback ie, byte[] writeBytes) {
        this.deviceCallback = ie;
    }

    @Override
    public void stopWrite(IDeviceCallback ie, byte[] writeBytes) {
        this.deviceCallback = ie;
    }


    @Override
    public void stopRead(IDeviceCallback ie) {
        this.deviceCallback = ie;
    }

    @Override
    public void startNotify(IDeviceCallback ie) {
        this.deviceCallback = ie;
    }

    @Override
    public void stopNotify(IDeviceCallback ie) {
        this.deviceCallback = ie;
    }

    @Override
    public void startIndicate(IDeviceCallback ie) {
        this.deviceCallback = ie;
    }

    /**
     * Only resets scanState and logs; a scan started by scan or connect2 keeps running until its
     * posted task stops it, and scan still delivers its results then.
     */
    @Override
    public void stopScan() {
        scanState = 0;
        BleLog.e(logTag, "stopScanBluetooth 1 ");
    }
}
