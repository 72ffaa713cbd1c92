/*
 * Drives a body scale through the MoSDK library as a DeviceInfo. startRead stores the callback and
 * runs a chain of asynchronous steps: client initialization, then device initialization keyed on
 * the bound MAC, then a weighing session. Each step starts from the previous step's success
 * listener, and a failure reports a false status to the callback. During weighing, each live
 * weight and the final result are sent as JSON, with operationType 0 or 1. The other read, write
 * and notify methods only replace the callback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import com.zalsarel.android.api.DeviceInitListener;
import com.zalsarel.android.api.MoSDK;
import com.zalsarel.android.api.WeightStateListener;
import com.zalsarel.android.api.net.ClientTokenManager;
import com.zalsarel.android.api.net.dto.DTOGuestInfo;
import com.zalsarel.android.api.net.dto.DTOPersonalAnalyticsData;
import com.zalsarel.lib.core.BleScannerJB;

import org.json.JSONObject;

/**
 * MO mo sdk
 */
public class MOSdkInfo extends DeviceInfo {
    /**
     * Passed with appSecret to initializeClient each time startMeasurement runs.
     */
    private static final String appId = "YOUR_APP_ID";
    private static final String appSecret = "YOUR_APP_SECRET";

    /**
     * The constructor registers this as the device name.
     */
    private String deviceModel = "M1";

    /**
     * Nothing assigns this, so the constructor passes null to setDeviceMac; the MAC used for
     * weighing comes from getDeviceAddress.
     */
    private String deviceMac18;

    public MOSdkInfo(Context context) {
        this(context, null);
    }

    private Context context9;

    public MOSdkInfo(Context context, MMBluetooth mmbluetoothInstance) {
        super(context, mmbluetoothInstance);
        context9 = context;
        addDeviceName(deviceModel);
        setDeviceMac(deviceMac18);
    }

    /**
     * Set true when the token or device initialization succeeds and false when either fails.
     */
    private boolean initialized = false;
    private void startMeasurement() {
        // 绑定的设备的mac地址
        final String deviceMac = getDeviceAddress();
        final MoSDK moSDK = MoSDK.getInstance((Application) context9.getApplicationContext());
        // The listener drives the rest: onTokenAvailable moves on to initDevice, and
        // onTokenInvalid reports a false status through the inherited callback.
        moSDK.initializeClient(appId, appSecret, new ClientTokenManager.OnClientTokenExpirationListener(){
            @Override
            public void onTokenAvailable(){
                Log.e(TAG, "mo sdk init ok!!!");
                initialized = true;
                initDevice(moSDK, deviceMac);
            }

            @Override
            public void onTokenInvalid(int errorCode, String message) {
                super.onTokenInvalid(errorCode, message);
                Log.e(TAG, "mo sdk init error!!!");
                initialized = false;
                if(callback != null) {
                    callback.onStatusChanged(false);
                }
            }
        });
        // Device setup and measuring continue from onTokenAvailable.
    }

    private void initDevice(final MoSDK moSDK, final String deviceMac) {
        // 设置设备密钥,这里需要由各自内部平台创建维护，密钥如果修改请调用该方法重新设置
        String initKey = deviceMac.replaceAll(":","");


        Log.e(TAG, "initKey=" + initKey);
        // initKey is used only for this emptiness check and the log; initializeDevice still gets
        // deviceMac with its colons.
        if (!TextUtils.isEmpty(initKey)) {
            // On success, weighing starts on the same MAC; on failure, a false status is reported
            // and no weighing starts.
            moSDK.initializeDevice(deviceMac, new DeviceInitListener() {
                @Override
                public void onDeviceInitSuccess() {
                    initialized = true;
                    startWeighing(moSDK, deviceMac);
                }

                @Override
                public void onDeviceInitFailure() {
                    initialized = false;
                    if(callback != null) {
                        callback.onStatusChanged(false);
                    }
                }
            });
            return;
        }

        // When initKey is empty, initializeDevice is skipped and measuring starts directly.
        startWeighing(moSDK, deviceMac);
    }

    private void startWeighing(MoSDK moSDK, String deviceMac) {


        // The current time in milliseconds goes to startWeight as a decimal string, and MALE, 25
        // and 0.0 are passed as fixed guest arguments for every session.
        long timestamp = System.currentTimeMillis();

        // 调用SDK方法开始测体重
        moSDK.startWeight(deviceMac, timestamp + "",
                DTOGuestInfo.Gender.MALE, 25, 0.0, new WeightStateListener() {
                    @Override
                    public void onWeighting(double weight) {
                        // Each live weight is sent as operationType 0 with the weight as text, so
                        // 65.3 becomes "65.3"; the empty catch still lets whatever fields were put
                        // be sent.
                        JSONObject resultObj = new JSONObject();
                        try {
                            resultObj.put("deviceType", 7);
                            resultObj.put("operationType", 0);
                            resultObj.put("weight", weight + "");
                            resultObj.put("unit", "kg");
                        } catch (Exception e) {

                        }
                        if(callback != null) {
                            callback.onDataReceived(0, resultObj.toString(), true);
                        }
                    }

                    @Override
                    public void onWeightCompleted(int errorCode, DTOPersonalAnalyticsData data) {
                        String resultMsg = "称重完成：\n"
                                + "errorCode=" + errorCode + "\n"
                                + "Weight:" + data.getWeight() + "\n"
                                + "BasalMetabolism:" + data.getBasalMetabolism() + "\n"
                                + "Bfp:" + data.getBfp() + "\n"
                                + "Bmi:" + data.getBmi() + "\n"
                                + "BodyBone:" + data.getBodyBone() + "\n"
                                + "BodyMuscle:" + data.getBodyMuscle() + "\n"
                                + "BodyWater:" + data.getBodyWater() + "\n";
                        // The final result is operationType 1; getWeight is divided by 1000.0, so
                        // 65300 goes out as "65.3" kg. bodyFat, inFat and bmr are fixed at 1, 0
                        // and 0, while bone, water and muscle are copied from the data as is.
                        JSONObject resultObj = new JSONObject();
                            try {
                                resultObj.put("deviceType", 7);
                                resultObj.put("operationType", 1);
                                resultObj.put("weight", data.getWeight()/1000.0 + "");
                                resultObj.put("unit", "kg");
                                resultObj.put("bodyFat", 1);
                                resultObj.put("bone", data.getBodyBone());
                                resultObj.put("inFat", 0);
                                resultObj.put("water", data.getBodyWater());
                                resultObj.put("muscle", data.getBodyMuscle());
                                resultObj.put("bmr", 0);
                            } catch (Exception e) {

                            }

                        if(callback != null) {
                            callback.onDataReceived(0, resultObj.toString(), true);
                        }
                    }

                    @Override
                    public void onIdle(BleScannerJB.ScaleMode scaleMode) {
                        Log.e(TAG ,  "等待上秤");
                    }
                });



    }

    @Override
    public void startRead(IDeviceCallback callback) {
        // Unlike the other start and stop methods, this also starts the whole token, device and
        // weighing chain, and each call starts it again.
        this.callback = callback;
        Log.e(TAG, "开始启动MO体脂秤连接");
        startMeasurement();
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] bytes) {
        // Only replaces the callback; no write reaches the scale.
        this.callback = callback;
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] uuids) {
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
    public String parseData(int type, String message) {
        // Returns null for every input, because results reach the callback from the weighing
        // listener.
        return null;
    }


}
