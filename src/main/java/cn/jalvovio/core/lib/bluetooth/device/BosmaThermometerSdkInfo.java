/*
 * Connects a BLE thermometer whose frames are decoded by the Bosma SDK parser, not by this class.
 * startRead turns on notifications and the client-config descriptor, and stores the callback.
 * parseData only normalises the hex text and hands it to the SDK, so it always returns an empty
 * JSON object. The SDK reports results through parseCallback, registered in the constructor. That
 * callback sends each SDK reply string back to the device through sendHexData. It also pushes
 * real-time temperature JSON to callback2.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.bosma.blesdk.business.BleParseFactory;
import com.bosma.blesdk.business.bean.CommonSetBean;
import com.bosma.blesdk.business.bean.TempBean;
import com.bosma.blesdk.business.bean.TherConnectBean;
import com.bosma.blesdk.business.bean.TherHistoryBean;
import com.bosma.blesdk.business.bean.TherRealTimeBean;
import com.bosma.blesdk.business.interf.IParseBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 博思 耳温枪 对应的 解析
 */
public class BosmaThermometerSdkInfo extends DeviceInfo {

    private final static String serviceUuid = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private final static String writeCharUuid = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private final static String notifyCharUuid = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    /**
     * The client characteristic configuration descriptor, written by startIndicate to turn on
     * updates from notifyCharUuid.
     */
    private final static String clientConfigUuid = "00002902-0000-1000-8000-00805f9b34fb";
    private String deviceName = "Bosma";
    private String macAddress = ""; // 需要外部输入待连接的 mac 地址
    /**
     * Created once per instance in initParseCallback and registered with the SDK thermometer
     * handle.
     */
    private IParseBack parseCallback;
    /**
     * The callback most recently given to any start or stop method. Both temperature delivery and
     * sendHexData writes use it.
     */
    private IDeviceCallback callback2;
    private Handler mHandler6 = new Handler();

    /**
     * 构造
     */
    public BosmaThermometerSdkInfo(Context context, MMBluetooth instance) {
        super(context, instance);
        initParseCallback();
        addDeviceName(deviceName);
        setDeviceMac(macAddress);
    }

    public BosmaThermometerSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * 开启读取参数数据
     */
    @Override
    public void startRead(IDeviceCallback callback) {
        // stopNotify enables notification on the notify characteristic, despite its name.
        stopNotify(callback);
        // Then the descriptor is written, so updates from the device actually arrive.
        startIndicate(callback);
        this.callback2 = callback;
    }

    @Override
    public void disconnect() {
        super.disconnect();
    }

    /**
     * 停止 读取指令
     */
    @Override
    public void stopRead(IDeviceCallback callback) {
    }

