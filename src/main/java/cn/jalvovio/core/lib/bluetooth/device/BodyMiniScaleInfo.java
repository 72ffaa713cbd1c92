/*
 * Handles a BLE body-composition scale. It writes a handshake, then polls the notify
 * characteristic every resendDelayMs until the link drops. Each hex-text reply goes through
 * parseData, which picks a branch by the third token. A weight reply writes weight and BMI into
 * the shared resultJson and sends an acknowledgement. A body-fat reply sends its own
 * acknowledgement, adds composition values to the same object and disconnects, which ends the
 * polling loop. Because resultJson is never reset, the body-fat JSON also carries the weight and
 * BMI from an earlier weight reply.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同方体组成 仪器设备 对应的 解析
 */
public class BodyMiniScaleInfo extends DeviceInfo {

    /**
     * One GATT service holds both characteristics: writes go to writeCharUuid, and replies are
     * read from notifyCharUuid.
     */
    private final static String serviceUuid = "0000bca0-0000-1000-8000-00805f9b34fb";
    private final static String writeCharUuid = "0000bca2-0000-1000-8000-00805f9b34fb";
    private final static String notifyCharUuid = "0000bca1-0000-1000-8000-00805f9b34fb";
    private String deviceName = "BodyMini";
    private String macAddress = "00:A0:50:18:15:2C"; // 需要外部输入待连接的 mac 地址
    /**
     * Used both for the first poll after the handshake and for each later poll.
     */
    private final static int resendDelayMs = 1500; // 定时读取间隔
    /**
     * Made lazily by parseData and kept across calls, so fields from a weight reply stay in place
     * when the body-fat reply is parsed.
     */
    private JSONObject resultJson; // 本次 解析后的 json

    /**
     * 构造
     */
    public BodyMiniScaleInfo(Context context, MMBluetooth instance) {
        super(context, instance);
        addDeviceName(deviceName);
        setDeviceMac(macAddress);
    }

    public BodyMiniScaleInfo(Context context) {
        this(context, null);
    }

    /**
     * 开启读取参数数据
     */
    @Override
    public void startRead(IDeviceCallback callback) {
        // Stored so that parseData can send acknowledgements through the same callback.
        this.callback = callback;
        startWrite(callback, buildHandshakeCommand()); // 先 发送 握手命令
        // 再 延迟 定时读取数据
        Message message = new Message();
        message.obj = callback;
        message.what = 0;
        resendHandler.sendMessageDelayed(message, resendDelayMs);
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // Without this, a message still queued could fire once more. It would do nothing, because
        // handleMessage checks isConnected first.
        resendHandler.removeMessages(0);
    }

    /**
     * 读取 特征值
     */
    @Override
    public void stopRead(IDeviceCallback callback) {
        // Despite its name, this performs the periodic read of the notify characteristic.
        // resendHandler calls it on every tick.
        super.readCharacteristic(callback, serviceUuid, notifyCharUuid);
    }

