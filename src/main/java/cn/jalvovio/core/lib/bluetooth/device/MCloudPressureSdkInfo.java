/*
 * Connects a blood-pressure meter through the shared MeasureHelper singleton and fits it to the
 * DeviceInfo interface. connect2 stores the GATT callback and registers this object with the
 * helper, which then reports back through onMessage. Connection-status messages are passed on to
 * the GATT callback and trigger one of two helper commands. Measurement messages are parsed by
 * handlePressureData into JSON for the IDeviceCallback. The read, write and notify methods only
 * record which IDeviceCallback gets the readings, and disconnect sends the helper's start code and
 * unregisters before the base class disconnects.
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

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 脉云血压仪
 */
public class MCloudPressureSdkInfo extends DeviceInfo implements MeasureHelper.ICommandCallback {

    /**
     * Stays null until connect2 calls initHelper; disconnect checks for null, but the
     * connect-success branch of onMessage uses it directly, so that branch expects connect2 to
     * have run.
     */
    private MeasureHelper measureHelper = null;


    /**
     * Field initializers run before the constructor body, so the constructor registers the name
     * "mCloud" with the base class.
     */
    private String deviceName = "mCloud";
    /**
     * Nothing assigns this before the constructor runs, so the constructor passes null to
     * setDeviceMac; later setDeviceMac calls store their MAC here too.
     */
    private String address;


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

    /**
     * Holds whichever IDeviceCallback was passed last to any start or stop method below;
     * handlePressureData sends readings to it and sends nothing while it is null.
     */
    protected IDeviceCallback callback8;

    public MCloudPressureSdkInfo(Context context) {
        this(context, null);
    }

    private Context context7;

    public MCloudPressureSdkInfo(Context context, MMBluetooth mmbluetoothInstance) {
        super(context, mmbluetoothInstance);
        context7 = context;
        addDeviceName(deviceName);
        setDeviceMac(address);
    }

    private MMBleGattCallback gattCallback;

    /**
     * Registration comes before startMeasurement, so this object is already a listener when
     * measuring begins.
     */
    private void initHelper() {
        measureHelper = MeasureHelper.getInstance();
        measureHelper.addCallback(this);
        // 13: blood pressure cuff
        measureHelper.startMeasure(13);
    }


    /*************************** 底层核心调用  start ******************************************/
    @Override
    public void connect2(MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View anchor) {
        // Stored before initHelper because onMessage calls it on connect success, connect failure
        // and disconnect.
        this.gattCallback = callback;
        initHelper();
    }

    @Override
    public void startRead(IDeviceCallback callback8) {
        // Only records the callback; readings still arrive through onMessage, whichever of these
        // methods was called.
        this.callback8 = callback8;
    }

    @Override
    public void startWrite(IDeviceCallback callback8, byte[] bytes) {
        this.callback8 = callback8;
    }

    @Override
    public void stopWrite(IDeviceCallback callback8, byte[] uuids) {
        // Stop methods also replace the callback rather than clearing it, so readings keep going
        // to the one passed here.
        this.callback8 = callback8;
    }

    @Override
    public void stopRead(IDeviceCallback callback8) {
        this.callback8 = callback8;
    }

    @Override
    public void startNotify(IDeviceCallback callback8) {
        this.callback8 = callback8;
    }

    @Override
    public void stopNotify(IDeviceCallback callback8) {
        this.callback8 = callback8;
    }

    @Override
    public void startIndicate(IDeviceCallback callback8) {
        this.callback8 = callback8;
    }


    @Override
    public void disconnect() {
        // measureHelper is set only in connect2, so the start code is sent only after connect2 ran.
        // The start code goes out before the base class disconnects.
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
        // Returns null for every input, because readings are parsed in onMessage instead.
        return null;
    }

    /**
     * The pattern matches only strings made wholly of ASCII digits, the empty string included, so
     * "72" passes while "-1" and "7.2" fail.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    @Override
    public void onMessage(Message msg) {
        // Only what values 512 and 514 are handled, and status codes not listed below are ignored.
        switch (msg.what) {
            case 512: // connection status
                switch (msg.arg1) {
                    case 1006:
                        BleLog.debug(TAG, "not found");
                        break;
                    case 1007:
                    case 1014:
                        BleLog.debug(TAG, "device disconnected");
                        gattCallback.onError(null);
                        break;
                    case 1012:
                        // A connect success is reported as a connected GATT state, then service
                        // discovery with status 3, then one helper command chosen by started.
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
                // Only arg1 2 carries a reading, and only when arg2 is 0; arg1 5 carries text that
                // is only logged.
                if (msg.arg1 == 2) {
                    String data = (String) msg.obj;
                    if (msg.arg2 != 0) {
                        break;
                    }
                    handlePressureData(data);
                } else if (msg.arg1 == 5) {
                    BleLog.debug(TAG, (String) msg.obj);
                }
                break;
        }
    }

    private void handlePressureData(String data) {
        // The input needs at least one ';' and three fields; "120;80;72" yields 120, 80 and 72.
        if(data == null || !data.contains(";")) return;
        int mSysp = 0;
        int mDiap = 0;
        int mPr = 0;
        try{
            String[] values = data.split(";");
            if(values.length < 3) return;
            // When the third field is not all digits, as in "120;80;E1", only the first two fields
            // are parsed and the third value stays 0.
            if(!isNumeric(values[2])) {
                mSysp = Integer.parseInt(values[0]);
                mDiap = Integer.parseInt(values[1]);
            } else {
                mSysp = Integer.parseInt(values[0]);
                mDiap = Integer.parseInt(values[1]);
                mPr = Integer.parseInt(values[2]);
                // Values above 0xFF00 keep only their low byte: 65352 (0xFF48) becomes 72.
                if (mPr > 0xFF00) {
                    mPr = mPr & 0xFF;
                }
            }
        } catch (Exception e) {
            // A parse failure drops the reading, so no JSON is built or sent for it.
            e.printStackTrace();
            return;
        }
        // deviceType 3 tags the reading, and gaoya, diya and xinlv get the first, second and third
        // parsed values.
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("deviceType", 3);
            resultObj.put("gaoya", mSysp);
            resultObj.put("diya", mDiap);
            resultObj.put("xinlv", mPr);
            if(callback8 != null) {
                callback8.onDataReceived(0, resultObj.toString(), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
