/*
 * Connects a BLE scale whose frames are decoded by the Bosma SDK. The SDK is initialised once per
 * connection cycle, when scan or connect2 first runs. At that point the user's profile from person
 * is passed in and one IParseBack is registered. startRead enables notifications and sends an
 * SDK-built configuration command. parseData forwards the received hex to the SDK and returns an
 * empty object. The SDK then reports back through the IParseBack: device replies go out through
 * sendHexData, and weight or body-composition JSON goes to callback3. disconnect clears
 * initialized, so the next scan or connect registers again.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.bosma.blesdk.business.BleParseFactory;
import com.bosma.blesdk.business.bean.MeasureResp;
import com.bosma.blesdk.business.bean.RequestData;
import com.bosma.blesdk.business.interf.IParseBack;

import org.json.JSONObject;

/**
 * 博思 仪器设备 对应的 解析
 */
public class BosmaWeightSdkInfo extends DeviceInfo {

    private final static String serviceUuid = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private final static String writeCharUuid = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private final static String notifyCharUuid = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    private final static String clientConfigUuid = "00002902-0000-1000-8000-00805f9b34fb";
    private String deviceName = "JustFit";
    private String macAddress = ""; // 需要外部输入待连接的 mac 地址
    /**
     * The callback most recently passed to a start or stop method. Measurement JSON and
     * sendHexData writes both use it.
     */
    private IDeviceCallback callback3;

    /**
     * 构造
     */
    public BosmaWeightSdkInfo(Context context, MMBluetooth instance) {
        super(context, instance);
        addDeviceName(deviceName);
        setDeviceMac(macAddress);
    }

    public BosmaWeightSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * true 初始化 已经调用
     */
    public boolean initialized = false;

    /**
     * 开启读取参数数据
     */
    @Override
    public void startRead(IDeviceCallback callback) {
        // stopNotify enables notification, and startIndicate then writes the client-config
        // descriptor, so the scale's replies start arriving.
        stopNotify(callback);
        startIndicate(callback);
        this.callback3 = callback;
        // Hex text from the SDK, converted and written to the write characteristic once
        // notifications are requested.
        sendHexData(BleParseFactory.getHandle().parseFatAndUnit("1", "1"));
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // Lets initSdk run again, with fresh profile values, on the next scan or connect.
        initialized = false;
    }

    @Override
    public void scan(IScanCallback callback, long timeout) {
        super.scan(callback, timeout);
        // Initialisation follows the base scan call, so the SDK is ready before any frame reaches
        // parseData.
        initSdk();
    }

    @Override
    public void connect2(MMBleGattCallback gatt,
                         IScanCallback callback,
                         Activity activity,
                         View layout) {
        super.connect2(gatt, callback, activity, layout);
        // Calling initSdk from both scan and connect2 is harmless, because the initialized flag
        // makes the second call return at once.
        initSdk();
    }

