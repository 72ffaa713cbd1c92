/*
 * Reads an ear thermometer through the shared MeasureHelper singleton: connect2 registers this
 * instance and starts measuring with mode 3, and events come back as Messages. On connect success
 * the gatt callback gets status 2 and services 3, and the command sent alternates between two
 * variants on successive successes. Temperature results are forwarded as JSON to deviceCallback,
 * which every start/stop method replaces. disconnect sends the start code and unregisters before
 * the superclass disconnect.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.device.xinyun.MeasureHelper;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MCloudEarSdkInfo extends DeviceInfo implements MeasureHelper.ICommandCallback{

    /**
     * Flips on every connect success and persists across connections of this instance, choosing
     * which command is sent next.
     */
    private boolean toggle = false;

    private MeasureHelper measureHelper = null;

    private String sdkName = "mCloud";

    /**
     * Starts null, so the constructor sets a null MAC filter.
     */
    private String deviceMac;

    private Context context;

    protected IDeviceCallback deviceCallback;
    private MMBleGattCallback gattCallback;

    public MCloudEarSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        this.context = context;
        addDeviceName(sdkName); //设置过滤名称
        setDeviceMac(deviceMac);//设置过滤mac
    }

    public MCloudEarSdkInfo(Context context) {
        this(context, null);
    }

    @Override
    public void addDeviceName(String deviceName) {
        super.addDeviceName(deviceName);
        this.sdkName = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    private void initMeasureHelper(){
        measureHelper = MeasureHelper.getInstance();
        // Registers again on each connect2; disconnect removes it.
        measureHelper.addCallback(this);
        measureHelper.startMeasure(3);
    }

    @Override
    public void connect2(MMBleGattCallback gattCallback, IScanCallback iScanCallback, Activity activity, View view) {
        this.gattCallback = gattCallback;
        this.initMeasureHelper();
    }

    @Override
    public void startRead(IDeviceCallback callback) {
        deviceCallback = callback;
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] cmd) {
        deviceCallback = callback;
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] cmd) {
        deviceCallback = callback;
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        deviceCallback = callback;
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        deviceCallback = callback;
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        deviceCallback = callback;
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        deviceCallback = callback;
    }

    @Override
    public void disconnect() {
        if (measureHelper != null) {
            measureHelper.sendStartCode();
            measureHelper.removeCallback(this);
        }
        super.disconnect();
    }

    @Override
    public String parseData(int deviceType, String data) {
        // Returns null; readings arrive through onMessage.
        return null;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            // connection status
            case 512:
                int statusCode = msg.arg1;
                // Codes without a case only do nothing, and 1002, 1011 and 1006 only log.
                switch (statusCode) {
                    case 1002:
                        BleLog.info(TAG,"searching");
                        break;
                    case 1011:
                        BleLog.info(TAG,"connecting");
                        break;
                    case 1012:
                        BleLog.info(TAG,"onConnectSuccess---");
                        this.gattCallback.onGattStatus(null, 2);
                        this.gattCallback.onServicesDiscovered(null, 3);
                        // The first success sends sendCommandTwo and sets toggle true. The second
                        // sends sendCommandThree, the third sends sendCommandTwo again, and so on.
                        if (toggle) {
                            measureHelper.sendCommandThree();
                        } else {
                            measureHelper.sendCommandTwo();
                        }
                        toggle = !toggle;
                        break;
                    case 1013:
                        BleLog.info(TAG,"connect failed");
                        this.gattCallback.onError(null);
                        break;
                    case 1007:
                    case 1014:
                        BleLog.info(TAG,"device disconnected");
                        this.gattCallback.onError(null);
                        break;
                    case 1006:
                        BleLog.info(TAG,"not found");
                        break;

                }
                break;
            // measurement result; the low four bits of arg1 select the device type
            case 514:
                // For example, arg1 0x12 passes because 0x12 & 0xf is 2, while 0x13 is skipped.
                if ((msg.arg1 & 0xf) != 2) {
                    break;
                }
                JSONObject jsonObjectData = new JSONObject();
                // Messages whose text contains this marker are dropped without a callback. The
                // return leaves onMessage just as break would here.
                if (msg.obj.toString().contains("终端")){
                    return;
                }
                String tem = (String) msg.obj;
                try {
                    // The temperature is sent as the raw result string, for example
                    // {"deviceType":5,"temperature":"36.5"}.
                    jsonObjectData.put("deviceType", 5);
                    jsonObjectData.put("temperature", "" + tem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != deviceCallback) {
                    deviceCallback.onDataReceived(0, jsonObjectData.toString(), true);
                }
                break;
        }
    }
}
