/*
 * Drives a blood pressure monitor by writing fixed command frames to one GATT characteristic and
 * reading replies from another. startRead sends a start command through messageHandler and starts
 * a Timer that, 1 s later and then every 3 s while connected, writes a poll command and reads the
 * reply characteristic 200 ms later. Replies reach parseData as space-separated hex strings. The
 * first result or terminal frame stops polling and becomes JSON, and disconnect or a lost
 * connection also stop it.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ShiXinBPInfo extends DeviceInfo {
    /**
     * startWrite and stopRead pass these same UUIDs as literals, so a change must be made there
     * too.
     */
    private static final String serviceUuid = "00001810-0000-1000-8000-00805f9b34fb";

    private static final String writeUuid = "00002a50-0000-1000-8000-00805f9b34fb";
    private static final String notifyUuid = "00002a51-0000-1000-8000-00805f9b34fb";
    private String deviceName = "SX-BP";
    /**
     * Set by stopTimer and parseData, cleared by startTimer; while it is set parseData ignores
     * frames, so each startRead reports one measurement.
     */
    private boolean stopped;
    private Timer timer;
    private TimerTask pollTask = new TimerTask() {
        @Override
        public void run() {
            if (!isConnected()) {
                stopTimer();
            } else if (ShiXinBPInfo.this.callback != null) {
                sendPollCommand();
            }
        }
    };
    /**
     * The no-argument Handler binds to the looper of the constructing thread; message 1 writes the
     * start command and message 2, posted after each poll write, reads the reply.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                sendStartCommand();
            } else if (msg.what == 2) {
                stopRead(callback);
            }
        }
    };

    public ShiXinBPInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    public ShiXinBPInfo(Context context) {
        this(context, null);
    }

    /**
     * Keeps the first callback ever given and ignores later ones while one is set, then starts the
     * command and polling sequence.
     */
    @Override
    public void startRead(IDeviceCallback rcb) {
        BleLog.e(TAG, "发现服务回调");
        try {
            if (this.callback == null) {
                this.callback = rcb;
            }
            this.messageHandler.sendEmptyMessage(1);
            startTimer();
        } catch (Exception e) {
            BleLog.e(TAG, "onServicesDiscovered catch >>>>> " + e.getMessage());
        }
    }

    @Override
    public void disconnect() {
        super.disconnect();
        stopTimer();
    }

    /**
     * Synchronized because the Timer thread, disconnect and parseData can all stop polling. A
     * cancelled Timer cannot be scheduled again, so it is dropped and startTimer builds a new one.
     */
    private synchronized void stopTimer() {
        this.stopped = true;
        if ((this.timer != null) && (this.pollTask != null)) {
            this.pollTask.cancel();
            this.timer.cancel();
            this.pollTask = null;
            this.timer = null;
        }
    }

    private void startTimer() {
        this.stopped = false;
        if (this.timer == null) {
            this.timer = new Timer();
        }
        // A TimerTask can be scheduled only once, so any earlier task is cancelled and a new one
        // is made for each start.
        if ((this.timer != null) && (this.pollTask != null)) {
            this.pollTask.cancel();
            this.pollTask = null;
        }
        this.pollTask = new TimerTask() {
            @Override
            public void run() {
                if (!isConnected()) {
                    stopTimer();
                } else if (ShiXinBPInfo.this.callback != null) {
                    sendPollCommand();
                }
            }
        };
        this.timer.schedule(this.pollTask, 1000L, 3000L);
    }

    @Override
    public void startWrite(IDeviceCallback cb, byte[] cmd) {
        super.writeCharacteristic(cb, "00001810-0000-1000-8000-00805f9b34fb", "00002a50-0000-1000-8000-00805f9b34fb", cmd);
    }

    /**
     * Performs the read of the reply characteristic; sendPollCommand triggers it 200 ms after each
     * poll write.
     */
    @Override
    public void stopRead(IDeviceCallback cb) {
        super.readCharacteristic(cb, "00001810-0000-1000-8000-00805f9b34fb", "00002a51-0000-1000-8000-00805f9b34fb");
    }

    @Override
    public void startNotify(IDeviceCallback cb) {
    }

    @Override
    public void stopNotify(IDeviceCallback cb) {
    }

    @Override
    public void startIndicate(IDeviceCallback cb) {
    }

    @Override
    public void stopWrite(IDeviceCallback cb, byte[] cmd) {
    }

    private void sendStartCommand() {
        byte[] startCommand = buildStartCommand();
        startWrite(this.callback, startCommand);
    }

    private void sendPollCommand() {
        byte[] pollCommand = buildPollCommand();
        startWrite(this.callback, pollCommand);
        this.messageHandler.sendEmptyMessageDelayed(2, 200L);
    }

    /**
     * Fixed frames, built as a new array on each call.
     */
    private byte[] buildStartCommand() {
        return new byte[]{
                -6, 32, 0, -26, -6};
    }

    private byte[] buildPollCommand() {
        return new byte[]{
                -6, 33, -27, -6};
    }

    /**
     * Only type 1 is parsed, with the frame kind at token 2. Frames missing an indexed token or
     * holding non-hex text throw; the error is caught and null is returned.
     */
    @Override
    public String parseData(int type, String data) {
        if (type != 1) {
            return null;
        }
        BleLog.e(TAG, " parse ------ UUID_TYPE : " + type + " ,data : " + data);
        JSONObject msgInfo = new JSONObject();
        try {
            if (data != null) {
                String[] processData = data.split(" ");
                if ((processData != null) && (processData.length > 0)) {
                    // Tokens 6, 8 and 10 are parsed as hex, so 78, 50 and 48 give gaoya 120, diya
                    // 80 and xinlv 72 with deviceType 3.
                    if ("40".equals(processData[2]) && (!this.stopped)) {
                        stopTimer();
                        this.stopped = true;
                        int hi = Integer.parseInt(processData[6], 16);
                        int lo = Integer.parseInt(processData[8], 16);
                        int hr = Integer.parseInt(processData[10], 16);

                        msgInfo.put("deviceType", 3);

                        msgInfo.put("gaoya", hi);
                        msgInfo.put("diya", lo);
                        msgInfo.put("xinlv", hr);


                        return msgInfo.toString();
                    }
                    // This frame kind stops polling and reports only deviceType -1.
                    if (("46".equals(processData[2])) && (!this.stopped)) {
                        stopTimer();
                        this.stopped = true;

                        msgInfo.put("deviceType", -1);

                        return msgInfo.toString();
                    }
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return null;
    }
}
