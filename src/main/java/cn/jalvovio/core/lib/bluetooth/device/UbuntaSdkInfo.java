/*
 * Adapts a vendor body-scale SDK (com.hcoor.sdk) to the DeviceInfo contract used by the Bluetooth
 * layer. The constructor creates the SDK, binds its service and registers a scan listener on the
 * shared scan service. scan() and connect2() both start that same scan and differ only in
 * scanMode, which decides in scanDevice whether a matching scale is collected into scanResults or
 * connected to directly. SDK connection events go to the gatt callback, and once read/write status
 * succeeds the person's sex, height and age are sent to the scale. Weight and body readings become
 * JSON strings delivered to the IDeviceCallback stored by the read/write/notify methods.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.hcoor.sdk.BTNotReadyException;
import com.hcoor.sdk.BTStatusListener;
import com.hcoor.sdk.BluetoothSDKBase;
import com.hcoor.sdk.BodyInfo;
import com.hcoor.sdk.IDataListener;
import com.hcoor.sdk.bt.InnerScanListener;
import com.hcoor.sdk.bt.scan.BluetoothScanService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UbuntaSdkInfo extends DeviceInfo {
    private Context context;
    private BluetoothSDKBase sdk;
    /**
     * Default advertised name, registered through addDeviceName in the constructor; scanDevice
     * matches names against fixed literals rather than this field.
     */
    private String deviceName = "hcoor hs 01";
    /**
     * While this stays empty, scanDevice never connects, even in scanMode 2; every matching device
     * is only collected.
     */
    private String deviceMac = "";
    /**
     * Holds the result of the most recent bindService call; it is only used for logging.
     */
    boolean serviceBound;
    /**
     * Shared singleton scanner; the constructor attaches innerScanListener to it, so every scan
     * this class starts reports here.
     */
    private BluetoothScanService scanService = BluetoothScanService.getInstance();
    private boolean scanStarted = false;
    // 0: idle, 1: scanning for the device list, 2: scanning to connect to deviceMac
    private int scanMode = 0;
    /**
     * Receives every scan hit and routes it by scanMode and deviceMac: connect to the wanted MAC,
     * or record the device for the list.
     */
    private InnerScanListener innerScanListener = new InnerScanListener() {
        @Override
        public void scanStart() {
            BleLog.e(TAG,"scanStart "  );
        }

        @Override
        public void scanDevice(BluetoothDevice device) {
            // Nameless devices are skipped, which also keeps the contains checks below from
            // dereferencing null.
            if (device.getName() == null) {
                return;
            }

            // Substring match, so any name containing either literal, such as "hcoor hs 01 pro",
            // is accepted.
            if (device.getName().contains("hcoor hs 01") || device.getName().contains("hcoor hs 02")) {
                String name = device.getName();
                String mac = device.getAddress();
                BleLog.e(TAG,"scanDevice  " + name + "  " + mac);
                // Connecting needs both a known MAC and scanMode 2; in modes 0 and 1, or with an
                // empty MAC, the device falls through to the collection branch.
                if (!TextUtils.isEmpty(deviceMac) && scanMode == 2) {
                    BleLog.e(TAG,"scanDevice  deviceMac 不为null" + deviceMac + "  " + mac);
                    if (deviceMac.equals(mac)) {
                        BleLog.e(TAG,"scanDevice  找到设备，开始连接" + name + "  " + mac);
                        // The scan is stopped before connecting so no further hits trigger another
                        // connect attempt for the same device.
                        scanService.stopScan();
                        boolean result = sdk.connectBT(name, mac);
                        BleLog.e(TAG,"bluetoothSDK  连接 " + result);
                        // A failed first attempt rebinds the SDK service and retries once; only a
                        // second failure reports a ConnectException to the gatt callback.
                        if (!result) {
                            serviceBound = sdk.bindService();
                            if (!serviceBound) {
                                BleLog.e(TAG," 米熊体重秤绑定服务失败");
                            }
                            boolean result2 = sdk.connectBT(name, mac);
                            if (!result2) {
                                if (gattCallback != null) {
                                    gattCallback.onError(new ConnectException(null, 0));
                                }
                            }
                        }
                    }
                } else {
                    HashMap<String, Object> deviceMap = new HashMap<>();
                    deviceMap.put("device", device);
                    deviceMap.put("name", name);
                    deviceMap.put("mac", mac);
                    // Keyed by "name:mac", so a device seen repeatedly in one scan overwrites its
                    // entry instead of being added twice.
                    scanResults.put(name + ":" + mac, deviceMap);
                }

            }

        }

        @Override
        public void scanFinished(BluetoothDevice device) {
            BleLog.e(TAG, " scanFinished " + scanMode + "  " + scanCallback);
            // Results are handed over only in scanMode 1; in connect mode a finished scan is only
            // logged.
            if (scanCallback != null && scanMode == 1) {
                scanCallback.onDeviceFound(scanResults);
            }
        }
    };
    private MMBleGattCallback gattCallback;
    private IScanCallback scanCallback;

    /**
     * Any Throwable from the SDK is caught and printed, so disconnect can be called from SDK
     * callbacks without propagating errors.
     */
    @Override
    public void disconnect() {
        try {
            if (sdk != null) {
                sdk.disconnectBT();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public UbuntaSdkInfo(Context context) {
        this(context, null);
    }

    public UbuntaSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        this.context = context;
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);

        // The listener fields are declared further down but are field initializers, so they are
        // already set before this constructor body runs and the SDK receives non-null listeners.
        sdk = new BluetoothSDKBase(this.context, btStatusListener, dataListener);

        BleLog.e(TAG,"connectDevice bindService " );
        serviceBound = sdk.bindService();
        if (!serviceBound) {
            BleLog.e(TAG," 米熊体重秤绑定服务失败");
        }
        scanService.init(this.context, -1, null, innerScanListener);
    }

    /**
     * scanMode is set to 2 before the connected check, so it stays 2 even when the early return is
     * taken; the callbacks are stored in both cases.
     */
    @Override
    public void connect2(MMBleGattCallback mmBleGattCallback, IScanCallback scanCallback, Activity activity, final View progressBar) {
        scanMode = 2;
        BleLog.e(TAG,"connectDevice bod " );
        this.gattCallback = mmBleGattCallback;
        this.scanCallback = scanCallback;
        if (isConnected()) {
            BleLog.e(TAG,"connectDevice isConnected " );
            return;
        }
        BleLog.e(TAG,"connectDevice bod 2" );

        BleLog.e(TAG,"connectDevice bod 扫描 " + scanService);
        // Clearing first means only devices from this scan can be stored for the list.
        scanResults.clear();
        if (scanService != null) {
            scanService.startScan();
        }
    }

    @Override
    public void stopScan() {
        // Mode 0 makes later scan hits go to the collection branch and keeps scanFinished from
        // reporting.
        scanMode = 0;
        BleLog.e(TAG,"stopScanBluetooth 1 "  );
        if (scanService != null) {
            scanService.stopScan();
        }
    }


    /**
     * scanMode 1 is set before the connected check, so an early return still leaves the mode
     * changed.
     */
    @Override
    public void  scan(IScanCallback scanCallback, long timeout) {
        this.scanCallback = scanCallback;
        scanMode = 1;
        BleLog.e(TAG,"scanBluetooth 1 "  );

        if (isConnected()) {
            return;
        }
        if (scanService != null) {
            scanResults.clear();
            scanService.startScan();
            BleLog.e(TAG,"startScan 1 "  );
        } else {
            BleLog.e("deviceName" + deviceName);
            BleLog.e("deviceMac" + deviceMac);
            if (scanCallback == null) {
                return;
            }

            scanCallback.onDeviceFound(scanResults);
        }
    }

    /**
     * True means the user profile still has to be sent on the next unstable reading; it is cleared
     * after sending and reset once body info arrives.
     */
    private boolean needsVisitor = true; //体重秤需要设置用户

    private BTStatusListener btStatusListener = new BTStatusListener() {
        @Override
        public void onScanStart() {
            //Scan start.
            BleLog.e(TAG,"onScanStart "  );
        }

        @Override
        public void onScanEnd(boolean b) {
            BleLog.e(TAG,"onScanEnd " + b );
            //Scan end.
        }

        @Override
        public void onConnectStart() {
            BleLog.e(TAG,"onConnectStart "  );
            //Start to connect bluetooth.
        }

        @Override
        public void onConnecting() {
            BleLog.e(TAG,"onConnecting "  );
            //The bluetooth is connecting.
        }

        // Reports success to the gatt callback as a status change followed by service discovery,
        // both with a null gatt argument.
        @Override
        public void onConnectSuccess(String name, String mac) {
            BleLog.e(TAG,"onConnectSuccess " + name + " "  + mac );
            //Connection success.
            if (gattCallback != null) {
                gattCallback.onGattStatus(null, 2);
                gattCallback.onServicesDiscovered(null, 3);
            }

        }

        // Failure and disconnection both tear down the SDK link first and then report a
        // ConnectException with a null argument and code 0.
        @Override
        public void onConnectFailed() {
            BleLog.e(TAG,"onConnectFailed "  );
            //Connection failed.
            disconnect();
            if (gattCallback != null) {
                gattCallback.onError(new ConnectException(null, 0));
            }
        }

        @Override
        public void onDisconnected() {
            BleLog.e(TAG,"onDisconnected "  );
            disconnect();
            if (gattCallback != null) {
                gattCallback.onError(new ConnectException(null, 0));
            }
        }

        @Override
        public void onReadWriteStatus(boolean read, boolean write) {
            BleLog.e(TAG,"onReadWriteStatus " + read + "　" +  write );

            // The profile is sent only when both read and write succeeded; sex 1 selects the male
            // call and any other value the female call.
            if (read && write) {
                //Read and write hardware version number succeeded.
                try {
                    if (person.getSex() == 1) {
                        sdk.weightVisitorMan(person.getHeight(), person.getAge());
                    } else {
                        sdk.weightVisitorWoman(person.getHeight(), person.getAge());
                    }
                } catch (BTNotReadyException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private IDataListener dataListener = new IDataListener() {
        @Override
        public void onReadHardwareID(String id) {
            //Read  hardware id succeeded.
            BleLog.e(TAG,"onReadHardwareID " + id );
        }

        @Override
        public void onSetHardwareId(int result) {
            //Set hardware id callback.
            BleLog.e(TAG,"onSetHardwareId " + result );
        }

        @Override
        public void onResetHardwareId(int result) {

            BleLog.e(TAG,"onResetHardwareId " + result );
            //Reset hardware id callback.
        }

        @Override
        public void onReadHardwareSoftVar(int value) {
            //Read hardware soft version number succeeded.
            BleLog.e(TAG,"onReadHardwareSoftVar "  );
        }

        @Override
        public void onScaleUser(int user) {
            BleLog.e(TAG,"onScaleUser " + user );
            //反馈当前哪个用户的体重秤数据,传递返回的user值
        }

        // A stable reading (value 0) is tagged operationType "1" and any other value "0"; the
        // first non-stable reading of a session also sends the user profile once.
        @Override
        public void onNotificationWeight(int value, float weight) {
            //value:0-稳定体重， 1-非稳定体重。weight:秤的当前体重。
            BleLog.e(TAG,"onNotificationWeight " +  value + " "  + weight);

            JSONObject rt = new JSONObject();
            try {
                rt.put("deviceType", 7);
                rt.put("bodyFat", 1);
                if (value == 0) {
                    rt.put("operationType", "1");
                } else {
                    if (needsVisitor) {
                        try {
                            if (person.getSex() == 1) {
                                sdk.weightVisitorMan(person.getHeight(), person.getAge());
                            } else {
                                sdk.weightVisitorWoman(person.getHeight(), person.getAge());
                            }
                        } catch (BTNotReadyException e) {
                            e.printStackTrace();
                        }
                        needsVisitor = false;
                    }

                    rt.put("operationType", "0");

                }
                // Weight is stored as a string here, while onNotificationBodyInfo stores it as a
                // number.
                rt.put("weight", "" + weight);
                rt.put("unit", "kg");
                BleLog.e(TAG, "parseResult " + rt.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called outside the try block, so if a put throws, the object built up to that point
            // is still delivered.
            if (callback != null) {
                callback.onDataReceived(0, rt.toString(), true);
            }
        }

        @Override
        public void onNotificationBodyInfo(BodyInfo info) {
            BleLog.e(TAG,"onNotificationBodyInfo " + info.toString() );
            //Stable weight measured.

            JSONObject rt = new JSONObject();
            try {
                rt.put("deviceType", 7);
                rt.put("operationType", "2");
                rt.put("bodyFat", 1);
                rt.put("weight", info.weight);
                rt.put("bone", info.bone);
                rt.put("inFat", info.inFat);
                rt.put("water", info.water);
                // The muscle value is converted from a percentage to a mass; for example, 40 with
                // a weight of 70 kg gives 0.4 × 70 = 28.
                rt.put("muscle", info.muscle / 100f * info.weight );
                rt.put("bmr", info.bmr);
                // BMI uses height in centimetres converted to metres; 70 kg at 175 cm gives 70 /
                // (1.75 × 1.75) ≈ 22.86, stored as a string.
                rt.put("bmi", "" + (float) (info.weight / ((float) person.getHeight() / 100.0 * ((float) person.getHeight() / 100.0))));
                rt.put("unit", "kg");
                BleLog.e(TAG, "parseResult " + rt.toString());
                if (callback != null)
                    callback.onDataReceived(0, rt.toString(), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Re-arms the profile send so the next weighing session starts by sending the user's
            // data again.
            needsVisitor = true;
        }
    };

    @Override
    public boolean isConnected() {
        BleLog.e(TAG,"isConnected 0"  );
        // Delegates to the SDK; sdk is created in every constructor, so it is non-null here.
        if (!sdk.isConnectedBT()) return false;

        BleLog.e(TAG,"isConnected 1" );
        return true;
    }

    /**
     * The overrides below also update this class's fields, so a new MAC is what scanDevice
     * compares against in connect mode.
     */
    @Override
    public void setDeviceInfo(String name, String mac) {
        super.setDeviceInfo(name, mac);
        BleLog.e(TAG,"deviceName   " + name);
        BleLog.e(TAG,"deviceMac " + " " + mac);

        this.addDeviceName(name);
        this.setDeviceMac(mac);
    }

    @Override
    public void addDeviceName(String deviceName) {
        super.addDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    /**
     * No read is issued; routing through stopNotify just stores the callback, and readings arrive
     * via dataListener.
     */
    @Override
    public void startRead(IDeviceCallback callback) {

        this.stopNotify(callback);
    }


    /**
     * The data bytes are ignored; this and the write, read and notify methods below only store the
     * callback that receives the JSON readings.
     */
    @Override
    public void startWrite(IDeviceCallback callback, byte[] data) {
        this.callback = callback;

    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {
        this.callback = callback;
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        this.callback = callback;
    }

    /**
     * Always returns null because readings are parsed in dataListener and sent as JSON instead.
     */
    @Override
    public String parseData(int code, String data) {
        return null;
    }
}
