/*
 * Connects to a temperature device through the imported BluetoothLeService and reports real-time
 * readings as JSON. The constructor starts and binds that service. connect2 registers a broadcast
 * receiver and scans for the address set through setDeviceMac. A match is handed to the service
 * for connection, or held in connectPending until the binding completes. The service reports
 * progress through broadcasts: after service discovery, gattCallback is told, notification is
 * enabled and a handler sends a request frame every 2 seconds, while parsed temperatures go to the
 * callback stored by startRead and disconnect stops polling, unregisters the receiver and releases
 * the service.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import com.wellarix.ble.BleBaseInfoUtil;
import com.wellarix.ble.BluetoothLeService;
import com.wellarix.ble.BoundIsarahDevice;
import com.wellarix.entity.SmartDevice;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WellaRix 体温设备实现类
 */
public class WellaRixPregnancySdkInfo extends DeviceInfo {
    /**
     * Replaced by every addDeviceName call, so it holds the last name registered.
     */
    private String productName = "wellarix";
    /**
     * MAC that onLeScan must match exactly; while it is still empty, no scan result matches.
     */
    private String deviceAddress = "";
    /**
     * Bind state read once at construction; 2 makes the constructor load the stored device, and
     * bindLeService picks its action from this value.
     */
    private int bindType = 0;
    private BoundIsarahDevice boundDevice;
    private BluetoothLeService leService;
    /**
     * Becomes true on the first services-discovered broadcast of a connection. It turns later such
     * broadcasts into no-ops, decides whether the scan timeout reports an error, and is reset by
     * connect2 and on disconnection.
     */
    private boolean servicesDiscovered = false;
    /**
     * Set when a device is found before the service binding has delivered leService;
     * onServiceConnected then completes the connection.
     */
    private boolean connectPending = false;
    /**
     * Static, so the last frame sent is shared by every instance.
     */
    private static byte[] lastBytes;
    private BleBroadcastRcv broadcastReceiver = new BleBroadcastRcv();
    private SmartDevice smartDevice;
    private Timer timer;
    /**
     * Set by startRead; the only receiver of temperature readings, which are dropped while it is
     * null.
     */
    private IDeviceCallback callback11;
    private IScanCallback scanCallback;
    /**
     * Set by connect2 and told about discovery, errors and disconnection.
     */
    private MMBleGattCallback gattCallback;

    public WellaRixPregnancySdkInfo(Context context) {
        this(context, null);
    }

