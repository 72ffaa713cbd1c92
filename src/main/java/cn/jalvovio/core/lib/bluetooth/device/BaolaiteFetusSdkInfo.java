/*
 * Connects to one BLE device found by MAC address and routes the values it sends to per-model
 * parsers, then on to the app through Handler messages and an IDeviceCallback. connect2 starts a
 * timed scan; the first result whose address contains the stored MAC becomes the config's current
 * peripheral and stops the scan. BluetoothLeClass then reports discovery, data, connect and
 * disconnect to the listeners attached in initBluetooth. Discovery enables notification on fff4,
 * and incoming reads are dispatched by the stored peripheral's model or Bluetooth name. The static
 * peripherals list and webMode are shared by every instance.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cc.norvaria.sdk.ble.manger.BleConnectionManger;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import com.example.bluetoothlibrary.BluetoothLeClass;
import com.example.bluetoothlibrary.Config;
import com.example.bluetoothlibrary.Impl.ResolveM70c;
import com.example.bluetoothlibrary.Impl.ResolveWbp;
import com.example.bluetoothlibrary.Impl.ResolveWf100;
import com.example.bluetoothlibrary.Impl.ResolveWt1;
import com.example.bluetoothlibrary.Impl.ResolveWt2;
import com.example.bluetoothlibrary.Utils;
import com.example.bluetoothlibrary.entity.ConnectBleServiceInfo;
import com.example.bluetoothlibrary.entity.Peripheral;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaolaiteFetusSdkInfo extends DeviceInfo {

    /**
     * NOTIFY and WRITE name the same fff4 UUID; READ is ffe1 and CONFIG is the client config descriptor.
     */
    private static final String SERVICE_UUID = "0000FFE0-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY_CHAR_UUID = "0000fff4-0000-1000-8000-00805f9b34fb";
    private static final String WRITE_CHAR_UUID = "0000fff4-0000-1000-8000-00805f9b34fb";
    private static final String READ_CHAR_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static final String CONFIG_CHAR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Created and wired with every listener in initBluetooth, which runs from the constructor, so
     * it is non-null for all later calls.
     */
    private BluetoothLeClass bluetoothLe;
    private String deviceName = "BLT_WF1";
    /**
     * MAC filter for scan results. Because onLeScan tests deviceMac.contains(deviceMac2), the
     * default empty value matches every device that reports a non-empty address.
     */
    private String deviceMac2 = "";
    private IScanCallback scanCallback;
    private MMBleGattCallback gattCallback;
    /**
     * Cleared by connect2 and set on service discovery; the scan timeout reports an error only
     * while it is still false.
     */
    private boolean serviceDiscovered = false;
    /**
     * Replaced with a fresh object on each service discovery.
     */
    private ConnectBleServiceInfo serviceInfo;

    /**
     * One parser per device family; onCharacteristicRead chooses among them. Only wf100Resolver
     * gets a listener attached here, in initBluetooth.
     */
    ResolveWt1 wt1Resolver = new ResolveWt1();
    ResolveM70c m70cResolver = new ResolveM70c();
    ResolveWf100 wf100Resolver = new ResolveWf100();
    ResolveWt2 wt2Resolver = new ResolveWt2();
    ResolveWbp wbpResolver = new ResolveWbp();
    /**
     * Static, so a value of 1 set by one discovered peripheral stays for later peripherals and
     * other instances; it is applied to a Peripheral only when it is not -1.
     */
    public static int webMode = -1;

    /**
     * Message.what codes sent to the handlers; the connection state uses arg1 rather than obj.
     */
    public static final int MSG_VERSION = 17;
    public static final int MSG_TIME = 18;
    public static final int MSG_QUANTITY = 19;
    public static final int MSG_HEART_RATE = 20;
    public static final int MSG_VOICE = 21;
    public static final int MSG_CONNECTION_STATE = 22;

    /**
     * Static list shared across instances; every add happens inside synchronized (peripherals) and
     * skips entries whose SN is already present.
     */
    public static ArrayList<Peripheral> peripherals = new ArrayList<>();
    private Config config;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object; initBluetooth also installs it as the config's fragment handler.
     */
    private Handler handler2 = new Handler();

    /**
     * WF100数据回传回调
     */
    ResolveWf100.OnWF100DataListener wf100Listener = new ResolveWf100.OnWF100DataListener() {
        // Sends the time string straight to handler2, while the other callbacks go through
        // config.getMyFragmentHandler(), which initBluetooth set to the same handler.
        @Override
        public void ontime(String time) {
            Message message = new Message();
            message.obj = time;
            message.what = MSG_TIME;
            handler2.sendMessage(message);
        }

        // Posts only the version string as obj; the deviceName argument is not forwarded.
        @Override
        public void onverion(String version, String deviceName) {
            Message message = new Message();
            message.what = MSG_VERSION;
            message.obj = version;
            config.getMyFragmentHandler().sendMessage(message);
        }

        // Turns a heart-rate value into JSON, e.g. 140 gives {"deviceType":8,"HeartRate":140}, and
        // then also posts it as arg1 of a MSG_HEART_RATE message.
        @Override
        public void onfr1(int deviceType) {

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("deviceType",8);
                jsonObject.put("HeartRate",deviceType);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            //收到心率
            if (callback!=null){
                // callback is set by startRead; until then the JSON is built but dropped, while
                // the Handler message is still sent.
                callback.onDataReceived(0,jsonObject.toString(), true);
            }

            Message message = new Message();
            message.what = MSG_HEART_RATE;
            message.arg1 = deviceType;
            config.getMyFragmentHandler().sendMessage(message);
        }

        @Override
        public void onquantity(String quantity) {

            Message message = new Message();
            message.what = MSG_QUANTITY;
            message.obj = quantity;
            config.getMyFragmentHandler().sendMessage(message);
        }

        // Quantity and voice values are passed on unchanged as message obj, under their own what
        // codes.
        @Override
        public void Onvoice(String value) {
            Message message = new Message();
            message.what = MSG_VOICE;
            message.obj = value;
            config.getMyFragmentHandler().sendMessage(message);
        }
    };



    /**
     * Runs when BluetoothLeClass finishes service discovery.
     */
    private BluetoothLeClass.OnServiceDiscoverListener serviceDiscoverListener = new BluetoothLeClass.OnServiceDiscoverListener() {

        @Override
        public void onServiceDiscover(BluetoothGatt gatt) {
            // Must be set before the scan timeout fires, otherwise onTimeout also calls
            // gattCallback.onError. gattCallback comes from connect2, so discovery before connect2
            // would hit a null field.
            serviceDiscovered = true;
            gattCallback.onGattStatus(null,2);
            gattCallback.onServicesDiscovered(null,3);
            serviceInfo = new ConnectBleServiceInfo();
            // Enables notification on fff4 for every service that contains it, after the two
            // status calls above.
            logGattServices(bluetoothLe.getSupportedGattServices());
        }
    };

    /**
     * Receives every value read or notified, dispatching it by the current peripheral stored in
     * config.
     */
    private BluetoothLeClass.OnDataAvailableListener dataAvailableListener = new BluetoothLeClass.OnDataAvailableListener() {
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.e(TAG, "onCharRead " + gatt.getDevice().getName()
                    + " read "
                    + characteristic.getUuid().toString()
                    + " -> "
                    + Utils.bytesToHexString(characteristic.getValue()));
            // Values from BluetoothLeClass.GetCharacteristicID go to the WT2, M70C or WT1 parser
            // by model; every other characteristic goes to a parser chosen by Bluetooth name.
            if (BluetoothLeClass.GetCharacteristicID.equals(characteristic.getUuid())) {
                byte[] datas = characteristic.getValue();
                Log.e("datas", "看看这个值是什么" + datas);
                // Requires config.getConnectPreipheralOpsition() to be non-null with a model set
                // (onLeScan sets model WF100), and context to be an Activity, or the cast below
                // throws ClassCastException.
                if (config.getConnectPreipheralOpsition().getModel().equals("WT2")) {
                    wt2Resolver.calculateData_WT2(datas, bluetoothLe, (Activity) context, config);
                } else if (config.getConnectPreipheralOpsition().getModel().equals("M70C")) {
                    // The M70C parser takes a spaced hex string with a trailing space: bytes
                    // {0x0A, (byte)0xFF} become "0A FF ", since %02X prints a negative byte as its
                    // unsigned value.
                    byte[] temp = characteristic.getValue();
                    if (temp != null && temp.length > 0) {
                        final StringBuilder stringBuilder = new StringBuilder(temp.length);
                        for (byte byteChar : temp)
                            stringBuilder.append(String.format("%02X ", byteChar));
                        String datass2 = stringBuilder.toString();
                        m70cResolver.calculateData_M70c(datass2);
                    }
                } else {
                    wt1Resolver.calculateData_WT1(datas, bluetoothLe, (Activity) context, config);
                }
            } else {
                // Chooses by the peripheral's Bluetooth name: two names select the blood-pressure
                // parsers, any other name, including null, falls through to the WF100 hex parser.
                byte[] datas = characteristic.getValue();
                //血压统计功能
                if ("BLT_WBP".equals(config.getConnectPreipheralOpsition().getBluetooth())) {
                    wbpResolver.resolveBPData2(datas, bluetoothLe, (Activity) context);
                } else if ("AL_WBP".equals(config.getConnectPreipheralOpsition().getBluetooth())) {
                    wbpResolver.resolveALiBPData(datas, context.getApplicationContext());
                } else {//统计体温的方法
                    if (datas != null && datas.length > 0) {
                        final StringBuilder stringBuilder = new StringBuilder(datas.length);
                        for (byte byteChar : datas)
                            stringBuilder.append(String.format("%02X ", byteChar));
                        String s = stringBuilder.toString();
                        // Spaces are removed, so the same bytes {0x0A, (byte)0xFF} reach
                        // resolveBPData_wf as "0AFF"; null or empty values are skipped.
                        String dataS = s.replace(" ", "");
                        Log.e("s", "this is what" + dataS);
                        wf100Resolver.resolveBPData_wf(dataS);
                    }
                }
            }
        }

        // Only logs the write; no callback or parser is invoked.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.e(TAG, "onCharWrite " + gatt.getDevice().getName()
                    + " write "
                    + characteristic.getUuid().toString()
                    + " -> "
                    + characteristic.getValue().toString());
        }
    };


    /**
     * Builds a Peripheral for each device BluetoothLeClass reports, keyed by SN, and adds it to
     * the shared list.
     */
    BluetoothLeClass.OnsetDevicePreipheral peripheralListener = new BluetoothLeClass.OnsetDevicePreipheral() {
        @Override
        public void setDevicePreipheral(BluetoothDevice bluetoothDevice, int i, String snCode, float lowVol) {
            Log.e(TAG, "setDevicePreipheral===============" + bluetoothDevice.getName());
            Peripheral peripheral = new Peripheral();
            // 蓝牙名称，MAC
            peripheral.setBluetooth(bluetoothDevice.getName()); // 保存蓝牙名称
            peripheral.setPreipheralMAC(bluetoothDevice.getAddress()); // 搜索到的设备的mac地址

            // Maps the numeric type code to a model string; a code not listed leaves the model
            // unset. Two of the codes also set the static webMode to 1.
            switch (i) {
                case 1:
                    peripheral.setModel("WT1");
                    break;
                case 2:
                    peripheral.setModel("WT2");
                    break;
                case 3:
                    peripheral.setModel("WT3");
                    break;
                case 70:// 体温
                    peripheral.setModel("WF100");
                    break;
                case 71:
                    peripheral.setModel("WF200");
                    break;
                case 48:
                    peripheral.setModel("M70C");
                break;
                case 51:
                    peripheral.setModel("WBP202");
                    webMode = 1;
                    break;
                case 57:
                    peripheral.setModel("WBP204");
                    webMode = 1;
                    break;

            }

            //等于-1 不执行
            if (webMode != -1) {
                // Once webMode is 1 it applies to every later peripheral, including those whose
                // own code did not set it.
                peripheral.setWebMode(webMode);
            }
            peripheral.setPreipheralSN(snCode); // 设备的SN码
            peripheral.setName("Smart thermometer");
            peripheral.setBrand("Wearcare");
            peripheral.setManufacturer("blt");
            peripheral.setIsActivation(0); // 是否激活
            peripheral.setProtocolVer(lowVol);
            peripheral.setRemark(""); // 设置标注
            // Adds only when no stored peripheral has the same SN; the loop calls equals on stored
            // SNs, so they must be non-null. An empty list skips the search.
            synchronized (peripherals) {
                if (peripherals.size() == 0) {//容纳所有当前设备的list
                    peripherals.add(peripheral);
                } else {//判断当前要添加进去的是否出现过
                    boolean containAppid = false;
                    for (int i1 = 0; i1 < peripherals.size(); i1++) {
                        if (peripherals.get(i1).getPreipheralSN().equals(snCode)) {//设备的SN码
                            containAppid = true;
                        }
                    }
                    if (!containAppid)
                        peripherals.add(peripheral);
                }// end else
                Log.e("the connecting devie", peripheral.toString());
            }//end synchronized
        }
    };

    /**
     * Reports a connection as MSG_CONNECTION_STATE with arg1 0.
     */
    BluetoothLeClass.OnConnectListener connectListener = new BluetoothLeClass.OnConnectListener() {
        @Override
        public void onConnect(BluetoothGatt gatt) {
            Log.i(TAG, "onConnect====" + gatt);
            Message message = new Message();
            message.what = MSG_CONNECTION_STATE;
            message.arg1 = 0;
            config.getMyFragmentHandler().sendMessage(message);
        }
    };

    /**
     * Reports a disconnection as MSG_CONNECTION_STATE with arg1 1.
     */
    BluetoothLeClass.OnDisconnectListener disconnectListener = new BluetoothLeClass.OnDisconnectListener() {
        @Override
        public void onDisconnect(BluetoothGatt gatt) {
            Message message = new Message();
            message.what = MSG_CONNECTION_STATE;
            message.arg1 = 1;
            config.getMyFragmentHandler().sendMessage(message);
        }
    };

    /**
     * Builds the device with no MMBluetooth instance; startScan later fetches one through
     * getBluetooth2.
     */
    public BaolaiteFetusSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * Field initializers, including all listeners, run after super returns, so they exist when
     * initBluetooth attaches them. The two setter calls go through the overrides and seed the
     * default name and the empty MAC.
     */
    public BaolaiteFetusSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        addDeviceName(deviceName);
        setDeviceMac(deviceMac2);
        initBluetooth();
    }

    /**
     * The listeners must be attached before any connection starts, or early discovery and data
     * events would not reach this class.
     */
    private void initBluetooth() {
        bluetoothLe = new BluetoothLeClass(context);
        bluetoothLe.initialize();
        // config comes from bluetoothLe, so it is valid only after initialize; the listeners read
        // it on every event.
        config = bluetoothLe.getConfig();
        bluetoothLe.setBluetoothGattCallback();
        bluetoothLe.setOnServiceDiscoverListener(serviceDiscoverListener);
        bluetoothLe.setOnsetDevicePreipheral(peripheralListener);
        bluetoothLe.setOnDataAvailableListener(dataAvailableListener);
        bluetoothLe.setOnConnectListener(connectListener);
        bluetoothLe.setOnDisconnectListener(disconnectListener);
        wf100Resolver.setOnWF100DataListener(wf100Listener);
        // Makes config.getMyFragmentHandler() return handler2, which the listeners use for all of
        // their messages.
        config.setMyFragmentHandler(handler2);
    }

    /**
     * 断开连接
     */
    @Override
    public void disconnect() {
        // Lets the superclass tear down its own state first, then disconnects and closes the
        // BluetoothLeClass connection in that order.
        super.disconnect();
        bluetoothLe.disconnect();
        bluetoothLe.close();
    }

    @Override
    public void stopScan() {
        BleLog.e(TAG, "stopScanBluetooth 1 ");
        // Turns off auto-reconnect before stopping the shared manager's scan, so the stop is not
        // undone by a reconnect attempt; this differs from the bluetooth.stopScan used inside
        // onLeScan.
        BleConnectionManger.getInstance().setAutoReconnect(false);
        BleConnectionManger.getInstance().stopScan();
    }

    /**
     * 连接设备
     */
    @Override
    public void connect2(MMBleGattCallback gattCallback, IScanCallback scanCallback, Activity context, View deviceView) {
        // Stores both callbacks for the scan and discovery paths, then scans with a 10000L period.
        BleLog.e(TAG, "connectDevice bod ");
        // Reset so that a discovery flag left by an earlier connection cannot suppress this scan's
        // timeout error.
        this.serviceDiscovered = false; // 还没发现服务
        this.gattCallback = gattCallback;
        this.scanCallback = scanCallback;
        this.startScan(10000L);
    }

    /**
     * Refreshes the inherited bluetooth field, then scans with a PeriodScanCallback that watches
     * for the stored MAC.
     */
    private void startScan(final long timeout) {
        bluetooth = getBluetooth2();
        // When already connected it returns at once, so neither a result nor a timeout error
        // reaches gattCallback.
        if (isConnected()) {

            return;
        }
        // With no MMBluetooth instance nothing is scanned, and the callbacks are never called.
        if (null != bluetooth) {
            bluetooth.startScan(new PeriodScanCallback(timeout) {

                // Fires when the period ends; an error goes to gattCallback only if services have
                // not been discovered by then.
                @Override
                public void onTimeout() {
                    BleLog.error(TAG, deviceMac2 + " ：扫描时间结束... " + timeout);
                    if (!serviceDiscovered) {

                        gattCallback.onError(null);

                    }
                }

                // Handles each scan result; only the first one that matches the MAC filter
                // configures the connection, and the scan is then stopped.
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    String deviceName = device.getName();
                    String deviceMac = device.getAddress();
                    BleLog.error(TAG, "device: " + deviceName + "  " + "mac: " + deviceMac);

                    if (!TextUtils.isEmpty(deviceMac)) {
                        // Substring match: a stored "AA:BB" would accept "11:AA:BB:22", and an
                        // empty stored MAC accepts every address.
                        if (!deviceMac.contains(deviceMac2)) {
                            return;
                        }
                        // Passes the stored MAC, not the scanned address, so the two differ
                        // whenever the match was only partial or the stored MAC is empty.
                        bluetoothLe.setBLEService(deviceMac2);
                        Peripheral peripheral = new Peripheral();
                        // 蓝牙名称，MAC
                        peripheral.setBluetooth(device.getName()); // 保存蓝牙名称
                        peripheral.setPreipheralMAC(device.getAddress()); // 搜索到的设备的mac地址

                        peripheral.setModel("WF100");//体温计

                        if (webMode != -1) {
                            peripheral.setWebMode(webMode);
                        }
                        // Every peripheral built here carries the fixed SN "aa", so the check
                        // below adds only the first one to the shared list.
                        peripheral.setPreipheralSN("aa"); // 设备的SN码
                        peripheral.setName("Smart thermometer");
                        peripheral.setBrand("Wearcare");
                        peripheral.setManufacturer("blt");
                        peripheral.setIsActivation(0); // 是否激活
                        peripheral.setProtocolVer(1.0F);
                        peripheral.setRemark(""); // 设置标注
                        synchronized (peripherals) {
                            if (peripherals.size() == 0) {//容纳所有当前设备的list
                                peripherals.add(peripheral);
                            } else {//判断当前要添加进去的是否出现过
                                boolean containAppid = false;
                                for (int i = 0; i < peripherals.size(); i++) {
                                    if (peripherals.get(i).getPreipheralSN().equals("aa")) {//设备的SN码
                                        containAppid = true;
                                    }
                                }
                                if (!containAppid)
                                    peripherals.add(peripheral);
                            }// end else
                            Log.e("the connecting devie", peripheral.toString());
                        }//end synchronized

                        peripheral.setPreipheralMAC(device.getAddress()); // 搜索到的设备的mac地址
                        // The peripheral stored here selects the parser in onCharacteristicRead,
                        // so it must be set before data arrives.
                        config.setConnectPreipheralOpsition(peripheral);

                        // Stops the scan through the same MMBluetooth instance and callback that
                        // started it.
                        bluetooth.stopScan(this);
                    }
                }
            });
        }
    }

    /**
     * The overrides below copy the values into deviceName and deviceMac2, which the scan filter
     * reads on the next connect2.
     */
    @Override
    public void setDeviceInfo(String deviceName, String deviceMac) {
        super.setDeviceInfo(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);
        this.addDeviceName(deviceName);
        this.setDeviceMac(deviceMac);
    }

    /**
     * Keeps only the most recent name locally, whatever the superclass does with earlier ones.
     */
    @Override
    public void addDeviceName(String name) {
        super.addDeviceName(name);
        this.deviceName = name;
    }

    /**
     * Sets the MAC used by the onLeScan filter and by setBLEService.
     */
    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac2 = deviceMac;
    }

    /**
     * Logs the supported GATT services, characteristics and descriptors and
     * enables notification on the fff4 characteristic.
     */
    private void logGattServices(List<BluetoothGattService> gattServices) {
        // A null list returns before anything is logged or enabled.
        if (gattServices == null) {
            return;
        }
        for (BluetoothGattService service : gattServices) {
            int serviceType = service.getType();
            Log.e(TAG, "-->service type:" + Utils.getServiceType(serviceType));
            Log.e(TAG, "-->includedServices size:" + service.getIncludedServices().size());
            Log.e(TAG, "-->service uuid:" + service.getUuid());
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                Log.e(TAG, "---->char uuid:" + characteristic.getUuid());

                int permission = characteristic.getPermissions();
                Log.e(TAG, "---->char permission:" + Utils.getCharPermission(permission));

                int property = characteristic.getProperties();
                Log.e(TAG, "---->char property:" + Utils.getCharPropertie(property));

                Log.e(TAG, "=" + characteristic.getUuid().toString());
                // UUID.toString() yields lowercase hex, so this equals succeeds only because
                // NOTIFY_CHAR_UUID is written in lowercase; a match may occur in several services.
                if (characteristic.getUuid().toString().equals(NOTIFY_CHAR_UUID)) {
                    // NOTIFY
                    bluetoothLe.setCharacteristicNotification(characteristic, true);
                    // Writes the characteristic with whatever value it already holds; no value is
                    // set here.
                    bluetoothLe.writeCharacteristic(characteristic);
                }
                List<BluetoothGattDescriptor> gattDescriptors = characteristic.getDescriptors();
                for (BluetoothGattDescriptor descriptor : gattDescriptors) {
                    Log.e(TAG, "-------->desc uuid:" + descriptor.getUuid());
                    int descPermission = descriptor.getPermissions();
                    Log.e(TAG, "-------->desc permission:" + Utils.getDescPermission(descPermission));

                    byte[] desData = descriptor.getValue();
                    if (desData != null && desData.length > 0) {
                        Log.e(TAG, "-------->desc value:" + new String(desData));
                    }
                }
            }
        }
    }

    /**
     * Logs the supported GATT services, characteristics and descriptors and
     * enables notification on the ffe1 characteristic and writes to it.
     */
    private void logGattServicesAndWrite(List<BluetoothGattService> gattServices) {
        // Same walk as logGattServices, but it also logs characteristic values and targets the
        // ffe1 characteristic.
        if (gattServices == null) {
            return;
        }
        for (BluetoothGattService service : gattServices) {
            int serviceType = service.getType();
            Log.e(TAG, "-->service type:" + Utils.getServiceType(serviceType));
            Log.e(TAG, "-->includedServices size:" + service.getIncludedServices().size());
            Log.e(TAG, "-->service uuid:" + service.getUuid());
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                Log.e(TAG, "---->char uuid:" + characteristic.getUuid());

                int permission = characteristic.getPermissions();
                Log.e(TAG, "---->char permission:" + Utils.getCharPermission(permission));

                int property = characteristic.getProperties();
                Log.e(TAG, "---->char property:" + Utils.getCharPropertie(property));

                byte[] data = characteristic.getValue();
                if (data != null && data.length > 0) {
                    Log.e(TAG, "---->char value:" + new String(data));
                }
                Log.e(TAG, "=" + characteristic.getUuid().toString());
                if (characteristic.getUuid().toString().equals(READ_CHAR_UUID)) {
                    // NOTIFY
                    bluetoothLe.setCharacteristicNotification(characteristic, true);
                    // WRITE
                    characteristic.setValue("send data->");
                    // Sends the text set on the line above after enabling notification, so
                    // notification is requested first.
                    bluetoothLe.writeCharacteristic(characteristic);
                }
                List<BluetoothGattDescriptor> gattDescriptors = characteristic.getDescriptors();
                for (BluetoothGattDescriptor descriptor : gattDescriptors) {
                    Log.e(TAG, "-------->desc uuid:" + descriptor.getUuid());
                    int descPermission = descriptor.getPermissions();
                    Log.e(TAG, "-------->desc permission:" + Utils.getDescPermission(descPermission));

                    byte[] desData = descriptor.getValue();
                    if (desData != null && desData.length > 0) {
                        Log.e(TAG, "-------->desc value:" + new String(desData));
                    }
                }
            }
        }
    }

    /**
     * 读取定制的服务中的某一特征GATT
     *
     * @param gattServices
     * @param info
     */
    private void readServiceCharacteristic(List<BluetoothGattService> gattServices, ConnectBleServiceInfo info) {
        // Returns on a null list; info must be non-null, since its toString is called before the
        // loop.
        if (gattServices == null) return;

        Log.e("displayGattServices", info.toString());
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            final String uuid = gattService.getUuid().toString();
            Log.e("uuid", gattService.getUuid().toString() + "");

            // Compares against the lowercase UUID string, so the service UUID in info must be
            // lowercase to match.
            if (info.getServiceUUID().equals(uuid)) {

                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();

                // Loops through available Characteristics.
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    final String characUuid = gattCharacteristic.getUuid().toString();
                    Log.e(TAG, gattCharacteristic.getUuid().toString() + "");

                    // Handles only the first characteristic matching either UUID and returns; the
                    // read UUID also gets an immediate read, the other UUID only notification.
                    if (characUuid.equals(info.getCharateReadUUID())) {
                        Log.e("连接GattCharacteUuid", characUuid + ", CharacteSize: " + gattCharacteristics.size());

                        //set Noify
                        bluetoothLe.setCharacteristicNotification(gattCharacteristic, true, info);

                        //read value
                        bluetoothLe.readCharacteristic(gattCharacteristic);
                        //log
                        Log.e("--------1------", "11");
                        return;
                    } else if (characUuid.equals(info.getCharateUUID())) {
                        Log.e("连接GattCharacteUuid", characUuid + ", CharacteSize: " + gattCharacteristics.size());

                        //set Noify
                        bluetoothLe.setCharacteristicNotification(gattCharacteristic, true, info);
                        return;
                    }
                }//end Characteristic
            }//end Service
        }//end Service
    }

    /**
     * 读取标准服务(1810/180f)中的所有特征GATT
     *
     * @param gattServices
     */
    private void readStandardServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            return;
        }
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {

            // contains matches anywhere in the full UUID string, e.g.
            // "00001810-0000-1000-8000-00805f9b34fb", and also any other UUID that holds those
            // four digits elsewhere.
            final String uuid = gattService.getUuid().toString();
            // Blood Pressure/Battery Service
            if (uuid.contains("1810") || uuid.contains("180f")) {
                Log.e(TAG, "displayGattServices: " + uuid);
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();

                // Loops through available Characteristics.
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    Log.e("console", "2" + "gatt Characteristic: " + gattCharacteristic.getUuid().toString());
                    //set Noify
                    bluetoothLe.setCharacteristicNotification(gattCharacteristic, true);
                    //read value
                    bluetoothLe.readCharacteristic(gattCharacteristic);

                }
            }
        }
    }

    /**
     * Builds a message with what and obj; when the handler is null the message is not sent.
     */
    public static void sendMessage2(int what, Handler hander, Object msgContent) {

        Message message = new Message();

        message.what = what;
        message.obj = msgContent;

        if (hander != null) {
            hander.sendMessage(message);
        }

    }
    /**
     * Returns the package versionName, or "" when it is null, empty, or the lookup throws.
     */
    public static String getAppVersion(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (version != null && version.length() > 0) {
                return version;
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return "";
    }

    /**
     * Always two decimals and no forced leading zero: 3.14159 gives "3.14", 0.5 gives ".50"; the
     * separator follows the default locale.
     */
    public static String formatDecimal(double deci) {
        DecimalFormat format = new DecimalFormat("#.00");
        return format.format(deci);
    }

    /**
     * Only stores the callback; onfr1 then delivers heart-rate JSON to it.
     */
    @Override
    public void startRead(IDeviceCallback blResponseHandler) {
        callback = blResponseHandler;
    }

    /**
     * Writes the bytes to the fff4 characteristic of the FFE0 service through the superclass.
     */
    @Override
    public void startWrite(IDeviceCallback response, byte[] arrayOfByteData) {
        super.writeCharacteristic(response, SERVICE_UUID, WRITE_CHAR_UUID, arrayOfByteData);
    }

    /**
     * Writes the bytes to the 2902 descriptor of fff4.
     */
    @Override
    public void stopWrite(IDeviceCallback response, byte[] arrayOfByteData) {
        super.writeDescriptor(response, SERVICE_UUID, WRITE_CHAR_UUID, CONFIG_CHAR_UUID, arrayOfByteData);
    }

    /**
     * Issues a read of fff4.
     */
    @Override
    public void stopRead(IDeviceCallback response) {
        super.readCharacteristic(response, SERVICE_UUID, NOTIFY_CHAR_UUID);
    }

    /**
     * Reads the 2902 descriptor of fff4.
     */
    @Override
    public void startNotify(IDeviceCallback response) {
        super.readDescriptor(response, SERVICE_UUID, NOTIFY_CHAR_UUID, CONFIG_CHAR_UUID);
    }

    @Override
    public void stopNotify(IDeviceCallback response) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        // Asks the superclass to enable notification on fff4.
        super.postEnableNotification(response, SERVICE_UUID, NOTIFY_CHAR_UUID);
    }

    @Override
    public void startIndicate(IDeviceCallback response) {
        // Posts descriptor-based notification setup for fff4 via its 2902 descriptor.
        super.postEnableDescriptorNotification(response, SERVICE_UUID, NOTIFY_CHAR_UUID, CONFIG_CHAR_UUID);
    }


    /*
     * 将以空格分隔的十六进制字串转换成字节数组
     */
    public byte[] hexStringToBytes(String stringData) {
        // Splits on single spaces, so "0A FF" gives {10, -1}; a trailing space is dropped by
        // split, but an empty string or a double space yields an empty token and parseInt throws
        // NumberFormatException.
        String[] txtarray = stringData.split(" ");
        int txtarraylength = txtarray.length;
        byte[] bufferData = new byte[txtarraylength];
        for (int i = 0; i < txtarraylength; i++) {
            bufferData[i] = (byte) Integer.parseInt(txtarray[i], 16);
            BleLog.e(TAG, "StringToByteArray　" + i + "  " + bufferData[i]);
        }
        return bufferData;
    }

    /**
     * Returns "" for every state and event; parsing happens in the resolvers instead.
     */
    @Override
    public String parseData(int state, String evt) {
        return "";
    }
}