    /**
     * 写 操作
     */
    @Override
    public void startWrite(final IDeviceCallback callback,
                           final byte[] data) {
        this.callback2 = callback;
        super.writeCharacteristic(callback, serviceUuid, writeCharUuid, data);
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {
        this.callback2 = callback;
        // Passes both characteristic UUIDs to the base descriptor write, together with the
        // caller's bytes.
        super.writeDescriptor(callback, serviceUuid, writeCharUuid, notifyCharUuid, data);
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        // do nothing
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        this.callback2 = callback;
        // This enables notification through the base class. This class has no path that disables
        // it.
        super.postEnableNotification(callback, serviceUuid, notifyCharUuid);
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        this.callback2 = callback;
        // Descriptor-based enabling through the client configuration UUID.
        super.postEnableDescriptorNotification(callback, serviceUuid, notifyCharUuid, clientConfigUuid);
    }

    @Override
    public String parseData(int type, String data) {
        JSONObject resultJson;
        resultJson = new JSONObject();
        // Only type 4 is handled. Other types return "{}" without parsing.
        switch (type) {
            case 4: { // 主动获取 温度
                if (!TextUtils.isEmpty(data)) {
                    // The SDK receives lowercase hex with no separators. For example, "AA 0B"
                    // becomes "aa0b".
                    String newData = data.toLowerCase().replace(" ", "");
                    BleLog.e(TAG, " parse 2-Bosma-----data " + newData);
                    // Results arrive later through parseCallback, not through this method's return
                    // value.
                    BleParseFactory.getTherHandle().parseFromBle(newData);
                }
                break;
            }
        }
        // Always an empty object, because temperatures reach the app only through callback2.
        return resultJson.toString();
    }


    private void initParseCallback() {
        // The guard makes construction register the callback only once per instance.
        if (parseCallback == null) {
            parseCallback = new IParseBack() {
                @Override
                public void a(int type, Object data) {
                    switch (type) {
                        case 10001:
                            BleLog.e(TAG, " error 数据错误" + data);
                            break;
                        case 20001: // 可用于 ble 解析 连接成功后
                            TherConnectBean bean = (TherConnectBean) data;
                            BleLog.e(TAG, " to ble: 连接命令返回" + bean.getParse());
                            BleLog.e(TAG, bean.toString());
                            // The SDK supplies the hex reply for the device, and it is written
                            // back right away.
                            sendHexData(bean.getParse());
                            break;
                        case 21002: // 可用于 ble 解析 实时温度
                            TherRealTimeBean realBean = (TherRealTimeBean) data;
                            BleLog.e(TAG, "to ble:实时温度" + realBean.getParse());
                            BleLog.e(TAG, realBean.getTempObj().getTemp() + "  " + realBean.getTempObj().getTime());

                            try {
                                JSONObject tempJson = new JSONObject();
                                tempJson.put("deviceType", 5);
                                tempJson.put("temperature",""+ realBean.getTempObj().getTemp());
                                BleLog.e(TAG, "mIDeviceCallback======"+callback2);
                                // Temperature is dropped if no callback has been stored yet, which
                                // happens before startRead or another setter has run.
                                if(callback2!=null) {
                                    callback2.onDataReceived(0, tempJson.toString(), true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The device receives a reply after the temperature has been
                            // delivered.
                            sendHexData(realBean.getParse());
                            break;
                        case 21003:// 可用于 ble 解析 历史温记录
                            TherHistoryBean hisBean = (TherHistoryBean) data;
                            BleLog.e(TAG, "to ble:历史温度" + hisBean.getParse());
                            List<TempBean> temList = hisBean.getTempList();
                            // History entries are only logged. They are not forwarded to any
                            // callback.
                            for (int i = 0; i < temList.size(); i++) {
                                // 获取历史记录
                                BleLog.e(TAG, temList.get(i).getTemp() + "  " + temList.get(i).getTime());
                            }
                            sendHexData(hisBean.getParse());
                            break;
                        case 21004: // 可用于 ble 解析 设置数据
                            CommonSetBean setBean = (CommonSetBean) data;
                            if (setBean.isOk()) {
                                BleLog.e(TAG, "设置成功");
                            } else {
                                BleLog.e(TAG, "设置失败");
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            // Registered after the object is built, so the SDK handle reports every parsed frame
            // to this instance.
            BleParseFactory.getTherHandle().initIParseBack(parseCallback);
        }
    }

    /**
     * Converts the SDK's hex text to bytes and writes it to the write characteristic. Exceptions
     * from the write are logged, not propagated.
     */
    private void sendHexData(String str) {
        byte[] value;
        value = hexToBytes(str);
        try {
            // Uses callback2, so writes report to whichever callback was stored last.
            super.writeCharacteristic(callback2, serviceUuid, writeCharUuid, value);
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
        // Null or empty input gives null, not an empty array.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Two characters make one byte. A trailing odd character is ignored.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // High nibble first. For example, "1a" becomes "1A", which gives (1 << 4) | 10 = 26 =
            // 0x1A.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private byte charToByte(char c) {
        // Returns the digit's position in the hex alphabet. Input is uppercased first, so
        // lowercase letters also match.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


}