    /**
     * 初始化 sdk
     */
    private void initSdk() {
        // Runs at most once between disconnects.
        if (initialized) return;
        RequestData data = new RequestData();
        // Without person, the request goes out with only the mac set.
        if (person != null) { // 初始化 sdk 需要 用户的生理参数
            data.setUserid("" + person.getHeight());
            data.setHeight("" + person.getHeight());
            data.setAge("" + person.getAge()); // 单位 岁
            data.setGender("" + person.getSex());
        }
        // This class's own mac field, which is set to an empty string in its declaration.
        data.setMac(macAddress); // mac 地址
        // Uses the application context, not the given one.
        BleParseFactory.getHandle().init("1", "0").initData(context.getApplicationContext(), data);
        // A new listener replaces the earlier one on each initialisation. Its cases either write a
        // device reply, log a status, or build result JSON.
        BleParseFactory.getHandle().initIParseBack(new IParseBack() {
            @Override
            public void a(int type, Object data) {
                switch (type) {
                    case 10001:
                        BleLog.e(TAG, "error:" + (String) data);
                        break;
                    case 10002:
                        BleLog.e(TAG, (String) data);
                        break;
                    case 20001: // 可用于 ble 解析 连接成功后
                        BleLog.e(TAG, "to ble :" + (String) data);
                        // The SDK gives hex text meant for the device, and sendHexData writes it
                        // back as bytes.
                        sendHexData((String) data);
                        break;
                    case 20002:
                        BleLog.e(TAG, "to ble : " + (String) data);
                        sendHexData((String) data);
                        break;
                    case 20003: // 单位转换和测脂率 设置结果
                        if ("00".equals((String) data)) {
                            BleLog.e(TAG, "测脂或单位设置成功");
                        } else {
                            BleLog.e(TAG, "测脂或单位设置失败");
                        }
                        break;
                    case 30001: // 可用于 ble 解析 体重
                        BleLog.e(TAG, "测量体重是：" + data);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("deviceType",7);
                            jsonObject.put("operationType",1);
                            if(data!=null) {
                                // The SDK value is halved before use. For example, 131.0 becomes
                                // 65.5 kg.
                                jsonObject.put("weight",((Float) data) / 2);
                            }
                            jsonObject.put("unit", "kg");
                            jsonObject.put("bodyFat", 1);  // 1：可测体脂不显示体脂信息，0：不测量体脂率
                            double heightM = (float) person.getHeight() / 100.0; // 身高 厘米 转 米
                            // BMI uses the same halved weight: 65.5 kg at 170 cm gives 65.5 /
                            // 2.89, about 22.66. If data is null, unboxing throws, and the catch
                            // leaves the JSON without bmi and the fields after it.
                            float bmi = (float) (((Float) data) / 2 / (heightM * heightM));
                            jsonObject.put("bmi", bmi); // bmi
                            // A weight-only result reports the composition fields as 0.
                            jsonObject.put("bone", 0);// 骨骼
                            jsonObject.put("inFat", 0);//内脂
                            jsonObject.put("water", 0);//水分
                            jsonObject.put("muscle", 0);// 四肢肌肉
                            jsonObject.put("bmr", 0);//基础代谢
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Delivery happens even when building the JSON failed partway, so the
                        // object may be incomplete.
                        if(callback3!=null){
                            callback3.onDataReceived(0,jsonObject.toString(), true);
                        }
                        break;
                    case 30002: // 可用于 ble 解析 体脂
                        MeasureResp measureResp = (MeasureResp) data;
                        BleLog.e(TAG, "测量体脂是：" + measureResp.getBodyFat());
                        JSONObject fatJsonObject = new JSONObject();
                        try {
                            fatJsonObject.put("deviceType",7);
                            fatJsonObject.put("operationType",2);
                            if(data!=null) {
                                fatJsonObject.put("weight", measureResp.getWeight());// 体重
                            }
                            fatJsonObject.put("unit","kg");
                            fatJsonObject.put("bodyFat",1);  // 1：可测体脂不显示体脂信息，0：不测量体脂率
                            fatJsonObject.put("inFat", measureResp.getBodyFat());//内脂
                            fatJsonObject.put("bone", measureResp.getBone());// 骨骼
                            fatJsonObject.put("water", measureResp.getTbw());//水分
                            fatJsonObject.put("bmi", measureResp.getBmi()); // bmi
                            fatJsonObject.put("bmr", measureResp.getkCal());//基础代谢
                            // Computed as a percentage of weight: "40" and "65" give 40 * 65 / 100
                            // = 26.0, sent as a string. A value that cannot be parsed is swallowed
                            // by the catch, so only muscle is missing.
                            fatJsonObject.put("muscle",
                                    "" + (Double.parseDouble(measureResp.getBoneMuscle()) *
                                            Double.parseDouble(measureResp.getWeight()) / 100 ));// 四肢肌肉
                        } catch (Exception e) {
                        }
                        // The body-composition JSON goes to the same callback as the weight JSON.
                        // operationType 2 tells the two apart.
                        if(callback3!=null){
                            callback3.onDataReceived(0,fatJsonObject.toString(), true);
                        }
                        break;
                }
            }
        });
        // Set last, so a failure before this point lets the next scan or connect try again.
        initialized = true;
    }


    @Override
    public void stopRead(IDeviceCallback callback) {
    }

    /**
     * 写 操作
     */
    @Override
    public void startWrite(final IDeviceCallback callback,
                           final byte[] data) {
        // Replaces callback3, so later SDK results report to this caller.
        this.callback3 = callback;
        super.writeCharacteristic(callback, serviceUuid, writeCharUuid, data);
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {
        this.callback3 = callback;
        super.writeDescriptor(callback, serviceUuid, writeCharUuid, notifyCharUuid, data);
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        // do nothing
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        this.callback3 = callback;
        super.postEnableNotification(callback, serviceUuid, notifyCharUuid);
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        this.callback3 = callback;
        super.postEnableDescriptorNotification(callback, serviceUuid, notifyCharUuid, clientConfigUuid);
    }


    @Override
    public String parseData(int type, String data) {
        // Always returned empty, because measurements reach the app only through callback3.
        JSONObject jsonObject = new JSONObject();
        switch (type) {
            case 4: { // 主动获取 重量
                if (!TextUtils.isEmpty(data)) {
                    String newData = data.toLowerCase().replace(" ", "");
                    // The SDK takes lowercase hex with no spaces. Parsed results arrive through
                    // the listener registered in initSdk.
                    BleParseFactory.getHandle().parseFromBle(newData);
                }
                break;
            }
        }
        // Other types skip the SDK and also return "{}".
        return jsonObject.toString();
    }

    /**
     * Converts the SDK's hex text to bytes and writes it to the write characteristic. A write
     * exception is logged, not thrown.
     */
    private void sendHexData(String str) {
        byte[] value;
        value = hexToBytes(str);
        try {
            super.writeCharacteristic(callback3, serviceUuid, writeCharUuid, value);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * 把16进制字符串转换成字节数组
     *
     * @param hexString
     * @return byte[]
     */
    public byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Two characters make one byte, and an odd trailing character is dropped. For example,
        // "0a1B" becomes "0A1B", giving 0x0A and 0x1B.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private byte charToByte(char c) {
        // Returns the digit's index in the uppercase hex alphabet. hexToBytes uppercases its input
        // before calling this.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


}
