/*
 * Reads one blood pressure monitor over a single GATT service. startRead resets the frame state,
 * writes the start command, then asks the base class to enable notification and its descriptor.
 * Each notification reaches parseData as a spaced hex string. Once a chunk starts with FF, each
 * new chunk is added to a buffer until it holds at least 50 hex characters, and then it becomes
 * one complete frame. Three readings are taken from fixed offsets of each frame. The first frame
 * whose readings all avoid 0 and 255 sends the sync command and is returned as JSON.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class XiMengBPInfo extends DeviceInfo {

    private String deviceName;
    /**
     * Name and MAC are fixed in the constructor and passed to the base class; nothing else in this
     * class reads these two fields.
     */
    private String deviceMac;
    // 服务
    private static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    // 描述
    private static final String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Commands go to the fff1 characteristic through startWrite, while notifications are enabled
     * on fff2 together with its 2902 descriptor, all under service fff0.
     */
    private static final String WRITE_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    // BP开始测量指令
    public static final byte[] START_COMMAND = {(byte) 0xFE, (byte) 0x81, 0x00, 0x00, 0x00, 0x01, 0x0F};
    // BP同步测量结束指令
    public static final byte[] SYNC_COMMAND = {(byte) 0xFE, (byte) 0x82, 0x00, 0x00, 0x00, 0x02, 0x0F};

    private final String logTag = this.getClass().getSimpleName();



    public XiMengBPInfo(Context context, MMBluetooth mBleKit) {
        super(context, mBleKit);
        // 设备名、 MAC
        deviceName = "SPPLE";
        deviceMac = "68:9E:19:18:ED:96";
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    public XiMengBPInfo(Context context) {
        this(context, null);
    }

    /**
     * True while a frame that began with FF is still being collected, so later chunks without that
     * prefix are appended as well; it is cleared when the buffer moves into completeFrames.
     */
    private boolean receiving = false;

    private ArrayList<String> completeFrames = new ArrayList<>();
    /**
     * Holds the previous chunk with spaces stripped, so an identical next chunk is not appended
     * twice; startRead does not reset it.
     */
    private String lastFrame = "";

    private StringBuilder frameBuffer = new StringBuilder();

    @Override
    public void startRead(IDeviceCallback callback) {
        // The callback is kept because parseData later sends SYNC_COMMAND with it after a valid
        // reading; the buffers are reset so leftovers from an earlier read are not decoded.
        this.callback = callback;
        completeFrames.clear();
        frameBuffer.delete(0, frameBuffer.length());
        receiving = false;
        startWrite(callback, START_COMMAND);
        stopNotify(callback);
        startIndicate(callback);
    }

    @Override
    public void startWrite(IDeviceCallback callback, final byte[] command) {
        super.writeCharacteristic(callback, SERVICE_UUID, NOTIFY_UUID, command);
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] command) {
        super.writeDescriptor(callback, SERVICE_UUID, WRITE_UUID, DESCRIPTOR_UUID, command);
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        super.postEnableNotification(callback, SERVICE_UUID, WRITE_UUID);
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        super.postEnableDescriptorNotification(callback, SERVICE_UUID, WRITE_UUID, DESCRIPTOR_UUID);
    }

    @Override
    public String parseData(int type, final String data) {
        BleLog.debug(logTag, " parse " + type + " " + data);
        JSONObject resultJsonData = new JSONObject();
        switch (type) {
            case 4:
                if ((!TextUtils.isEmpty(data) && data.replaceAll(" ", "").startsWith("FF")) || receiving) {
                    String replaceData = data.replaceAll(" ", "");
                    if (!replaceData.equals(lastFrame)) {
                        lastFrame = replaceData;
                        frameBuffer.append(replaceData);//二次解析数据蓄存
                    }
                    receiving = true;
                    BleLog.info(logTag, "======sb2===length" + frameBuffer.length() + "   ===" + frameBuffer);
                    // A frame is complete at 50 or more hex characters (25 bytes). Example: chunks
                    // of 40 and 20 characters give 60, so all 60 are stored as one frame and the
                    // buffer is emptied; nothing carries into the next frame.
                    if (frameBuffer.length() >= 50) {
                        completeFrames.add(frameBuffer.toString());
                        receiving = false;
                        frameBuffer.delete(0, frameBuffer.length());//清空数据
                    }
                }
                if (completeFrames.size() > 0) {//蓄存数据不为空
                    for (int i = 0; i < completeFrames.size(); i++) {
                        String data1 = completeFrames.get(i);
                        // Each reading is one byte at frame bytes 10, 11 and 12 (hex characters 20
                        // to 25); "78", "50", "48" give 120, 80 and 72. The 50-character threshold
                        // guarantees these offsets exist.
                        String s1 = data1.substring(20, 22);
                        String s2 = data1.substring(22, 24);
                        String s3 = data1.substring(24, 26);
                        BleLog.info(logTag,"======s1===" + s1);
                        BleLog.info(logTag,"======s2===" + s2);
                        BleLog.info(logTag,"======s3===" + s3);
                        //血压、脉率
                        int bpdVal = Integer.parseInt(s1, 16);
                        int bpsVal = Integer.parseInt(s2, 16);
                        int prVal = Integer.parseInt(s3, 16);

                        // A 0 or 255 in any of the three skips the frame, which stays in the list
                        // and is checked again on the next call.
                        if (bpdVal == 0 || bpsVal == 0 || prVal == 0 || bpdVal == 255 || bpsVal == 255 || prVal == 255)
                            continue;
                        // 发送测量完毕指令
                        startWrite(callback, SYNC_COMMAND);
                        //解析最后的数据（退出当前的for循环）
                        completeFrames.clear();
                        try {
                            resultJsonData.put("deviceType", 3);
                            resultJsonData.put("gaoya", bpdVal);//收缩压（高压）
                            resultJsonData.put("diya", bpsVal);//舒张压（低压）
                            resultJsonData.put("xinlv", prVal);//脉率（心跳率）
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return resultJsonData.toString();
                    }
                }
                break;
        }
        // Without a valid frame, or for any type other than 4, the result is an empty JSON object.
        return resultJsonData.toString();
    }

    private static byte hexToByte(String inHex) {
        return (byte) Integer.parseInt(inHex, 16);
    }

    private static int hexToInt(String inHex) {
        return Integer.parseInt(inHex, 16);
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
    }

}