    /**
     * 写 操作
     */
    @Override
    public void startWrite(final IDeviceCallback callback,
                           final byte[] data) {
        // Every command in this class goes through here, including the handshake and both
        // acknowledgements.
        super.writeCharacteristic(callback, serviceUuid, writeCharUuid, data);
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {

    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        // do nothing
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        // do nothing
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        // do nothing
    }

    @Override
    public String parseData(int type, String data) {
        // Built once and reused. Its keys build up over successive replies rather than starting
        // empty each time.
        if (resultJson == null) resultJson = new JSONObject();
        try {
            // Put on every call, so even an empty reply returns an object with bodyFat = 1.
            resultJson.put("bodyFat", 1);
            if (!TextUtils.isEmpty(data)) {
                // Cuts the reply at the last occurrence of this four-byte trailer, which also ends
                // the commands built below. For example, "BC 01 02 ... D4 C6 C8 D4" becomes "BC 01
                // 02 ... " before splitting.
                if(data.contains("D4 C6 C8 D4")){
                    data= data.substring(0,data.lastIndexOf("D4 C6 C8 D4"));
                }
                BleLog.e(TAG, "同方mini体重秤，数据解析:" + data);
                // Each space-separated token is one byte in hex text. A string of only spaces
                // splits into an empty array and takes the else branch.
                String[] arrays = data.split(" ");
                if (arrays != null && arrays.length > 0) {
                    // The third token selects the branch. Fewer than three tokens, or a non-hex
                    // token, throws, and the catch makes the method return null.
                    int resultType = Integer.parseInt(arrays[2], 16);
                    // There is no default: any other reply type leaves the try block and the
                    // method returns null.
                    switch (resultType) {
                        case 0x02: { // 体重
                            float weight = parseWeight(arrays);
                            resultJson.put("deviceType",7);
                            resultJson.put("unit","kg");
                            resultJson.put("operationType","1");
                            resultJson.put("weight","" + weight);
                            // Height is taken in centimetres. For example, 170 cm gives 1.7 m, and
                            // 65.5 kg / 2.89 gives a BMI of about 22.66.
                            double heightM = (float) person.getHeight() / 100.0; // 身高 厘米 转 米
                            float bmi = (float) (weight / (heightM * heightM));
                            resultJson.put("bmi","" +bmi);
                            // 发送 体重 ACK
                            byte[] weightAck = buildWeightAckCommand();
                            // The acknowledgement is written before the method returns. The JSON
                            // handed back already includes weight and BMI.
                            startWrite(callback, weightAck);
                            return resultJson.toString();
                        }
                        case 0x03: {
                            // 发送 体脂 ACK
                            byte[] fatAck = buildFatAckCommand();
                            startWrite(callback, fatAck);
                            // This call ends in disconnect(), so the polling loop stops after the
                            // first body-fat reply.
                            parseFatData(arrays, resultJson);
                            resultJson.put("operationType","2");
                            BleLog.e(TAG, "同方称体脂数据 "+resultJson.toString());   // 解析成功
                            return resultJson.toString();
                        }
                    }
                } else {
                    return resultJson.toString();
                }
            } else {
                return resultJson.toString();
            }
        } catch (Exception e) {
        }
        // Reached when any exception occurs or the reply type is unknown. Callers receive null,
        // not JSON.
        return null;
    }

    /**
     * 生成 握手 指令
     */
    private byte[] buildHandshakeCommand() {
        // Sent once, by startRead, before polling starts. The bytes are written exactly as listed.
        return new byte[]{
                Integer.valueOf(0xBC).byteValue(),
                Integer.valueOf(0x01).byteValue(),
                Integer.valueOf(0x81).byteValue(), Integer.valueOf(0x03).byteValue(),
                0x31,
                0x19,
                (byte) 0xAA,
                Integer.valueOf(0xD4).byteValue(),
                Integer.valueOf(0xC6).byteValue(),
                Integer.valueOf(0xC8).byteValue(),
                Integer.valueOf(0xD4).byteValue()
        };
    }

    /**
     * 生成 体重 指令
     */
    private byte[] buildWeightAckCommand() {
        // Written back after a weight reply. Eight fixed bytes are followed by three zero bytes.
        return new byte[]{
                Integer.valueOf(0xBC).byteValue(),
                Integer.valueOf(0x01).byteValue(),
                Integer.valueOf(0x82).byteValue(),
                Integer.valueOf(0x00).byteValue(),
                Integer.valueOf(0xD4).byteValue(),
                Integer.valueOf(0xC6).byteValue(),
                Integer.valueOf(0xC8).byteValue(),
                Integer.valueOf(0xD4).byteValue(),
                0, 0, 0
        };
    }

    /**
     * 生成 体脂 指令
     */
    private byte[] buildFatAckCommand() {
        return new byte[]{
                Integer.valueOf(0xBC).byteValue(),
                Integer.valueOf(0x01).byteValue(),
                Integer.valueOf(0x83).byteValue(),
                Integer.valueOf(0x00).byteValue(),
                Integer.valueOf(0xD4).byteValue(),
                Integer.valueOf(0xC6).byteValue(),
                Integer.valueOf(0xC8).byteValue(),
                Integer.valueOf(0xD4).byteValue(),
                0, 0, 0
        };
    }

    /**
     * 解析 体重
     */
    private float parseWeight(String[] arrays) {
        // Stays 0.0 when there are too few tokens.
        float weight = 0.0f;
        if (arrays != null && arrays.length >= 7) {
            int a1 = Integer.parseInt(arrays[5], 16);
            int a2 = Integer.parseInt(arrays[6], 16);
            int a3 = Integer.parseInt(arrays[7], 16);
            // Tokens 5 and 6 form the integer part as a1*100 + a2, and token 7 adds a tenth
            // through integer division by 10. For example, 00 41 32 gives 65 + 0.5, which is 655
            // after scaling by 10 and ceil, so 65.5 is returned. Token 7 values of 50 to 59 all
            // add 0.5.
            weight = (float) Math.ceil((100 * a1 + a2 + (a3 / 10) / 10f) * 10f);
            weight = weight / 10f;
        }
        return weight;
    }

    /**
     * 解析 体脂
     */
    private void parseFatData(String[] arrays, JSONObject jsonObject) throws JSONException {
        decodeFatValues(arrays, jsonObject);
        // Reading ends here: disconnect clears the queued poll.
        BodyMiniScaleInfo.this.disconnect();
    }

    /**
     * 解析 各种成分 转换成 kg
     */
    private void decodeFatValues(String[] arrays, JSONObject jsonObject) {
        Log.e(TAG, "decodeUpdata: " + Arrays.toString(arrays));
        if (arrays == null) return;
        // Decodes 61 groups of four tokens that start at token 4. This reaches up to token 247, so
        // a shorter array throws NumberFormatException or ArrayIndexOutOfBoundsException.
        float[] arrayOfFloat = new float[61];
        for (int i = 0; i < 61; i++) {
            // In each group, the first token is a sign flag and the next three give value = b1*100
            // + b2 + b3/100.
            int j = 4 + i * 4;
            int k = Integer.parseInt(arrays[j], 16);
            Log.e(TAG, "decodeUpdata: " + i + " " + j + " " + arrays[j] + " " + k);
            j++;
            float mf = Integer.parseInt(arrays[j], 16) * 100;
            Log.e(TAG, "decodeUpdata: " + i + " " + (j - 1) +
                    " " + arrays[j] + " " + mf);
            j++;
            float f1 = Integer.parseInt(arrays[j], 16);
            Log.e(TAG, "decodeUpdata: " + i + " " + (j - 2) +
                    " " + arrays[j] + " " + f1);
            // Worked example: the group 00 01 2C 32 gives 100 + 44 + 0.5 = 144.5. If the first
            // token were 01, the result would be -144.5.
            float f2 = (float) Integer.parseInt(arrays[j + 1], 16) / 100.0F;
            int l = 1;
            // Only the flag value 1 makes the value negative. Any other flag keeps it positive.
            if (k == l) {
                arrayOfFloat[i] = 0.0F - (mf + f1 + f2);
            } else {
                arrayOfFloat[i] = (mf + f1 + f2);
            }
            Log.e(
                    TAG, "decodeUpdata: " + i + " " + arrayOfFloat[i] + " " + k + " " + mf + " " + f1 + " " + f2);
        }
        try {
            // Only five of the 61 decoded values go into the JSON, at indices 3, 9, 12, 18 and 28.
            jsonObject.put("muscle", Float.valueOf(arrayOfFloat[3])); // 四肢肌肉
            jsonObject.put("bone", Float.valueOf(arrayOfFloat[9])); // 骨骼
            jsonObject.put("water", Float.valueOf(arrayOfFloat[12])); // 水分
            jsonObject.put("inFat", arrayOfFloat[18]); // 内脂
            jsonObject.put("bmr", arrayOfFloat[28]);// 基础代谢
            Log.e(TAG, "decodeUpdata:  arrayOfFloat[29] " + arrayOfFloat[29]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Polling loop on the thread that created this object. Each tick reads once and schedules the
     * next tick after resendDelayMs.
     */
    private final Handler resendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loop stops by itself when the link is down, without scheduling another message.
            if (!isConnected()) return;
            IDeviceCallback callback = (IDeviceCallback) msg.obj;
            stopRead(callback); // 延迟 重新读取
            Message message = new Message();
            message.obj = callback;      // 继续 延迟 操作
            message.what = 0;
            // The callback from the first message is passed on, so every read uses the callback
            // given to startRead.
            resendHandler.sendMessageDelayed(message, resendDelayMs);
        }
    };

}
