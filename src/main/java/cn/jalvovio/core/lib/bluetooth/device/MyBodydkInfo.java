/*
 * Drives a Bluetooth body-fat scale through the SDK's BleService. Construction registers three
 * broadcast receivers and binds the service, and the service connection supplies the IBle handle
 * that every later step needs. scan reports devices whose name matches deviceName. connect2
 * requests a GATT connection, and service discovery leads to bindCharacteristics, which subscribes
 * to and reads the measurement characteristic. Incoming values reach parseData: a weight frame is
 * answered by writing the fixed user profile, and a result frame is decoded into a JSON reading
 * for deviceCallback, after which the scale is disconnected. The IDeviceCallback methods only
 * store the callback that parseData later reports to.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.BleGattService;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.EvaluationResultBean;
import com.xtremeprog.sdk.ble.IBle;
import com.xtremeprog.sdk.ble.ScalesUtils;
import com.xtremeprog.sdk.ble.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙体脂秤
 */
public class MyBodydkInfo extends DeviceInfo {
    /**
     * UUID of the scale's GATT service. bindCharacteristics looks only at characteristics of a
     * service that matches it, ignoring case. These UUID fields are public, static and non-final,
     * so a change affects every instance.
     */
    public  static String serviceUuid = "f433bd80-75b8-11e2-97d9-0002a5d5c51b";
    /**
     * Measurement characteristic: bindCharacteristics subscribes to it and reads it.
     */
    public static String characteristicUuid = "1a2ea400-75b9-11e2-be05-0002a5d5c51b";
    /**
     * Characteristic that sendUserData writes the user profile to.
     */
    public static String writeCharacteristicUuid = "29f11080-75b9-11e2-8bf6-0002a5d5c51b";
    /**
     * Matched against discovered device names, ignoring case. addDeviceName replaces it.
     */
    private String deviceName = "VScale";
    /**
     * MAC used to connect and disconnect. Gatt and characteristic broadcasts whose ADDRESS extra
     * differs are dropped, and all of them are dropped while this is null.
     */
    private String deviceAddress;
    /**
     * Null until serviceConnection binds. While null, scanning only reports the current devices
     * map, and connect and disconnect do nothing.
     */
    private IBle ble;

    /**
     * Profile written to the scale and passed to decodeUpdata. Its values come from initUser.
     */
    private User user = new User();
    private EvaluationResultBean evaluationResult;
    private Handler handler = new Handler();
    private Context context;
    /**
     * Set true when a matching device is found or the GATT link connects, and false when it
     * disconnects.
     */
    private boolean connected = false;
    /**
     * Found devices keyed "name:mac", so finding the same device again replaces its entry instead
     * of adding one.
     */
    protected final HashMap<String, HashMap<String, Object>> devices = new HashMap<String, HashMap<String, Object>>();
    private MMBleGattCallback gattCallback;
    private IScanCallback scanCallback;
    protected IDeviceCallback deviceCallback;
    private BleService bleService;
    private BroadcastReceiver scanReceiver;
    private BroadcastReceiver gattReceiver;
    private BroadcastReceiver characteristicReceiver;
    /**
     * Guards registration so the receivers are neither registered twice nor unregistered when not
     * registered, which Context.unregisterReceiver rejects with IllegalArgumentException.
     */
    private boolean receiversRegistered = false;
    /**
     * Null until bindCharacteristics finds the write characteristic. Until then sendUserData
     * returns without writing.
     */
    private BleGattCharacteristic writeCharacteristic;

    /**
     * Same as the two-argument constructor with a null MMBluetooth.
     */
    public MyBodydkInfo(Context context) {
        this(context, null);
    }

