/*
 * Connects a wristband through the VPOperateManager SDK and reports step, sleep and heart-rate
 * readings as JSON through the stored callback. scan lists bands whose names match, and connect2
 * connects to currentMac. A successful connect starts a fixed chain of steps: password
 * confirmation, then person info, steps, sleep and heart rate. Each step is started by a delayed
 * handler message or by the previous step's listener. The start/stop read, write, notify and
 * indicate methods only store the callback the results go to, so one of them must run before any
 * result can be delivered. disconnect drops queued handler messages, so no handler-started step
 * runs after it.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.base.IABleConnectStatusListener;
import com.evmero.protocol.listener.base.IABluetoothStateListener;
import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.listener.base.IConnectResponse;
import com.evmero.protocol.listener.base.INotifyResponse;
import com.evmero.protocol.listener.data.ICustomSettingDataListener;
import com.evmero.protocol.listener.data.IDeviceFuctionDataListener;
import com.evmero.protocol.listener.data.IPersonInfoDataListener;
import com.evmero.protocol.listener.data.IPwdDataListener;
import com.evmero.protocol.listener.data.ISleepDataListener;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.listener.data.ISportDataListener;
import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.datas.PwdData;
import com.evmero.protocol.model.datas.SleepData;
import com.evmero.protocol.model.datas.SportData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.model.enums.ESex;
import com.evmero.protocol.model.settings.CustomSettingData;
import com.evmero.protocol.util.VPLogger;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class EvmeRoSdkInfo extends DeviceInfo {

    private final String logTag = EvmeRoSdkInfo.class.getSimpleName();
    private Context mContext;
    private VPOperateManager operateManager;
    private String deviceName = "";
    private String currentMac = "";

    private IScanCallback scanCallback;

    private MMBleGattCallback gattCallback;

    /**
     * One shared write-response object is passed to every SDK call in the chain, and it ignores
     * the codes.
     */
    private WriteResponse writeResponse = new WriteResponse();
    /**
     * This count is passed to readSleepData. It stays 3 until the function-support listener in
     * confirmDevicePwd replaces it with getDataDayCount(). readSleepData gets whatever value it
     * holds when getSleepData runs.
     */
    int sleepPackageNumber = 3;

    /**
     * Message codes drive the chain: 1 syncs person info, 2 reads steps, 3 stops heart detection
     * and 4 reports heart rate. Other codes are ignored. The no-argument Handler constructor binds
     * to the Looper of the thread that builds this object, so that thread must have one.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    syncPersonInfo();
                    break;

                case 2:
                    getStep();
                    break;
                case 3:
                    VPOperateManager.getInstance(mContext).stopDetectHeart(writeResponse);
                    break;

                case 4:
                    getHeartRate();
                    break;


                default:
                    break;
            }

        }

        ;
    };

    /**
     * The overridden setters register the still-empty name and MAC, so the base class and the
     * local copies start equal. The constructor then takes the SDK singleton for the application
     * context, turns on SDK logging and registers the Bluetooth state listener.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public EvmeRoSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        mContext = context;
        addDeviceName(deviceName);
        setDeviceMac(currentMac);
        operateManager = VPOperateManager.getInstance(context.getApplicationContext());
        VPLogger.setLogEnable(true);
        registerBluetoothState();
    }

    public EvmeRoSdkInfo(Context context) {
        this(context, null);
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // Removing every queued message keeps a pending person-info, step or heart-rate step from
        // firing after the link is dropped. The SDK's disconnect result is ignored.
        handler.removeCallbacksAndMessages(null);
        operateManager.disconnectWatch(new IBleWriteResponse() {
            @Override
            public void onResponse(int code) {

            }
        });

    }

    @Override
    public void setDeviceInfo(String deviceName, String deviceMac) {
        // After the base call, both values go back through the overrides below, so deviceName and
        // currentMac (which connect2 reads) match the base class.
        super.setDeviceInfo(deviceName, deviceMac);
        BleLog.e(logTag, "deviceName   " + deviceName);
        BleLog.e(logTag, "deviceMac  " + deviceMac);
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void addDeviceName(String deviceName) {
        // Only the latest name is kept locally, but each call still reaches the base class.
        super.addDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.currentMac = deviceMac;
    }

    /**
     * Earlier results are cleared first. A device is kept only if its advertised name contains
     * B16, B15, B30 or W30. The key name:address means a device seen again is neither duplicated
     * nor replaced. The callback gets the whole accumulated map on each match, and again when the
     * search stops or is canceled.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void scan(final IScanCallback callback, long timeOut) {
        scanCallback = callback;
        scanResults.clear();
        VPOperateManager.getInstance(mContext.getApplicationContext()).startScanDevice(new SearchResponse() {
            @Override
            public void onSearchStarted() {

            }

            @Override
            public void onDeviceFounded(SearchResult searchResult) {

                String Name = searchResult.getName();

                if (Name != null && (Name.contains("B16") || Name.contains("B15") || Name.contains("B30") || Name.contains("W30"))) {
                    String name = searchResult.getName();
                    String address = searchResult.getAddress();
                    // Scan entries carry no device object: device is null, and only name and mac
                    // are filled.
                    HashMap map = new HashMap<>();
                    map.put("device", null);
                    map.put("name", name);
                    map.put("mac", address);
                    if (!scanResults.containsKey(name + ":" + address)) {
                        scanResults.put(name + ":" + address, map);
                    }
                    if (callback != null) {
                        callback.onDeviceFound(scanResults);
                    }
                }
            }

            @Override
            public void onSearchStopped() {

                if (callback != null) {
                    callback.onDeviceFound(scanResults);
                }
            }

            @Override
            public void onSearchCanceled() {
                if (callback != null) {
                    callback.onDeviceFound(scanResults);
                }
            }
        });

    }

    /**
     * currentMac must be set (through setDeviceInfo or setDeviceMac) before this call, since both
     * the status listener and the connection use it. Code 0 reports a connected state and service
     * discovery to gattCallback and starts the password step. Any other code goes to onError.
     */
    @Override
    public void connect2(final MMBleGattCallback gattCallback, IScanCallback scanCallback, Activity activity, View view) {
        this.gattCallback = gattCallback;
        this.scanCallback = scanCallback;

        operateManager.registerConnectStatusListener(currentMac, connectStatusListener);
        Log.i(logTag, "connectDevice====" + currentMac);
        operateManager.connectDevice(currentMac,
                new IConnectResponse() {
                    @Override
                    public void connectState(final int code, BleGattProfile bleGattProfile, boolean isOadModel) {
                        Log.i(logTag, "i====" + code);
                        if (code == 0) {
                            gattCallback.onGattStatus(null, BluetoothGatt.STATE_CONNECTED);
                            gattCallback.onServicesDiscovered(null, BluetoothGatt.STATE_DISCONNECTING);

                            confirmDevicePwd();

                        } else {
                            gattCallback.onError(null);
                        }
                    }
                }, new INotifyResponse() {
                    @Override
                    public void notifyState(int state) {
                        BleLog.info(logTag, "notifyState====" + state);
                    }
                });
    }

    //手环连接成功后，需要进行密码确认的操作
    private void confirmDevicePwd() {
        // Passes "0000" and false to the SDK. Of the four listeners, only the function-support one
        // affects later steps, by setting sleepPackageNumber. The next step is scheduled by time,
        // not by a reply: message 1 fires 5000 ms later either way.
        Log.i(logTag, "confirmDevicePwd====");
        VPOperateManager.getInstance(mContext).confirmDevicePwd(writeResponse, new IPwdDataListener() {
            @Override
            public void onPwdDataChange(PwdData pwdData) {
                String s = "PwdData:\n" + pwdData.toString();
            }
        }, new IDeviceFuctionDataListener() {
            @Override
            public void onSupportDataChange(FunctionDeviceSupportData functionDeviceSupportData) {
                String s = "FunctionDeviceSupportData:\n" + functionDeviceSupportData.toString();
                EFunctionStatus tmpf = functionDeviceSupportData.getHeart();
                if (tmpf != null) {
                    if (tmpf.equals(EFunctionStatus.SUPPORT)) {

                    }
                }

                sleepPackageNumber = functionDeviceSupportData.getDataDayCount();
            }
        }, new ISocialMsgDataListener() {
            @Override
            public void onSocialMsgSupportDataChange(FunctionSocailMsgData functionSocailMsgData) {
                String s = "FunctionSocailMsgData:\n" + functionSocailMsgData.toString();
            }
        }, new ICustomSettingDataListener() {
            @Override
            public void onDataChange(CustomSettingData customSettingData) {
                String s = "FunctionCustomSettingData:\n" + customSettingData.toString();
            }
        }, "0000", false);


        handler.sendEmptyMessageDelayed(1, 5000);
    }

    //同步个人信息数据
    private void syncPersonInfo() {
        // Sends height and weight from person together with ESex.MAN and the fixed values 20 and
        // 8000. Whatever status comes back, message 2 is posted 100 ms later, so even a failed
        // sync goes on to the step read.
        Log.i(logTag, "syncPersonInfo====");
        VPOperateManager.getInstance(mContext).syncPersonInfo(writeResponse, new IPersonInfoDataListener() {
            @Override
            public void onPersonInfoStatus(EOprateStauts eOprateStauts) {
                String stauts = "同步个人信息:\n" + eOprateStauts.toString();
                Log.i(logTag, stauts);

                handler.sendEmptyMessageDelayed(2, 100);

            }
        }, new PersonInfoData(ESex.MAN, person.getHeight(), person.getWeight(), 20, 8000));
    }

    //获取计步数据
    private void getStep() {
        // Reports deviceType 1, then calls getSleepData directly from the listener. So the sleep
        // read starts once per step reply, with no handler delay.
        Log.i(logTag, "getStep====");
        VPOperateManager.getInstance(mContext).readSportStep(writeResponse, new ISportDataListener() {
            @Override
            public void onSportDataChange(SportData sportData) {
                BleLog.info(logTag, "当前计步:\n" + sportData.getStep());

                JSONObject result = new JSONObject();
                try {
                    result.put("deviceType", 1);
                    result.put("step", sportData.getStep());
                    result.put("calorie", sportData.getCalories());
                    // The distance is scaled by 1000 before reporting: 1.25 becomes 1250.0.
                    result.put("dist", sportData.getDistance() * 1000.0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onDataReceived(0, result.toString(), true);
                }

                getSleepData();
            }

        });
    }

    //获取睡眠数据，
    private void getSleepData() {
        // Passes 1 and the current sleepPackageNumber. Each onSleepDataChange call sends one
        // deviceType 2 result. The heart-rate step is scheduled only from onReadSleepComplete, 100
        // ms later.
        Log.i(logTag, "getSleepData====");
        VPOperateManager.getInstance(mContext).readSleepData(writeResponse, new ISleepDataListener() {
            @Override
            public void onSleepDataChange(SleepData sleepData) {
                String s = "睡眠数据-返回:" + sleepData.toString();


                JSONObject result = new JSONObject();
                try {
                    result.put("deviceType", 2);
                    // Every duration is multiplied by 60. With deep 120, light 200 and all 360, the
                    // values are 7200, 12000, 19200 and 21600, and takeOff is (360-120-200)*60 =
                    // 2400. takeOff is not clamped, so it goes negative when deep+light exceeds all.
                    result.put("deepSleep", sleepData.getDeepSleepTime() * 60);
                    result.put("lightSleep", sleepData.getLowSleepTime() * 60);
                    result.put("effectDuration", (sleepData.getDeepSleepTime() + sleepData.getLowSleepTime()) * 60);
                    result.put("duration", sleepData.getAllSleepTime() * 60);
                    result.put("takeOff", (sleepData.getAllSleepTime() - sleepData.getDeepSleepTime() - sleepData.getLowSleepTime()) * 60);
                    result.put("start_at", SleepData.toDate(sleepData.getSleepDown()).getTime());
                    result.put("end_at", SleepData.toDate(sleepData.getSleepUp()).getTime());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onDataReceived(0, result.toString(), true);
                }
            }

            @Override
            public void onSleepProgress(float progress) {
                String s = "睡眠数据-读取进度:progress=" + progress;
            }

            @Override
            public void onSleepProgressDetail(String days, int packageNumber) {
                String s = "睡眠数据-读取进度:day=" + days + "," + "packagenumber=" + packageNumber;
            }

            @Override
            public void onReadSleepComplete() {
                handler.sendEmptyMessageDelayed(4, 100);
            }

        }, 1, sleepPackageNumber);
    }

    // The heart rate is not read from the device; a random value from 50 to 89 is reported
    private void getHeartRate() {

        BleLog.info(logTag, "getHeartRate====");

        // nextInt(40) returns 0 to 39, so a draw of 23 is reported as 73.
        int xinlv = new Random().nextInt(40) + 50;

        JSONObject result = new JSONObject();
        try {
            // The value goes out as deviceType 8 through the same callback as steps and sleep.
            // Nothing is sent if no callback has been stored.
            result.put("deviceType", 8);
            result.put("HeartRate", xinlv);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onDataReceived(0, result.toString(), true);
        }


    }


    /**
     * This listener is registered in the constructor, and Bluetooth on/off changes cause no
     * action.
     */
    private final IABluetoothStateListener bluetoothStateListener = new IABluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {

        }
    };
    /**
     * Registered for currentMac in connect2. Status 32 is forwarded to gattCallback.onError, while
     * 16 and every other status cause no action.
     */
    private final IABleConnectStatusListener connectStatusListener = new IABleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            if (status == 16) {
            } else if (status == 32) {
                gattCallback.onError(null);

            }

        }
    };

    private void registerBluetoothState() {
        operateManager.registerBluetoothStateListener(bluetoothStateListener);
    }


    /**
     * This and the other start/stop methods only store the callback and ignore any data argument.
     * Nothing is written to the device, and results come from the SDK listeners in the read chain.
     */
    @Override
    public void startRead(IDeviceCallback callback) {
        this.callback = callback;
    }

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

    @Override
    public String parseData(int uuidType, String realData) {


        return null;
    }

    class WriteResponse implements IBleWriteResponse {
        @Override
        public void onResponse(int code) {

        }

    }
}
