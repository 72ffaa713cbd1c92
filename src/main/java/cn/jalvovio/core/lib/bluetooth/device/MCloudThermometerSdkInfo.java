/*
 * Connects a thermometer through the shared MeasureHelper singleton and fits it to the DeviceInfo
 * interface, much like the pressure meter class. connect2 stores the GATT callback and starts
 * measurement type 8 with this object registered as listener. onMessage passes connection-status
 * messages on to the GATT callback and alternates between two helper commands on each connect
 * success. Measurement messages become a temperature JSON for the IDeviceCallback, and disconnect
 * sends the start code and unregisters before the base class disconnects.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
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

/**
 * 脉云体温计
 */
public class MCloudThermometerSdkInfo extends DeviceInfo implements MeasureHelper.ICommandCallback {

    /**
     * Null until connect2 calls initHelper; disconnect checks for null, but the connect-success
     * branch of onMessage dereferences it, so that branch expects connect2 to have run.
     */
    private MeasureHelper measureHelper = null;

    /**
     * Field initializers run before the constructor body, so the constructor registers "mCloud" as
     * the device name.
     */
    private String deviceName = "mCloud";
    /**
     * Unset when the constructor runs, so the constructor passes null to setDeviceMac.
     */
    private String address;

    public MCloudThermometerSdkInfo(Context context) {
        this(context, null);
    }

    @Override
    public void addDeviceName(String device) {
        super.addDeviceName(device);
        deviceName = device;
    }

    @Override
    public void setDeviceMac(String address) {
        super.setDeviceMac(address);
        this.address = address;
    }

    private Context context8;

    public MCloudThermometerSdkInfo(Context context, MMBluetooth mmbluetoothInstance) {
        super(context, mmbluetoothInstance);
        context8 = context;
        addDeviceName(deviceName);
        setDeviceMac(address);
    }

    /**
     * onMessage calls this for not-found, disconnect, connect-failure and connect-success
     * statuses, so connect2 sets it before starting the helper.
     */
    private MMBleGattCallback gattCallback;

    private void initHelper() {
        measureHelper = MeasureHelper.getInstance();
        measureHelper.addCallback(this);
        // 8: ear thermometer
        measureHelper.startMeasure(8);
    }


    /*************************** 底层核心调用  start ******************************************/
    @Override
    public void connect2(MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View anchor) {
        this.gattCallback = callback;
        initHelper();
    }

    /**
     * The IDeviceCallback passed last to any start or stop method; handleTemperatureData sends to
     * it and sends nothing while it is null.
     */
    protected IDeviceCallback callback9;

    /**
     * Only records the callback; readings come through onMessage, not from a read here.
     */
    @Override
    public void startRead(IDeviceCallback callback9) {
        this.callback9 = callback9;
    }

    @Override
    public void startWrite(IDeviceCallback callback9, byte[] bytes) {
        this.callback9 = callback9;
    }

    @Override
    public void stopWrite(IDeviceCallback callback9, byte[] uuids) {
        this.callback9 = callback9;
    }

    @Override
    public void stopRead(IDeviceCallback callback9) {
        this.callback9 = callback9;
    }

    @Override
    public void startNotify(IDeviceCallback callback9) {
        this.callback9 = callback9;
    }

    @Override
    public void stopNotify(IDeviceCallback callback9) {
        this.callback9 = callback9;
    }

    @Override
    public void startIndicate(IDeviceCallback callback9) {
        this.callback9 = callback9;
    }


    @Override
    public void disconnect() {
        // measureHelper is set only in connect2, so the start code is sent only after connect2 ran.
        // The start code is sent before the base class disconnects.
        if (measureHelper != null) {
            measureHelper.sendStartCode();
            measureHelper.removeCallback(this);
        }
        super.disconnect();
    }
    /*************************** 底层核心调用  end ******************************************/

    private boolean started = false;

    @Override
    public String parseData(int type, String message) {
        // Returns null for every input, because temperatures are parsed in onMessage.
        return null;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 512: // connection status
                switch (msg.arg1) {
                    case 1006:
                        // Unlike the pressure meter, a not-found status is also reported as an
                        // error here.
                        gattCallback.onError(null);
                        BleLog.debug(TAG, "not found");
                        break;
                    case 1007:
                    case 1014:
                        BleLog.debug(TAG, "device disconnected");
                        gattCallback.onError(null);
                        break;
                    case 1012:
                        BleLog.debug(TAG, "onConnectSuccess---");
                        gattCallback.onGattStatus(null, BluetoothProfile.STATE_CONNECTED);
                        gattCallback.onServicesDiscovered(null, 3);
                        if(started) {
                            measureHelper.sendCommandThree();
                        } else {
                            measureHelper.sendCommandTwo();
                        }
                        started = !started;
                        break;
                    case 1013:
                        BleLog.debug(TAG, "connect failed");
                        gattCallback.onError(null);
                        break;
                    case 1011:
                        BleLog.debug(TAG, "connecting");
                        break;
                    case 1002:
                        BleLog.debug(TAG, "searching");
                        break;
                }
                break;
            case 514: // measurement data
                // Only arg1 2 is handled, and unlike the pressure meter arg2 is not checked.
                if (msg.arg1 != 2) {
                    break;
                }
                String data4 = (String) msg.obj;
                handleTemperatureData(data4);
                break;
        }
    }

    private void handleTemperatureData(String data) {
        if (data == null) return;
        String[] values = data.split(";");
        // At least four ';'-separated fields are needed, though only the first is used; a string
        // without ';' splits into one field and is dropped.
        if(values.length < 4) return;
        JSONObject resultObj = new JSONObject();
        // Strips the degree sign, so "36.5℃;a;b;c" gives "36.5", which is stored as text rather
        // than a number.
        String temperature = values[0].replace("℃","");
        try {
            resultObj.put("deviceType", 5);
            resultObj.put("temperature", "" + temperature);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The send sits outside the try, so even after a JSONException the callback gets whatever
        // fields were put.
        if(callback9 != null) {
            callback9.onDataReceived(0, resultObj.toString(), true);
        }
    }


}