    public WellaRixPregnancySdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        addDeviceName(productName);
        setDeviceMac(deviceAddress);
        boundDevice = BoundIsarahDevice.getInstance(context);
        bindType = boundDevice.getBindState(context);
        smartDevice = new SmartDevice();
        // When the stored bind state is 2, the previously bound device replaces the empty
        // SmartDevice.
        if (bindType == 2) {
            smartDevice = boundDevice.getBoundDevice();
        }
        Intent gattServiceIntent = new Intent();
        gattServiceIntent.setClass(context, BluetoothLeService.class);
        // The service is started and then bound through the application context with flag 1,
        // Context.BIND_AUTO_CREATE. leService is only available once onServiceConnected runs, and
        // disconnect unbinds through the same context.
        context.startService(gattServiceIntent);
        context.getApplicationContext().bindService(gattServiceIntent, serviceConnection, 1);
    }

    @Override
    public void setDeviceInfo(String deviceName, String deviceMac) {
        super.setDeviceInfo(deviceName, deviceMac);
        // The base class is updated first, then the overrides below record the name and MAC
        // locally for scanning.
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void addDeviceName(String deviceName) {
        super.addDeviceName(deviceName);
        this.productName = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceAddress = deviceMac;
    }

    @Override
    public void stopScan() {
        super.stopScan();
    }

    @Override
    public void disconnect() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which is ignored here.
        try {
            context.unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Tells the connection listener the link has ended, if connect2 has supplied one.
        if (gattCallback != null)
            gattCallback.onError(null);
        // Stops the 2-second request polling so no frames are sent after disconnecting.
        handler11.removeCallbacks(runnable);
        // Closes the device link and releases the binding made at construction.
        if (leService != null) {
            leService.disconnect();
        }
        context.getApplicationContext().unbindService(serviceConnection);
    }

    @Override
    public void startRead(IDeviceCallback callback) {
        // Only stores the callback; readings arrive through the broadcast receiver, not through
        // notifications set up here.
        callback11 = callback;
    }

    @Override
    public void stopRead(IDeviceCallback callback) {

    }

    @Override
    public String parseData(int routeNum, String result) {
        // Always null: readings are turned into JSON in the receiver instead.
        return null;
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] primaryCmd) {

    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] lastCmd) {

    }

    @Override
    public void startNotify(IDeviceCallback callback) {

    }

    @Override
    public void stopNotify(IDeviceCallback callback) {

    }

    @Override
    public void startIndicate(IDeviceCallback callback) {

    }

    @Override
    public void connect2(MMBleGattCallback MMBleGattCallback, IScanCallback scanCallback, Activity activity, View view) {
        this.scanCallback = scanCallback;
        this.gattCallback = MMBleGattCallback;
        // Cleared so this connection reports discovery again and the scan timeout can report a
        // failure.
        servicesDiscovered = false;
        // The receiver is registered before scanning so it is in place for the broadcasts of the
        // connection that follows.
        context.registerReceiver(broadcastReceiver, createIntentFilter());
        startScan(10000);
    }

    private void startScan(final long timeout) {
        // The bluetooth object is fetched anew for each scan; if isConnected is already true, or
        // no object is available, no scan starts and no callback is made.
        bluetooth = getBluetooth2();
        if (isConnected()) {
            return;
        }
        if (bluetooth != null) {
            bluetooth.startScan(new PeriodScanCallback(timeout) {
                @Override
                public void onTimeout() {
                    BleLog.info(TAG, deviceAddress + " ：扫描时间结束... " + timeout);
                    // 未发现服务则回调连接失败
                    if (!servicesDiscovered){
                        gattCallback.onError(null);
                    }
                }

                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    String mac = device.getAddress();
                    // Exact, case-sensitive comparison of the scanned MAC with deviceAddress.
                    if (!TextUtils.isEmpty(mac) && mac.equals(deviceAddress)) {
                        // The scan is stopped before connecting to the matched device.
                        WellaRixPregnancySdkInfo.this.bluetooth.stopScan((BluetoothAdapter.LeScanCallback) null);
                        connectDevice(device);
                    }
                }
            });
        }
    }

    private void connectDevice(BluetoothDevice device) {
        // The found device's address and name are stored and bound through boundDevice before any
        // connection attempt.
        smartDevice.setAddress(device.getAddress());
        smartDevice.setName(device.getName());
        boundDevice.bindDevice(smartDevice);
        // Without a bound service, the connection is deferred to onServiceConnected.
        if (leService == null) {
            connectPending = true;
            return;
        }
        // The target is set before initialize and connectToTarget; onServiceConnected repeats the
        // same order.
        leService.setTargetDevice(smartDevice);
        leService.initialize(context);
        leService.connectToTarget();
    }

    private void bindLeService() {
        // Bind states 1 and 3 start adding a device, 2 scans for the stored device, and any other
        // value does nothing. It runs only from onServiceConnected, after leService is set.
        if (bindType == 1 || bindType == 3) {
            if (leService != null) {
                leService.startAddingDevice(context);
            }
        } else if (bindType == 2) {
            leService.startScanForDevice(context, smartDevice);
        }
    }

    private void sendBytes(byte[] bytes) {
        // The frame is kept in lastBytes before sending; leService must already be bound.
        lastBytes = bytes;
        leService.sendPacket(bytes);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to the service's own binder type to reach the service instance.
            leService = ((BluetoothLeService.BtBleBinder) iBinder).getService();
            // A pending connection is completed here instead of running bindLeService.
            if (connectPending) {
                connectPending = false;
                leService.setTargetDevice(smartDevice);
                leService.initialize(context);
                leService.connectToTarget();
                return;
            }
            bindLeService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After the service is lost, connectDevice defers again until it is rebound.
            leService = null;
        }
    };

    private class BleBroadcastRcv extends BroadcastReceiver {
        private String logTag = "BleBroadcastRcv";
        /**
         * Both fields are overwritten by each broadcast and hold only the latest values.
         */
        String action = null;
        String result = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if ("com.wellarix.smartpregnant.ACTION_GATT_CONNECTED".equals(action)) {
                Log.d(logTag, "ACTION_GATT_CONNECTED");
            } else if ("com.wellarix.smartpregnant.ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.d(logTag, "ACTION_GATT_DISCONNECTED");
                // On disconnection, polling stops and servicesDiscovered is cleared so a
                // reconnection is reported as new.
                handler11.removeCallbacks(runnable);
                servicesDiscovered = false;
                gattCallback.onError(null);
            } else if ("com.wellarix.smartpregnant.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.d(logTag, "ACTION_GATT_SERVICES_DISCOVERED");
                // Only the first services-discovered broadcast of a connection acts.
                if(!servicesDiscovered){
                    servicesDiscovered = true;
                    gattCallback.onGattStatus(null, 2);
                    gattCallback.onServicesDiscovered(null, 3);
                    // The first request frame goes out 500 ms later and then every 2000 ms until
                    // removed.
                    handler11.postDelayed(runnable, 500);
                    try {
                        // This sleep blocks the thread that runs onReceive before notification is
                        // turned on. For a receiver registered without a handler, that is the main
                        // thread.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // If the service has no notify characteristic, the connection is reported as
                    // failed.
                    if(leService.getNotifyCharacteristic() != null){
                        leService.setNotification(leService.getNotifyCharacteristic(), true);
                    }else{
                        gattCallback.onError(null);
                    }
                }
            } else if ("com.wellarix.smartpregnant.ACTION_DEVICE_FOUD".equals(action)) {
                // A found device is connected at once; if connectToTarget returns false, the
                // listener gets an error.
                if (leService.connectToTarget()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    gattCallback.onError(null);
                }
            } else if ("com.wellarix.smartpregnant.ACTION_DEVICE_NOT_FOUD".equals(action)) {
                // 未找到设备时不做处理
            } else if ("com.wellarix.smartpregnant.ACTION_DATA_AVAILABLE".equals(action)) {
                Log.d(logTag, "ACTION_DATA_AVAILABLE");
            } else if ("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_RESULT".equals(action)) {
                result = intent.getStringExtra("com.wellarix.smartpregnant.EXTRA_DATA");
            } else if ("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE".equals(action)) {
                result = intent.getStringExtra("com.wellarix.smartpregnant.EXTRA_DATA");
            } else if ("com.wellarix.smartpregnant.ACTION_DIS_RTD_RESULT".equals(action)) {
                result = intent.getStringExtra("com.wellarix.smartpregnant.EXTRA_DATA");
                Log.d(logTag, "ACTION_DATA_AVAILABLE" + result);
            } else if ("com.wellarix.smartpregnant.ACTION_DIS_RTD_PARSE".equals(action)) {
                result = intent.getStringExtra("com.wellarix.smartpregnant.EXTRA_DATA");
                // The unit sign is stripped, so "36.52℃" becomes "36.52" and is sent as
                // {"deviceType":5,"temperature":"36.52"}. A missing extra yields the text "null".
                if (!TextUtils.isEmpty(result) && result.contains("℃")) {
                    result = result.replace("℃", "");
                }
                Log.d(logTag, "实时温度" + result);
                JSONObject json = new JSONObject();
                try {
                    json.put("deviceType", 5);
                    json.put("temperature", "" + result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Delivered only after startRead has stored a callback.
                if (callback11 != null)
                    callback11.onDataReceived(0, json.toString(), true);
            } else if ("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_SEND".equals(action)) {
                result = intent.getStringExtra("com.wellarix.smartpregnant.EXTRA_DATA");
            }
        }
    }

    /**
     * Of these actions, ADD_DEVICE, END_SCAN, RTD_SEND and SET_CHARA have no branch in onReceive
     * and are ignored.
     */
    private static IntentFilter createIntentFilter() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.wellarix.smartpregnant.ACTION_GATT_CONNECTED");
        intent.addAction("com.wellarix.smartpregnant.ACTION_GATT_DISCONNECTED");
        intent.addAction("com.wellarix.smartpregnant.ACTION_GATT_SERVICES_DISCOVERED");
        intent.addAction("com.wellarix.smartpregnant.ACTION_DATA_AVAILABLE");
        intent.addAction("com.wellarix.smartpregnant.ACTION_ADD_DEVICE");
        intent.addAction("com.wellarix.smartpregnant.ACTION_END_SCAN");
        intent.addAction("com.wellarix.smartpregnant.ACTION_DEVICE_NOT_FOUD");
        intent.addAction("com.wellarix.smartpregnant.ACTION_DEVICE_FOUD");
        intent.addAction("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_RESULT");
        intent.addAction("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE");
        intent.addAction("com.wellarix.smartpregnant.ACTION_DIS_RTD_RESULT");
        intent.addAction("com.wellarix.smartpregnant.ACTION_DIS_RTD_PARSE");
        intent.addAction("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_SEND");
        intent.addAction("com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND");
        intent.addAction("com.wellarix.smartpregnant.ACTION_SET_CHARA");
        return intent;
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates this instance, so
     * construction needs a thread with a Looper; the polling runnable runs there.
     */
    private Handler handler11 = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Sends the request frame from BleBaseInfoUtil and reposts itself, repeating every
            // 2000 ms until removeCallbacks is called in disconnect or on disconnection.
            sendBytes(BleBaseInfoUtil.requestCmd9());
            handler11.postDelayed(this, 2000);
        }
    };

    /**
     * When run, it cancels and clears timer once isConnected is false; while connected, it calls
     * stopRead with the read callback, which does nothing in this class.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (!isConnected()) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } else if (callback11 != null) {
                stopRead(callback11);
            }
        }
    };
}
