/*
 * Adapts a wristband SDK, reached through the BluetoothWristManager singleton, to the DeviceInfo
 * interface. The constructor initializes the manager and, once it reports ready, registers this
 * object as its connect, data and auto-connect listener. scan and connect2 both start a filtered
 * scan with a timeout on messageHandler. A found device whose MAC equals deviceMac is connected
 * directly, and others are collected into scanResults for scan to report. When services are
 * discovered a pairing command is sent; a successful bind result schedules a sport sync, and a
 * sports reply schedules a heart-rate sync. Sleep, today's sports and nonzero heart-rate replies
 * become JSON strings handed to deviceCallback, which every start/stop method merely records.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.android.mltcode.blecorelib.bean.BindResult;
import com.android.mltcode.blecorelib.bean.HeartrateBean;
import com.android.mltcode.blecorelib.bean.Sleep;
import com.android.mltcode.blecorelib.bean.SleepBean;
import com.android.mltcode.blecorelib.bean.SportsBean;
import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.imp.CmdHandler;
import com.android.mltcode.blecorelib.listener.BleDataListener;
import com.android.mltcode.blecorelib.listener.IAutoConnectListener;
import com.android.mltcode.blecorelib.listener.IConnectListener;
import com.android.mltcode.blecorelib.listener.InitializeListener;
import com.android.mltcode.blecorelib.listener.OnReplyCallback;
import com.android.mltcode.blecorelib.listener.WristScannerListener;
import com.android.mltcode.blecorelib.manager.BluetoothWristManager;
import com.android.mltcode.blecorelib.manager.Callback;
import com.android.mltcode.blecorelib.manager.DataManager;
import com.android.mltcode.blecorelib.manager.IBleDevice;
import com.android.mltcode.blecorelib.mode.CallbackMode;
import com.android.mltcode.blecorelib.mode.ResultMode;
import com.android.mltcode.blecorelib.mode.SyncDataMode;
import com.android.mltcode.blecorelib.scanner.BluetoothDeviceUUIDFilter;
import com.android.mltcode.blecorelib.scanner.ExtendedBluetoothDevice;
import com.android.mltcode.blecorelib.utils.DebugLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeraceD3SdkInfo extends DeviceInfo implements BleDataListener, IAutoConnectListener, IConnectListener, WristScannerListener {

    private final String logTag = FeraceD3SdkInfo.class.getSimpleName();
    private String deviceName = "";
    private String deviceMac = "";
    /**
     * Decides what the scan timeout does: true (set by connect2) reports a connect error, false
     * (set by scan) reports scanResults.
     */
    private boolean gattScanMode = false;
    /**
     * Set only when the SDK reports DISCOVERSERVICES_COMPLETED; scan and connect2 reset it so a
     * connect timeout can tell whether services arrived in time.
     */
    private boolean servicesDiscovered = false;
    private final static int defaultMtu = 23;
    private Command command = null;
    private int retryCount = 0;
    private int pollCount = 0;
    private int timeoutCount = 0;
    private String pendingStatus = "";
    private String pendingMessage = "";
    /**
     * Receives every JSON result built in onDataReceived; each start/stop call replaces it, so
     * only the latest caller gets data.
     */
    private IDeviceCallback deviceCallback;
    private IScanCallback scanCallback;
    private MMBleGattCallback gattCallback;
    /**
     * The pending timeout runnable, kept so a new scan can cancel the previous one's timeout.
     */
    private Runnable scanTimeout;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public FeraceD3SdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        // Must be set before initWristManager, which reads this field to get the application
        // context.
        this.context = context;
        // Registers the initial name and MAC with the superclass and mirrors them locally through
        // the overridden setters.
        addDeviceName(this.deviceName);
        setDeviceMac(this.deviceMac);
        initWristManager();
    }

    public FeraceD3SdkInfo(Context context) {
        this(context, null);
    }

    private void initWristManager() {
        // The application context is passed so the SDK does not keep the caller's context alive.
        BluetoothWristManager.getInstance().initialize(context.getApplicationContext(), new InitializeListener() {
            @Override
            public void onInitialized() {
                // Listeners are attached only inside onInitialized because getBleDevice is used
                // only after the manager reports it is ready.
                BluetoothWristManager.getInstance().getBleDevice().setConnectListener(FeraceD3SdkInfo.this);
                BluetoothWristManager.getInstance().getBleDevice().setDataListener(FeraceD3SdkInfo.this);
                BluetoothWristManager.getInstance().getBleDevice().setAutoConnect(true, 5, FeraceD3SdkInfo.this);
            }

            @Override
            public void onInitializeFailed(String errorMsg) {

            }
        });
    }

    @Override
    public void disconnect() {
        // Guards the case where the manager has no device yet, for example before initialization
        // completes.
        if (null != BluetoothWristManager.getInstance().getBleDevice()) {
            BluetoothWristManager.getInstance().getBleDevice().disconnect();
        }
    }

    @Override
    public void setDeviceInfo(String name, String mac) {
        super.setDeviceInfo(name, mac);
        BleLog.e(logTag, "deviceName   " + name);
        BleLog.e(logTag, "deviceMac  " + mac);
        // The overridden setters also keep local copies; deviceMac is what onDeviceFound compares
        // against.
        addDeviceName(name);
        setDeviceMac(mac);
    }

    @Override
    public void addDeviceName(String newName) {
        super.addDeviceName(newName);
        this.deviceName = newName;
    }

    @Override
    public void setDeviceMac(String newMac) {
        super.setDeviceMac(newMac);
        this.deviceMac = newMac;
    }

    @Override
    public void scan(IScanCallback callback, long timeout) {
        this.scanCallback = callback;
        // Cleared so devices from an earlier scan are not reported again when this scan's timeout
        // fires.
        scanResults.clear();
        gattScanMode = false;
        servicesDiscovered = false;
        startScan(timeout);
    }

    private void startScan(long timeout) {
        BluetoothWristManager.getInstance().startFilteredScan(new BluetoothDeviceUUIDFilter(), this);
        // stop scanning after the timeout and report either the connect failure or the found devices
        if (scanTimeout != null) {
            // Cancels an earlier scan's timeout; otherwise it could stop this scan early and
            // report a stale result.
            messageHandler.removeCallbacks(scanTimeout);
        }
        scanTimeout = new Runnable() {
            @Override
            public void run() {
                BluetoothWristManager.getInstance().stopScan();
                // In connect mode an error is reported only if services were not discovered, which
                // also covers the target never being found.
                if (gattScanMode) {
                    if (gattCallback != null && !servicesDiscovered) {
                        BleLog.e(logTag, "onConnectFailure1111  ");
                        gattCallback.onError(null);
                    }
                } else {
                    if (null != scanCallback) {
                        // Reports the map of devices collected by onDeviceFound, keyed by
                        // "name:mac".
                        scanCallback.onDeviceFound(scanResults);
                    }
                }
            }
        };
        messageHandler.postDelayed(scanTimeout, timeout);
    }

    @Override
    public void connect2(MMBleGattCallback callback, IScanCallback scanCallback,
                         Activity activity, View dialogView) {
        this.gattCallback = callback;
        this.scanCallback = scanCallback;
        gattScanMode = true;
        servicesDiscovered = false;
        // Gives the device 15000 ms to be found, connected and have its services discovered before
        // the timeout reports an error.
        startScan(15000);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone and returns epoch milliseconds as a
     * string, or "" when parsing fails; for example "1970-01-01 00:01" in a UTC zone gives
     * "60000".
     */
    private String dateToMillis(String date) {
        String baseDate = "";
        SimpleDateFormat cc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dd = null;
        try {
            dd = cc.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dd != null) {
            long ts = dd.getTime();
            baseDate = String.valueOf(ts);
        }
        return baseDate;
    }

    /**
     * The start/stop methods only record the callback; no GATT operation is issued, because data
     * arrives through the SDK's onDataReceived.
     */
    @Override
    public void startRead(IDeviceCallback callback) {
        this.deviceCallback = callback;
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] data) {
        this.deviceCallback = callback;
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        this.deviceCallback = callback;
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {
        this.deviceCallback = callback;
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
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

    /**
     * Each mode is tested by its own if; the data object is cast to the bean matching the mode, so
     * a mismatched payload would throw ClassCastException.
     */
    @Override
    public void onDataReceived(final Callback responseCallback) {
        BleLog.info(logTag, "callback.mode===" + responseCallback.mode);

        if (responseCallback.mode == CallbackMode.BIND_RESULT) {
            if (((BindResult) responseCallback.data).result == ResultMode.SUCCESS) {
                BleLog.info(logTag, "绑定成功,userId");
                // After a successful bind, waits 2 s and then sends message 1, which requests a
                // sport sync; WAIT and failure are only logged.
                messageHandler.sendEmptyMessageDelayed(1, 2000);
            } else if (((BindResult) responseCallback.data).result == ResultMode.WAIT) {
                BleLog.info(logTag, "请在手环上点击确定");
            } else {
                BleLog.info(logTag, "绑定失败");
            }
        }
        if (responseCallback.mode == CallbackMode.SLEEP_DATA) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            SleepBean sleepBean = (SleepBean) responseCallback.data;
            BleLog.info(logTag, "sleepbean start time=" + simpleDateFormat.format(new Date(sleepBean.getStartTime())));
            BleLog.info(logTag, "sleepbean end time=" + simpleDateFormat.format(new Date(sleepBean.getEndTime())));
            BleLog.info(logTag, "sleepBean.getDeepSleepTime()==" + sleepBean.getDeepSleepTimeText());
            BleLog.info(logTag, "sleepBean.getLightSleepTime()==" + sleepBean.getLightSleepTimeText());
            BleLog.info(logTag, "sleepBean.getWakeupTime()==" + sleepBean.getWakeupTimeText());
            BleLog.info(logTag, "sleepBean.getDate()==" + sleepBean.getDate());
            BleLog.info(logTag, "-------------------------------------------------------");
            JSONObject jSObject = new JSONObject();
            long deepSleep, lightSleep, awakeTime;
            try {
                // Worked example: deep "1:30", light "2:15" and wake "0:20" give 5400, 8100 and
                // 1200 s, so effectDuration is 13500, duration 14700 and takeOff 1200.
                jSObject.put("deviceType", 2);
                // "H:mm" texts converted to seconds
                deepSleep = parseDuration(sleepBean.getDeepSleepTimeText());
                lightSleep = parseDuration(sleepBean.getLightSleepTimeText());
                awakeTime = parseDuration(sleepBean.getWakeupTimeText());
                jSObject.put("deepSleep", deepSleep);
                jSObject.put("lightSleep", lightSleep);
                long duration = deepSleep + lightSleep;
                jSObject.put("effectDuration", duration);
                jSObject.put("duration", duration + awakeTime);
                jSObject.put("takeOff", awakeTime);
                jSObject.put("start_at", sleepBean.getStartTime());
                jSObject.put("end_at", sleepBean.getEndTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (deviceCallback != null) {
                // Sent even if a put threw, in which case the JSON carries only the keys added
                // before the exception.
                deviceCallback.onDataReceived(0, jSObject.toString(), true);
            }
            List<Sleep> sleeps = sleepBean.getSleepList();
            for (Sleep sl : sleeps) {
                BleLog.info(logTag, "sleep start time=" + simpleDateFormat.format(new Date(sl.getStartTime())));
                BleLog.info(logTag, "sleep end time=" + simpleDateFormat.format(new Date(sl.getEndTime())));
            }

            DebugLogger.error(logTag, "------------------------------------------------------------");
        }

        if (responseCallback.mode == CallbackMode.SPORTS_DATA) {
            SportsBean sportsBean = (SportsBean) responseCallback.data;
            // Builds today's date for comparison with the bean's date; Calendar.MONTH is
            // zero-based, so the increment yields the calendar month 1 to 12.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            if (month == 12)
                month = 0;
            else
                month++;

            // Month is zero-padded to two digits but the day is not, so day 5 appears as "5", not
            // "05".
            String date = (year) + "-" + String.format("%02d", month) + "-" + (day);
            BleLog.info(logTag, "date=" + date);
            BleLog.info(logTag, "sportsBean.getDate()=" + sportsBean.getDate());
            // The heart-rate sync is scheduled 2 s later whether or not the record is today's.
            messageHandler.sendEmptyMessageDelayed(3, 2000);
            // Only the record whose date string equals today's is forwarded; other days' records
            // are dropped.
            if (date.equals(sportsBean.getDate())) {
                BleLog.info(logTag, "step=" + sportsBean.getStep());

                JSONObject jSObject = new JSONObject();
                try {
                    jSObject.put("deviceType", 1);
                    jSObject.put("step", sportsBean.getStep());
                    jSObject.put("calorie", sportsBean.getCalorie());
                    jSObject.put("dist", sportsBean.getDistance());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (deviceCallback != null) {
                    deviceCallback.onDataReceived(0, jSObject.toString(), true);
                }
            }
        }

        if (responseCallback.mode == CallbackMode.HEART_RATE) {
            HeartrateBean heartrateBean = (HeartrateBean) responseCallback.data;
            BleLog.info(logTag, "getHeartrate=" + heartrateBean.getHeartrate());
            // A zero reading is discarded and nothing is forwarded to deviceCallback.
            if (heartrateBean.getHeartrate() == 0)
                return;

            BleLog.info(logTag, "------------------------------------------------------------");

            JSONObject jSObject = new JSONObject();
            try {
                jSObject.put("deviceType", 8);
                jSObject.put("HeartRate", heartrateBean.getHeartrate());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (deviceCallback != null) {
                deviceCallback.onDataReceived(0, jSObject.toString(), true);
            }
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread constructing this object, so
     * construction must happen on a thread with a Looper; it runs the scan timeout and the sync
     * requests (1 sport, 2 sleep, 3 heart rate).
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                sendCommand(DataManager.packSyncData(SyncDataMode.SPORT, true));
            } else if (msg.what == 2) {
                sendCommand(DataManager.packSyncData(SyncDataMode.SLEEP, true));
            } else if (msg.what == 3) {
                sendCommand(DataManager.packSyncData(SyncDataMode.HEARTRATE, true));
            }
        }
    };

    /**
     * Converts "H:mm" to seconds, e.g. "1:30" gives 3600 + 1800 = 5400; empty text, text without
     * ':' or more than two parts give 0, and non-numeric parts throw NumberFormatException, which
     * onDataReceived does not catch.
     */
    private long parseDuration(String dStr) {
        long result = 0;

        if (!TextUtils.isEmpty(dStr) && dStr.contains(":")) {
            String[] arr = dStr.split(":");
            int h = 0, m = 0;
            int size = arr.length;
            if (size == 2) {
                h = Integer.parseInt(arr[0]);
                m = Integer.parseInt(arr[1]);
            }
            result = h * 60 * 60 + m * 60;
        }
        return result;
    }

    /**
     * Wraps the bytes in a new Command and sends it with a reply callback that only logs; nothing
     * is sent when the manager has no device or the bytes are null.
     */
    private void sendCommand(final byte[] sendBytes) {
        // hasBleDevice is called here for its log line when no device is bound.
        BleLog.info(logTag, "initCommand====" + !hasBleDevice());
        command = Command.newInstance();
        command.data = sendBytes;
        if (command != null && command.data != null && BluetoothWristManager.getInstance().getBleDevice() != null) {
            BluetoothWristManager.getInstance().getBleDevice().sendCommandWithReply(new OnReplyCallback() {

                @Override
                public void onReply(CmdHandler callback, Command command, Object data) {
                    Log.e("callback", "callback success;" + command.tag);
                }

                @Override
                public void onReplyText(CmdHandler callback, Command command, String result) {
                    Log.e("callback", "commandTag:" + command.tag + ";errorMsg:" + result);
                }

                @Override
                public boolean onCheckReply(CmdHandler callback, Command command) {
                    Log.e("callback", "callback timeout;" + command.tag);
                    return false;
                }
            }, command);

        }
    }

    @Override
    public void onScannerStatusChanged(WristScannerListener.ScannerStatus status) {

    }

    @Override
    public void onMessage(String message) {

    }

    /**
     * Statuses arrive from the SDK connect listener registered in initWristManager.
     */
    @Override
    public void onStatusChanged(final IBleDevice.DeviceStatus status) {
        // The CONNECTED, DISCONNECT, NONE and DISCOVERSERVICES_COMPLETED branches report to
        // gattCallback only when connect2 has set it.
        if (status == IBleDevice.DeviceStatus.CONNECTED) {
            BleLog.info(logTag, "连接成功");
            // Translated to the platform's STATE_CONNECTED for the GATT-style callback.
            if (this.gattCallback != null) this.gattCallback.onGattStatus(null, BluetoothProfile.STATE_CONNECTED);
        } else if (status == IBleDevice.DeviceStatus.CONNECTING) {
            BleLog.info(logTag, "连接中...");
        } else if (status == IBleDevice.DeviceStatus.DISCOVERSERVICESING) {
            BleLog.info(logTag, "正在获取服务...");
        } else if (status == IBleDevice.DeviceStatus.DISCONNECT || status == IBleDevice.DeviceStatus.NONE) {
            // Both a disconnect and a NONE status count as a connect error for the waiting caller.
            if (this.gattCallback != null) this.gattCallback.onError(null);
            BleLog.e(logTag, "onConnectFailure222  ");
            BleLog.info(logTag, "未连接...");
        } else if (status == IBleDevice.DeviceStatus.DISCOVERSERVICES_COMPLETED) {
            BleLog.info(logTag, "绑定...");
            // The pairing command is sent on its own thread; its BIND_RESULT reply in
            // onDataReceived starts the sport and heart-rate sync chain.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Command command = Command.newInstance();
                    command.data = DataManager.packTextPair(String.valueOf(123), "A1:45:88:33:DD:22", false);
                    BluetoothWristManager.getInstance().getBleDevice().sendCommand(command);
                }
            }).start();
            // The callback is told before servicesDiscovered is set.
            if (this.gattCallback != null) this.gattCallback.onServicesDiscovered(null, 3);
            // Once set, a still-pending scan timeout in connect mode no longer reports an error.
            servicesDiscovered = true;
        }
    }

    @Override
    public void onConnectError(String errorMsg) {

    }

    @Override
    public void onScanError(String errorMsg) {

    }

    @Override
    public void onAutoConnectResult(boolean result, int errorCode) {

    }

    private Context context;

    /**
     * Returns whether the manager currently holds a device, logging when it does not.
     */
    private boolean hasBleDevice() {
        if (BluetoothWristManager.getInstance().getBleDevice() == null) {
            BleLog.info(logTag, "请先绑定设备");
            return false;
        }
        return true;
    }

    @Override
    public void onDeviceFound(final ExtendedBluetoothDevice device) {
        // Scan results with no BluetoothDevice are ignored.
        BluetoothDevice bluetoothDevice = device.device;
        if (null != bluetoothDevice) {
            Log.e(logTag, "onSearchOneDevice,name:" + bluetoothDevice.getName() + " mac:" + bluetoothDevice.getAddress());
            String name = bluetoothDevice.getName();
            String mac = bluetoothDevice.getAddress();
            // The target device stops the scan and is connected at once; it is not added to
            // scanResults.
            if (mac != null && mac.equals(this.deviceMac)) {
                BluetoothWristManager.getInstance().stopScan();
                device.bonded = true;
                device.rssi = FeraceD3SdkInfo.defaultMtu;
                device.connect();
                return;
            }
            // Each entry carries a null "device" plus the advertised name and MAC.
            HashMap<String, Object> h = new HashMap<>();
            h.put("device", null);
            h.put("name", name);
            h.put("mac", mac);
            // Keyed by "name:mac", so the first sighting is kept; a null name becomes the text
            // "null" in the key.
            if (!scanResults.containsKey(name + ":" + mac)) {
                scanResults.put(name + ":" + mac, h);
            }
        }
    }

    /**
     * Returns null because this device's data is delivered by the SDK listener, not through this
     * route.
     */
    @Override
    public String parseData(int routeId, String payload) {
        return null;
    }
}