    /**
     * The receivers are registered before the service is bound, so broadcasts are already caught
     * once the service starts sending them.
     */
    public MyBodydkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        this.context = context;
        addDeviceName(deviceName);
        setDeviceMac(deviceAddress);
        initUser();
        registerReceivers();
        bindService();
    }

    /**
     * Keeps the local copy that scanReceiver matches against in step with the superclass.
     */
    @Override
    public void addDeviceName(String deviceName) {
        super.addDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    /**
     * Keeps the local address, used by the receivers and connect calls, in step with the
     * superclass.
     */
    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceAddress = deviceMac;
    }

    /**
     * Fixed profile that parseData uses both when answering weight frames and when decoding
     * results.
     */
    private void initUser() {
        user.setAge(25);
        user.setHeight(175);
        user.setSex(1);
    }

    /**
     * BIND_AUTO_CREATE starts BleService if needed. The IBle handle arrives later, asynchronously,
     * in serviceConnection.
     */
    public void bindService() {
        Intent bleServiceIntent = new Intent(context, BleService.class);
        context.bindService(bleServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * scanTimeout is not used. setScanning stops the scan after a fixed 15000 ms. Receivers
     * removed by disconnect are registered again here.
     */
    @Override
    public void scan(IScanCallback callback, long scanTimeout) {
        this.scanCallback = callback;
        if (!receiversRegistered) {
            registerReceivers();
        }
        setScanning(true);
    }

    /**
     * Drops the GATT link, then removes all three receivers. scan or connect2 must run again
     * before broadcasts are handled.
     */
    @Override
    public void disconnect() {
        super.disconnect();
        disconnectDevice();
        if (receiversRegistered) {
            context.unregisterReceiver(scanReceiver);
            context.unregisterReceiver(gattReceiver);
            context.unregisterReceiver(characteristicReceiver);
            receiversRegistered = false;
        }
    }

    private void disconnectDevice() {
        if (ble != null && deviceAddress != null) {
            ble.disconnect(deviceAddress);
        }
    }

    /**
     * All three receivers use the same filter, so each one sees every broadcast and picks out its
     * own actions. They stay registered until disconnect; scan and connect2 register them again.
     */
    private void registerReceivers() {
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only device_found leads to any action in this receiver.
                if ("com.xtremeprog.sdk.ble.not_supported".equals(action)) {

                } else if ("com.xtremeprog.sdk.ble.device_found".equals(action)) {
                    Bundle extras = intent.getExtras();
                    // The SDK puts the found BluetoothDevice under the "DEVICE" extra.
                    BluetoothDevice device = (BluetoothDevice) extras.getParcelable("DEVICE");
                    BleLog.info(TAG, "发现设备" + device.getName());
                    // equalsIgnoreCase returns false for a null name, so devices that report no
                    // name are skipped.
                    if (deviceName.equalsIgnoreCase(device.getName())) {
                        connected = true;
                        if (device.getAddress() == null)
                            return;
                        else {
                            Log.d("pb", "device.getAddress() : " + device.getAddress());
                            Log.d("pb", "device.getName() : " + device.getName());
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            item.put("device", device);
                            item.put("name", device.getName());
                            item.put("mac", device.getAddress());
                            devices.put(device.getName() + ":" + device.getAddress(), item);
                        }
                        if (scanCallback == null)
                            return;
                        // The callback receives the whole accumulated map each time, not just the
                        // new device.
                        scanCallback.onDeviceFound(devices);
                    }
                } else if ("com.xtremeprog.sdk.ble.no_bt_adapter".equals(action)) {
                }
            }
        };
        gattReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                if (deviceAddress == null)
                    return;
                // Connection events for other addresses are ignored.
                if (!deviceAddress.equals(extras.getString("ADDRESS")))
                    return;
                String action = intent.getAction();
                if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
                    BleLog.debug(TAG, "连接成功");
                    connected = true;
                    gattCallback.onGattStatus(null, 2);
                } else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
                    connected = false;
                } else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
                    BleLog.debug(TAG, "发现服务");
                    gattCallback.onServicesDiscovered(null, 3);
                    // The service list is fetched half a second after the discovery broadcast. ble
                    // is checked again because it may have been cleared meanwhile.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ble != null) {
                                List<BleGattService> services = ble.getServices(deviceAddress);
                                bindCharacteristics(services);
                            }
                        }
                    }, 500);
                }
            }
        };
        characteristicReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                if (deviceAddress == null)
                    return;
                if (!deviceAddress.equals(extras.getString("ADDRESS")))
                    return;
                String action = intent.getAction();
                // Read replies and change notifications carry the same frame format, so both go to
                // parseData.
                if ("com.xtremeprog.sdk.ble.characteristic_read".equals(action)) {
                    byte[] value = extras.getByteArray("VALUE");
                    parseData(value);
                } else if ("com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
                    byte[] value = extras.getByteArray("VALUE");
                    parseData(value);
                } else if ("com.xtremeprog.sdk.ble.characteristic_notification".equals(action)) {
                } else if ("com.xtremeprog.sdk.ble.characteristic_indication".equals(action)) {
                } else if ("com.xtremeprog.sdk.ble.characteristic_write".equals(action)) {
                }
            }
        };

        // All three receivers use the service's filter, which is why each one tests the action
        // itself.
        context.registerReceiver(scanReceiver, BleService.getIntentFilter());
        context.registerReceiver(gattReceiver, BleService.getIntentFilter());
        context.registerReceiver(characteristicReceiver, BleService.getIntentFilter());
        receiversRegistered = true;
    }

    /**
     * With no IBle yet, the callback is given the current map at once and no scan starts.
     */
    private void setScanning(boolean enable) {
        int SCAN_PERIOD = 15000;
        if (ble == null) {
            if (scanCallback == null)
                return;
            scanCallback.onDeviceFound(devices);
            return;
        }
        if (enable) {
            // The stop timer is posted before the scan begins. Each enabled call posts its own
            // 15000 ms timer, so an earlier timer can end a later scan early.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ble != null) {
                        ble.stopScan();
                        if (scanCallback == null)
                            return;
                        scanCallback.onDeviceFound(devices);
                    }
                }
            }, SCAN_PERIOD);
            if (ble != null) {
                BleLog.info(TAG, "开始搜索设备" + System.currentTimeMillis() + "ms");
                ble.startScan();
            }
        } else {
            if (ble != null)
                ble.stopScan();
        }
    }

    private void bindCharacteristics(List<BleGattService> services) {
        if (services == null)
            return;
        // Only the service matching serviceUuid is examined. Other services and their
        // characteristics are skipped.
        for (BleGattService service : services) {
            String suuid = service.getUuid().toString();
            Log.d("pb", "uuid : " + suuid);
            if (serviceUuid.equalsIgnoreCase(suuid)) {
                List<BleGattCharacteristic> cs = service.getCharacteristics();
                for (BleGattCharacteristic c : cs) {
                    Log.d("pb", " Characteristic uuid : " + c.getUuid().toString());
                    //读之前通知
                    if (characteristicUuid.equalsIgnoreCase(c.getUuid().toString())) {
                        final int property = c.getProperties();
                        // 0x10 is the standard GATT notify property bit. Notification is requested
                        // before the read, so later changes are also delivered. A measurement
                        // characteristic without this bit is neither subscribed nor read.
                        if ((property & 0x10) > 0) {
                            ble.requestCharacteristicNotification(deviceAddress, c);
                            ble.requestReadCharacteristic(deviceAddress, c);
                        }
                    } else if (writeCharacteristicUuid.equalsIgnoreCase(c.getUuid().toString())) {
                        // Stored for sendUserData, which does nothing until it is set.
                        writeCharacteristic = c;
                    }
                }
            }
        }
    }

    /**
     * Routes a frame by the high nibble of byte 0 and by bytes 2 and 3. An empty array throws at
     * srcData[0].
     */
    public void parseData(byte[] srcData) {
        if (srcData == null) {
            return;
        }
        // Example: a first byte of 0x1A masks to 0x10 and is handed to ScalesUtils.parseWeight.
        // Nothing else happens with that frame here.
        int s = srcData[0] & 0xF0;
        Log.d("pb", "接收老秤数据 srcData" + ScalesUtils.bytesToHexString(srcData));
        if (s == 0x10) {
            ScalesUtils.parseWeight(srcData);
        } else if (srcData.length > 4 && srcData[2] == 0 && srcData[3] == 0) {
            // 体重不为0时发送用户数据
            if (srcData.length > 5) {
                float weight = (float) (((srcData[4] & 0xFF) * 256 + (srcData[5] & 0xFF)) / 10.0);
                // A zero weight sends nothing, so the profile is written only once the scale
                // reports a load.
                if (weight == 0.0F)
                    return;
                sendUserData(user);
            }
        } else if (srcData != null) {
            // Any other frame is treated as a result and decoded against the same user profile. If
            // decoding returns null, only a log line is written.
            evaluationResult = ScalesUtils.decodeUpdata(srcData, user);
            if (evaluationResult != null)
                try {
                    JSONObject reading = new JSONObject();
                    reading.put("deviceType", 7);
                    reading.put("operationType", "2");
                    reading.put("bodyFat", 1);
                    reading.put("weight", evaluationResult.getWeight());
                    reading.put("bone", evaluationResult.getBoneWeight());
                    //脂肪含量
                    float fatWeight = evaluationResult.getFatWeight();
                    // Fat values below 8 are raised by 8. Example: 5.2 becomes 13.2. Values of 8
                    // or more pass unchanged.
                    if (fatWeight < 8) {
                        fatWeight=8+fatWeight;
                    }
                    float Muscle = evaluationResult.getMuscleWeight();
                    reading.put("inFat", fatWeight);
                    reading.put("water", evaluationResult.getWaterWeight());
                    reading.put("muscle", Muscle);
                    reading.put("bmr", evaluationResult.getBmr());
                    reading.put("bmi", evaluationResult.getBmi());
                    reading.put("unit", "kg");

                    BleLog.error(TAG, "parseResult " + reading.toString());
                    BleLog.error(TAG, "mIDeviceCallback ====" + deviceCallback);
                    // With no stored callback the reading is only logged.
                    if (deviceCallback!=null)
                    deviceCallback.onDataReceived(0, reading.toString(), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            else BleLog.info(TAG, "测试失败，请重试");
            // Runs after every result frame, whether it decoded or not, and also removes the
            // receivers.
            disconnect();
        }
    }

    /*
     * 发送数据的方法
     */
    private void sendUserData(User user) {
        // Nothing is written until bindCharacteristics has stored the write characteristic.
        if (writeCharacteristic == null) {
            return;
        }
        // The payload is built from the user profile by ScalesUtils.packageDownData.
        byte[] abyte = ScalesUtils.packageDownData(user);
        writeCharacteristic.setValue(abyte);
        Log.d("lm_", "已经连接到手机，写数据方法" + System.currentTimeMillis() + "ms");
        ble.requestWriteCharacteristic(deviceAddress, writeCharacteristic, "old");
    }

    @Override
    public void connect2(MMBleGattCallback gattCallback, IScanCallback scanCallback, Activity activity, View view) {
        // Stored callbacks are used later by gattReceiver and scanReceiver.
        this.gattCallback = gattCallback;
        this.scanCallback = scanCallback;
        if (!receiversRegistered) {
            registerReceivers();
        }
        // The connect request is sent once, 2000 ms later. If the service has not bound by then,
        // or no address is set, no connection is attempted and nothing retries.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ble != null)
                    if (deviceAddress != null)
                        ble.requestConnect(deviceAddress);
            }
        }, 2000);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to BleService.LocalBinder works only for the local in-process binder that
            // BleService returns.
            bleService = ((BleService.LocalBinder) service).getService();
            ble = bleService.getBle();
            if (ble != null)
                ble.adapterEnabled();
        }

        // Losing the service runs a full disconnect, including removal of the receivers.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            disconnect();
        }
    };

    /**
     * Like the other IDeviceCallback methods below, this only stores the callback that parseData
     * reports readings to.
     */
    @Override
    public void startRead(IDeviceCallback callback) {
        this.deviceCallback = callback;
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] data) {
        this.deviceCallback = callback;
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        this.deviceCallback = callback;
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {
        this.deviceCallback = callback;
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        this.deviceCallback = callback;
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        this.deviceCallback = callback;
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        this.deviceCallback = callback;
    }

    /**
     * Returns null. Scale data arrives through the characteristic broadcasts and parseData(byte[])
     * instead.
     */
    @Override
    public String parseData(int type, String hex) {
        return null;
    }
}
