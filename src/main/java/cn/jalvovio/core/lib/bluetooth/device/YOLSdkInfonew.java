/*
 * Puts a third-party scale SDK behind the DeviceInfo interface instead of raw GATT calls. The
 * constructor sets up the SDK and passes it a discovery, a connection and a data listener.
 * Discovery either fills a name:MAC map for scan callers or, while connecting, connects when the
 * configured MAC appears. Connection events become gattCallback calls, and final scale data
 * becomes JSON pushed to dataCallback. scan() runs a timed listing scan and connect2() scans until
 * the target shows up. Every read, write, notify and indicate override only stores the callback,
 * and parseData returns null.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.TimeoutException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.dravanex.qnble.utils.QNLogUtils;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;
import com.yolanda.health.qnblesdk.listener.QNBleConnectionChangeListener;
import com.yolanda.health.qnblesdk.listener.QNBleDeviceDiscoveryListener;
import com.yolanda.health.qnblesdk.listener.QNDataListener;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;
import com.yolanda.health.qnblesdk.out.QNBleApi;
import com.yolanda.health.qnblesdk.out.QNBleBroadcastDevice;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNConfig;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleItemData;
import com.yolanda.health.qnblesdk.out.QNScaleStoreData;
import com.yolanda.health.qnblesdk.out.QNUser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class YOLSdkInfonew extends DeviceInfo {
    private String deviceName = "";
    /**
     * Null until setDeviceMac is given a value; discovery compares it to each device MAC by exact,
     * case-sensitive string equality.
     */
    private String deviceMac;
    private IScanCallback scanCallback;
    private MMBleGattCallback gattCallback;
    /**
     * Receives the JSON built from final scale data; each IDeviceCallback-taking override replaces
     * it.
     */
    private IDeviceCallback dataCallback;
    private Context appContext;

    public YOLSdkInfonew(Context context, MMBluetooth mmBleKit) {
        super(context, mmBleKit);
        appContext = context;
        // 设备名、 MAC
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
        // initSdk must come first because it creates bleApi, which the listener registration below
        // dereferences.
        initSdk();
        bleApi.a(new QNBleDeviceDiscoveryListener() {

            @Override
            public void a() {
                Log.e(TAG, "onStartScan ===== ");
                scanning = true;
            }

            @Override
            public void a(QNBleDevice bleDevice) {
                Log.e(TAG, "onDeviceDiscover ===== ");
                BleLog.e(TAG, "===deviceMac=== " + deviceMac + ",bleDevice.getMac()=" + bleDevice.a());
                // With connecting set by connect2, only the device whose MAC matches is used: it
                // is stored for later disconnect, connected to, and scanning is stopped.
                if (connecting) {
                    if (deviceMac != null && deviceMac.equals(bleDevice.a())) {
                        targetDevice = bleDevice;
                        connectToDevice(targetDevice);
                        stopQnScan();
                    }
                } else {
                    // While listing, entries are keyed by name:MAC, so a device seen again
                    // replaces its entry; the whole accumulated map is passed to scanCallback each
                    // time.
                    HashMap scanResult = new HashMap();
                    scanResult.put("device", bleDevice);
                    scanResult.put("name", bleDevice.b());
                    scanResult.put("mac", bleDevice.a());
                    scanResults.put(bleDevice.b() + ":" + bleDevice.a(), scanResult);
                    if (scanCallback == null) {
                        return;
                    }
                    scanCallback.onDeviceFound(scanResults);
                }
            }

            @Override
            public void b() {
                Log.e(TAG, "onStopScan ===== ");
                scanning = false;
                // A scan ending while not connecting is reported to a stored gattCallback as a
                // timeout; connect2 sets connecting, so its own scan stop raises no error.
                if (gattCallback != null && !connecting) {
                    gattCallback.onError(new TimeoutException());
                }
            }

            @Override
            public void a(int i) {
                Log.e(TAG, "onScanFail ===== code:" + i);
                scanning = false;
            }

            @Override
            public void a(QNBleBroadcastDevice bleDevice) {
                Log.e(TAG, "onBroadcastDeviceDiscover ===== ");
            }
        });

        setConnectionListener();

        setDataListener();
    }

    public YOLSdkInfonew(Context context) {
        this(context, null);
    }

    /**
     * Chooses the discovery branch: true from connect2 until the next scan() call sets it back to
     * false.
     */
    private boolean connecting = false;
    /**
     * Pending timeout posted by scanQnDevices; connect2 removes it so a listing timeout cannot
     * stop the connect scan.
     */
    private Runnable listScanTimeout;
    private boolean scanning;
    private boolean sdkReady = false;
    private QNBleApi bleApi;
    private QNUser user;
    private QNBleDevice targetDevice;
    protected final HashMap<String, HashMap<String, Object>> scanResults = new HashMap<>();

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be built on a thread that has one, such as the main thread.
     */
    public Handler handler = new Handler();
    private boolean connected = false;

    /**
     * Holds the latest unsteady weight, then the final weight when item 1 is present; final data
     * uses it for weight and to turn muscle percent into kilograms.
     */
    public double weight = 0;

    private void startQnScan() {
        Log.e(TAG, "startScan() ===== ");

        // If the SDK has not reported ready, the scan is retried once after 2000 ms with no second
        // readiness check.
        if (!sdkReady) {
            handler.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     doStartScan();
                                 }
                             }, 2000L);
        } else {
            doStartScan();
        }
    }

    private void doStartScan() {
        bleApi.a(new com.yolanda.health.qnblesdk.listener.QNResultCallback() {
            @Override
            public void a(int code, String msg) {
                Log.e(TAG, "startScan onResult ===== code:" + code + ",msg:" + msg);
            }
        });
    }

    private void stopQnScan() {
        Log.e(TAG, "stopScan() ===== ");
        // The flag is cleared at once, not only on an OK result, so a new scan request is not
        // blocked while the stop is pending.
        scanning = false;

        bleApi.b(new com.yolanda.health.qnblesdk.listener.QNResultCallback() {
            @Override
            public void a(int code,
                                   String msg) {
                if (code == CheckStatus.OK.getCode())
                    scanning = false;

            }
        });
    }

    private void setConnectionListener() {
        bleApi.a(new QNBleConnectionChangeListener() {
            @Override
            public void a(QNBleDevice device) {
                Log.e(TAG, "onConnecting ===== ");
            }

            @Override
            public void b(QNBleDevice device) {
                Log.e(TAG, "onConnected ===== ");
                if (gattCallback != null) {
                    // A connect is reported as status 2 followed by services discovered with 3,
                    // both with a null gatt argument, so callers cannot use that argument for this
                    // device.
                    gattCallback.onGattStatus(null, 2);
                    gattCallback.onServicesDiscovered(null, 3);
                }
            }

            @Override
            public void c(QNBleDevice device) {
                Log.e(TAG, "onServiceSearchComplete ===== ");
            }

            @Override
            public void d(QNBleDevice device) {
                Log.e(TAG, "onDisconnecting ===== ");
            }

            @Override
            public void e(QNBleDevice device) {
                Log.e(TAG, "onDisconnected ===== ");
                // Disconnect and connection errors are both reported the same way, as services
                // discovered with status 0.
                if (gattCallback != null)
                    gattCallback.onServicesDiscovered(null, 0);
            }

            @Override
            public void a(QNBleDevice device, int errorCode) {
                Log.e(TAG, "onConnectError ===== " + errorCode);
                if (gattCallback != null)
                    gattCallback.onServicesDiscovered(null, 0);
            }

            @Override
            public void b(QNBleDevice device, int qnScaleState) {
                Log.e(TAG, "onScaleStateChange ===== " + qnScaleState);
            }
        });
    }

    /**
     * Builds the SDK user from the inherited person's height, a fixed 1990-01-01 birthday and a
     * sex where 0 means male and any other value female; if parsing failed, the birthday would
     * stay the current time.
     */
    private QNUser createUser() {
        com.yolanda.health.qnblesdk.constant.UserShape shape = UserShape.SHAPE_NONE;
        com.yolanda.health.qnblesdk.constant.UserGoal goal = UserGoal.GOAL_NONE;
        String dateStr = "1990-01-01";
        DateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        // 解析传入的时间字符串
        Date birthDay = new Date();
        try {
            birthDay = dft.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bleApi.a("APP_ID_PLACEHOLDER", person.getHeight(), person.getSex() == 0 ? "male" : "female",
                birthDay, 0,
                new QNResultCallback() {
                    @Override
                    public void a(int code,
                                                  String msg) {
                        Log.d("ConnectActivity", "创建用户信息返回:" + msg);
                    }
                });
    }


    private void setDataListener() {
        bleApi.a(new QNDataListener() {
            @Override
            public void a(QNBleDevice device, double weight) {
                // The outer class name is needed because the parameter named weight hides the
                // field.
                YOLSdkInfonew.this.weight = weight;
                Log.e(TAG, "onGetUnsteadyWeight ===== " + weight);

            }

            // Final data becomes JSON with deviceType 7; item codes 1, 5, 2, 6, 7, 9 and 8 fill
            // weight, inFat, bmi, water, muscle, bmr and bone, and a missing item just leaves its
            // key out.
            @Override
            public void a(QNBleDevice device,
                                           QNScaleData data) {
                // 测量完成、最终数据使用
                JSONObject resultJsonData = new JSONObject();
                try {
                    resultJsonData.put("deviceType", 7);
                    resultJsonData.put("operationType", 2);
                    resultJsonData.put("bodyFat", 1);
                    QNScaleItemData bodyFatInfo = data.a(1);
                    if (bodyFatInfo != null) {
                        // Without item 1 the last unsteady weight is kept, and a weight of 0 is
                        // not written at all.
                        weight = bodyFatInfo.b();
                        Log.e(TAG, "onGetScaleData ===== " + weight);
                    }
                    if (weight != 0)
                        resultJsonData.put("weight", weight);//体重
                    resultJsonData.put("unit", "kg");
                    QNScaleItemData fatInfo = data.a(5);
                    if (fatInfo != null) {
                        resultJsonData.put("inFat", fatInfo.b());//脂肪
                    }
                    QNScaleItemData bmiInfo = data.a(2);
                    if (bmiInfo != null) {
                        resultJsonData.put("bmi", bmiInfo.b());
                    }

                    QNScaleItemData bodyWater = data.a(6);
                    if (bodyWater != null) {
                        resultJsonData.put("water", bodyWater.b());
                    }

                    QNScaleItemData muscle = data.a(7);
                    if (muscle != null) {
                        //有肌肉百分比才能返回，公斤肌肉体重跟公斤体重，两者的单位是一样的。
                        resultJsonData.put("muscle", weight * muscle.b()/100.0);
                    }

                    QNScaleItemData bodyBMR = data.a(9);
                    String bmr = "";
                    if (bodyBMR != null) {
                        resultJsonData.put("bmr", bodyBMR.b());
                        bmr = bmr + bodyBMR.b();
                    }

                    QNScaleItemData boneMass = data.a(8);
                    String bone = "";
                    if (boneMass != null) {
                        resultJsonData.put("bone", boneMass.b());
                        bone = bone + boneMass.b();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dataCallback != null)
                    dataCallback.onDataReceived(0, resultJsonData.toString(), true);
            }

            @Override
            public void a(QNBleDevice device,
                                                List<QNScaleStoreData> storeDatas) {
                // 读取内存数据成功
                if (storeDatas != null && storeDatas.size() > 0) {
                    QNScaleStoreData storeData = storeDatas.get(0);
                }
            }

            @Override
            public void a(QNBleDevice device,
                               int state) {
                if (state == -1) {
                    return;
                }
            }
        });
    }

    /**
     * Runs only until the init callback arrives; the guard does not stop a second call made before
     * then.
     */
    private void initSdk() {
        if (!sdkReady) {
            QNLogUtils.setLogEnable(true);
            QNLogUtils.setWriteEnable(true);
            bleApi = QNBleApi.a(appContext);
            bleApi.a("APP_ID_PLACEHOLDER", "file:///android_asset/APP_ID_PLACEHOLDER.qn", new QNResultCallback() {
                @Override
                public void a(int code,
                                                   String msg) {
                    Log.e(TAG, "initSDK ===== code:" + code + ",msg:" + msg);
                    // Readiness is set for any result code, including a failed initialization, and
                    // startQnScan relies on this flag.
                    sdkReady = true;
                }
            });
            QNConfig mQnConfig = bleApi.a();
            mQnConfig.b(mQnConfig.e());
            mQnConfig.c(mQnConfig.f());
            mQnConfig.b(10 * 1000);
            mQnConfig.a(mQnConfig.d());
            mQnConfig.a(mQnConfig.b());

            mQnConfig.d(mQnConfig.h());
            // 保存配置
            mQnConfig.a(new QNResultCallback() {
                @Override
                public void a(int i, String s) {
                    Log.d(TAG, "mQnConfig.save ===== " + s);
                }
            });
        }

    }

    @Override
    public void addDeviceName(String name) {
        super.addDeviceName(name);
        // Local copies keep the discovery listener comparing against the latest name and MAC given
        // to the base class.
        deviceName = name;
    }

    @Override
    public void setDeviceMac(String mac) {
        Log.e(TAG, "setDeviceMac ===== " + mac);
        super.setDeviceMac(mac);
        deviceMac = mac;
    }

    /**
     * 连接并测量
     */
    @Override
    public void connect2(final MMBleGattCallback callback, final IScanCallback mIScanCallback, Activity activity, final View scanButton) {
        Log.e(TAG, "connectDevice(final MMBleGattCallback callback, final IScanCallback mIScanCallback, Activity activity, final View view) ===== ");
        Log.e(TAG, "connectDevice deviceMac ===== " + deviceMac);
        this.gattCallback = callback;
        this.scanCallback = mIScanCallback;
        // Stores both callbacks and switches discovery into connect mode before scanning, so the
        // first matching device found is connected.
        connecting = true;

        if (bleApi == null)
            bleApi = QNBleApi.a(appContext);
        if (listScanTimeout != null)
            handler.removeCallbacks(listScanTimeout);
        // A scan already running is stopped before a new one starts.
        if (scanning) {
            stopQnScan();
        }

        startQnScan();
    }

    private void connectToDevice(QNBleDevice device) {
        Log.e(TAG, "doConnect(QNBleDevice device) ===== " + device.a());
        if (bleApi == null)
            bleApi = QNBleApi.a(appContext);
        bleApi.a(device, createUser(), new QNResultCallback() {
            @Override
            public void a(int code, String msg) {
                Log.d(TAG, "连接设备返回 ===== " + msg);
                if (code == 0) {
                    // Only result code 0 marks the device connected.
                    connected = true;
                }
            }
        });
    }

    private void disconnectDevice() {
        Log.e(TAG, "doDisconnect ===== ");
        // Needs targetDevice, which is only set when connect2's scan found the configured MAC.
        if (targetDevice != null && bleApi != null)
            bleApi.a(targetDevice, new QNResultCallback() {
                @Override
                public void a(int code, String msg) {
                    Log.d(TAG, "断开连接设备返回 ===== " + msg);
                }
            });
    }

    @Override
    public void disconnect() {
        // The base class disconnect runs first, then the SDK connection is closed.
        super.disconnect();

        disconnectDevice();
    }

    @Override
    public void scan(IScanCallback mIScanCallback, long timeoutMillis) {
        Log.e(TAG, "scanBluetooth(IScanCallback mIScanCallback, long timeoutMillis) ===== ");
        scanCallback = mIScanCallback;
        scanQnDevices(timeoutMillis);
    }

    private void scanQnDevices(final long timeoutMillis) {
        Log.e(TAG, "scanDevice(final long timeoutMillis) ===== ");
        // Puts discovery into listing mode, so found devices are collected rather than connected.
        connecting = false;

        if (bleApi == null)
            bleApi = QNBleApi.a(appContext);
        // A scan already running is left alone: the map is not cleared and no new timeout is
        // posted.
        if (scanning) {
            return;
        }
        scanResults.clear();

        // After the timeout the scan is stopped and the map collected so far is delivered once
        // more.
        listScanTimeout = new Thread(new Runnable() {
            public void run() {
                if (YOLSdkInfonew.this.bleApi == null)
                    return;
                YOLSdkInfonew.this.stopQnScan();
                if (scanCallback == null)
                    return;
                scanCallback.onDeviceFound(scanResults);
            }
        });
        YOLSdkInfonew.this.handler.postDelayed(listScanTimeout, timeoutMillis);
        startQnScan();
    }

    /**
     * Data arrives through the SDK data listener, so starting a read only records where to send
     * it.
     */
    @Override
    public void startRead(IDeviceCallback callback) {
        dataCallback = callback;
    }

    @Override
    public String parseData(int type, String responseData) {
        // Scale data is never parsed here; the data listener builds the JSON instead.
        return null;
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] data) {
        dataCallback = callback;
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {
        dataCallback = callback;
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        dataCallback = callback;
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        dataCallback = callback;
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        dataCallback = callback;
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        dataCallback = callback;
    }
}
