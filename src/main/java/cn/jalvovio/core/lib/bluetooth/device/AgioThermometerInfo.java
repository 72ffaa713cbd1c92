/*
 * Drives a thermometer over one GATT service, polling it for temperature and turning its replies
 * into JSON. startRead enables notification on the single characteristic and writes
 * startMeasureCommand. If no timer is running, it schedules a task that writes requestTempCommand
 * every 10 seconds after a 10-second delay. Both that task, once the link is down, and disconnect
 * cancel the timer and null timer and pollTask, so a later startRead starts a fresh schedule.
 * parseData decodes temperature frames and answers the start-measure reply by writing
 * setMeasureTimeCommand.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ai guo zhe ti wen ji
 */
public class AgioThermometerInfo extends DeviceInfo {

    private static final String serviceUuid = "00005500-d102-11e1-9b23-00025b00a5a5";
    private static final String notifyCharUuid = "00005501-d102-11e1-9b23-00025b00a5a5";
    private String deviceName = "aigo";
    private        String address              = "";
    /**
     * Non-null only while polling is scheduled; startRead checks it so that a second timer is
     * never started.
     */
    private Timer timer;

    public static byte[] startMeasureCommand = {-1, 19, 2, 9, -1, -2};
    public static byte[] setMeasureTimeCommand = {-1, 17, 0, -2};
    public static byte[] requestTempCommand = {-1, 1, 0, -2};//请求温度指令
    /**
     * This first task reads the iDevice field and stops itself once isConnected reports false.
     */
    private TimerTask pollTask = new TimerTask() {
        public void run() {
            if (!isConnected()) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    // A TimerTask that has already been scheduled cannot be scheduled again, so
                    // the reference is dropped and startRead builds a new one.
                    pollTask = null;
                }
                return;
            }
            if (iDevice != null) {
                startWrite(iDevice, requestTempCommand);
            }
        }
    };

    private IDeviceCallback iDevice;

    public AgioThermometerInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        addDeviceName(deviceName);
        setDeviceMac(address);
    }

    public AgioThermometerInfo(Context context) {
        this(context, null);
    }

    @Override
    public void startRead(IDeviceCallback iDevice) {
        this.iDevice = iDevice;
        stopNotify(iDevice);
        startWrite(iDevice, startMeasureCommand);

        //启动定时器定时发送请求温度的指令
        if (timer == null) {
            timer = new Timer();
            if (pollTask == null) {
                // Inside this task, iDevice is the captured startRead parameter, not the field.
                pollTask = new TimerTask() {
                    public void run() {
                        if (!isConnected()) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                pollTask = null;
                            }
                            return;
                        }
                        if (iDevice != null) {
                            startWrite(iDevice, requestTempCommand);
                        }
                    }
                };
            }
            timer.schedule(pollTask, 10000, 10000);
        }

    }

    @Override
    public void disconnect() {
        super.disconnect();
        if (timer != null) {
            timer.cancel();
            timer = null;
            pollTask = null;
        }
    }

    @Override
    public void startWrite(IDeviceCallback iDevice, byte[] bytes) {
        // Commands and notifications share notifyCharUuid; this device has no separate write
        // characteristic.
        super.writeCharacteristic(iDevice, serviceUuid, notifyCharUuid, bytes);
    }

    @Override
    public void stopWrite(IDeviceCallback iDevice, byte[] bytes) {

    }

    @Override
    public void stopRead(IDeviceCallback iDevice) {
        super.readCharacteristic(iDevice, serviceUuid, notifyCharUuid);
    }

    @Override
    public void startNotify(IDeviceCallback iDevice) {
    }

    @Override
    public void stopNotify(IDeviceCallback iDevice) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.postEnableNotification(iDevice, serviceUuid, notifyCharUuid);
    }

    @Override
    public void startIndicate(IDeviceCallback iDevice) {

    }

    /**
     * The type argument is ignored. Empty data yields no tokens and returns null. The bytes are
     * reformatted as contiguous uppercase hex, so "ff 01 02 01 6e" becomes "FF0102016E".
     */
    @Override
    public String parseData(int type, String data) {
        JSONObject jsonObject = null;
        BleLog.e(TAG, " 爱国者体温计数据解析 " + data);

        String[] values = new String[0];
        if (data.length() > 0){
            values = data.split(" ");
        }
        byte[] rawAry = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            rawAry[i] = (byte) Integer.parseInt(values[i], 16);
        }

        if (rawAry.length > 0) {
            jsonObject = new JSONObject();
            StringBuilder sb = new StringBuilder(rawAry.length);
            for (byte b : rawAry)
                sb.append(String.format("%02X ", b));
            String rawData = sb.toString().trim().replace(" ", "");

            BleLog.debug("thermo",rawData);

            if (rawData.startsWith("FF0102")) {
                // The two bytes after FF0102 are the temperature in tenths, big-endian: 016E is
                // 366 and is reported as "36.6". Readings below 320 are raised to 320, so the
                // lowest value sent is "32.0". At least five bytes are needed for the substring.
                int temp = Integer.parseInt(rawData.substring(6, 10), 16);

                if (temp < 320) temp = 320;

                String t = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(temp / 10.0f);
                try {
                    jsonObject.put("deviceType", 5);
                    jsonObject.put("temperature", "" + t);
                    return jsonObject.toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(rawData.equalsIgnoreCase("FF1300FE")){
                BleLog.debug("thermo","设置测量时间成功！");
                this.startWrite(this.iDevice, this.setMeasureTimeCommand);
            }else if(rawData.equalsIgnoreCase("FF110101FE")){
                BleLog.debug("thermo","开始测量！");
            }
        }
        return null;
    }

}
