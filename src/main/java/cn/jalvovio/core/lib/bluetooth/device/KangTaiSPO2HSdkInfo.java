/*
 * Connects to a pulse oximeter over classic Bluetooth discovery rather than BLE scanning, using a
 * broadcast receiver that connectState switches between collecting devices and connecting to one.
 * scan collects devices whose name contains "SpO208" and hands them over after a timeout. connect2
 * restarts discovery, and when the stored target MAC turns up, a worker thread restarts the chat
 * service and connects. Chat-service connection events are forwarded as MMBleGattCallback calls,
 * and parsed readings come back from MtBuf through onData to the callback given to startRead. The
 * chat service is built lazily on the first scan or connect2, and only the two-argument
 * constructor registers the receiver.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.device.bluetooth3.DataCallBack;
import cn.jalvovio.core.lib.bluetooth.device.bluetooth3.ICallBack;
import cn.jalvovio.core.lib.bluetooth.device.kangtaiBP.KangTaiBaseInfo;
import cn.jalvovio.core.lib.bluetooth.device.kangtaiSPO2H.BluetoothChatService;
import cn.jalvovio.core.lib.bluetooth.device.kangtaiSPO2H.CallBack;
import cn.jalvovio.core.lib.bluetooth.device.kangtaiSPO2H.MtBuf;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.HashMap;
import java.util.Vector;

public class KangTaiSPO2HSdkInfo extends KangTaiBaseInfo implements DataCallBack {

    private final String tag = KangTaiSPO2HSdkInfo.class.getSimpleName();

    /**
     * Stays null until the first scan or connect2 calls initChatService, which is why isConnected
     * and disconnect check for null.
     */
    private BluetoothChatService chatService;
    private CallBack callBack;
    private IScanCallback scanCallback;
    private String deviceType = "";
    private String targetMac;
    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null.
     */
    private Context context;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Set by startRead and used by onData, so readings can only be delivered after startRead.
     */
    private IDeviceCallback deviceCallback;
    /**
     * Set by connect2 and used by bleStateCallBack, so connection events arriving before connect2
     * have no target.
     */
    private MMBleGattCallback gattCallback;

    private int counter = 0;
    /**
     * scan sets 1 and connect2 sets 2, and the receiver reads it to decide whether a found device
     * is collected or connected to; 3 makes the receiver ignore all further found broadcasts.
     */
    private int connectState = 0;// 1 搜索 2 连接 3 连上

    public MtBuf mtBuf = new MtBuf();
    public int[] buffer = new int[0];
    /**
     * The key is the name, ":" and the MAC, so repeated ACTION_FOUND broadcasts for one device
     * overwrite a single entry; each value holds the BluetoothDevice under "device" plus its
     * "name" and "mac".
     */
    protected final HashMap<String, HashMap<String, Object>> foundDevices = new HashMap<>();

    /**
     * Bound to the main looper, so the scan timeout runnable runs on the main thread whichever
     * thread called scan.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    static final String sppUuid = "00001101-0000-1000-8000-00805F9B34FB";// SPP通用UUID
    public static BluetoothSocket socket = null;

    public KangTaiSPO2HSdkInfo(Context context) {
        super(context);
    }

    /**
     * Registers the receiver at once, so discovery broadcasts reach this object from construction
     * until disconnect; deviceType is still the empty default when it is added here.
     */
    public KangTaiSPO2HSdkInfo(Context context, MMBluetooth mMBluetooth) {
        super(context, mMBluetooth);
        this.context = context;
        addDeviceName(deviceType);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        registerReceiver();
    }

    /**
     * Wires MtBuf to report parsed data back to onData and gives it the age and sex of the
     * inherited person, so person must be set before the first scan or connect2; the chat service
     * is then built on a CallBack wrapping that MtBuf.
     */
    private void initChatService() {
        mtBuf.setDataCallBack(this);
        mtBuf.setPersonInfo(person.getAge(), person.getSex());
        callBack = new CallBack(mtBuf, new ICallBack() {
            @Override
            public void onDone() {

                Log.i("......1......", "........1....");
                Vector<Integer> arrayList = cn.jalvovio.core.lib.bluetooth.device.kangtaiBP.MtBuf.receivedData;

                for (int i = 0; i < arrayList.size(); i++) {
                    // Masking with 0xff prints only the low byte of each value, for example -1
                    // prints as "ff".
                    Log.i("............", Integer.toHexString(0xff & arrayList.get(i)));
                }
            }
        });
        chatService = new BluetoothChatService(context, callBack);
    }

    /**
     * Turns chat-service events into GATT-style callbacks with a null gatt, because this link has
     * no BluetoothGatt; a disconnect is reported as an error.
     */
    private BluetoothChatService.BleStateCallBack bleStateCallBack = new BluetoothChatService.BleStateCallBack() {
        @Override
        public void onConnected() {
            gattCallback.onGattStatus(null, BluetoothGatt.STATE_CONNECTED);
            gattCallback.onServicesDiscovered(null, 3);
        }

        @Override
        public void onDisconnected() {
            gattCallback.onError(null);
        }
    };


    /**
     * 注册 监听广播
     */
    private void registerReceiver() {
        IntentFilter mFilter = new IntentFilter();
        //监听 蓝牙扫到设备
        mFilter.addAction(BluetoothDevice.ACTION_FOUND);
        //配对
        mFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        //可见模式
        mFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        //开关
        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        context.registerReceiver(bluetoothReceiver, mFilter);
    }

    /**
     * 广播 接收器
     * 监听打开蓝牙，扫描到蓝牙设备
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle b = intent.getExtras();
            Object[] lstName = b.keySet().toArray();
            // 显示所有收到的消息及其细节
            for (int i = 0; i < lstName.length; i++) {
                String keyName = lstName[i].toString();
                Log.e(keyName, String.valueOf(b.get(keyName)));
            }

            if (BluetoothDevice.ACTION_FOUND.equals(action))// 找到设备
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.e("设备名称", device.getName() + "**************************");

                // This return also skips the connect branch, so the target MAC is matched only in
                // broadcasts that carry a device name.
                if (device.getName() == null) return;

                if (connectState == 1) {
                    BleLog.e(tag, " " + device.getName() + " " + device.getAddress());
                    if (device.getName() != null) {
                        if (device.getName().contains("SpO208")) {
                            HashMap<String, Object> deviceMap = new HashMap<>();
                            deviceMap.put("device", device);
                            deviceMap.put("name", device.getName());
                            deviceMap.put("mac", device.getAddress());
                            foundDevices.put(device.getName() + ":" + device.getAddress(), deviceMap);
                        }
                    }
                } else if (connectState == 2) {
                    Log.e("设备名称", device.getName() + "device.getAddress()===" + device.getAddress() + "****deviceMac==" + targetMac);
                    // Exact string comparison with the MAC given to setDeviceMac, so its letter
                    // case must match what the adapter reports.
                    if (device.getAddress().equals(targetMac)) {
                        // Set before the thread starts so further found broadcasts for the same
                        // device cannot start a second connect thread.
                        connectState = 3;
                        // Runs off the main thread, where onReceive is called, because the
                        // sequence sleeps a second between stopping and restarting the chat
                        // service.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                bluetoothAdapter.cancelDiscovery();
                                Log.e(tag, "搜索到NIBP设备");
                                connectState = 3;
                                if (chatService != null) {
                                    Log.e(tag, "mChatService.stop()");
                                    chatService.stop();
                                }

                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                chatService.start();
                                chatService.connect(device, bleStateCallBack);

                            }
                        }).start();
                    }
                }
            }
        }
    };

    @Override
    public void setDeviceInfo(String deviceType, String deviceMac) {
        addDeviceName(deviceType);
        setDeviceMac(deviceMac);
        super.setDeviceInfo(deviceType, deviceMac);
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.targetMac = deviceMac;
    }

    @Override
    public void addDeviceName(String model) {
        super.addDeviceName(model);
        this.deviceType = model;
    }

    @Override
    public boolean isConnected() {
        // Only chat-service state 0x03 counts as connected; before the service exists this returns
        // false.
        return chatService != null && chatService.getState() == 0x03;
    }

    @Override
    public void disconnect() {
        if (chatService != null) {
            chatService.stop();
        }
        // Only the two-argument constructor sets context and registers the receiver.
        if (context != null) {
            context.unregisterReceiver(bluetoothReceiver);
        }
    }

    @Override
    public void scan(IScanCallback callback, long timeout) {
        this.scanCallback = callback;
        BleLog.e(tag, "scanBluetooth");

        Log.e(tag, "*****************scanBluetooth*********");

        if (chatService == null) {
            initChatService();
        }
        chatService.stop();

        foundDevices.clear();
        bluetoothAdapter.startDiscovery();
        connectState = 1;

        // After the timeout, results are delivered only when no connection was made; with a null
        // callback the discovery is not cancelled here, and connectState stays 1 in both cases.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    if (null != callback) {
                        bluetoothAdapter.cancelDiscovery();
                        // Passes the field itself, so the callback holds the same map that the
                        // next scan clears.
                        callback.onDeviceFound(foundDevices);
                    }
                }
            }
        }, timeout);
    }

    @Override
    public void connect2(MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View view) {
        BleLog.e(tag, "connextDevice deviceMac=====" + targetMac);

        if (chatService == null) {
            initChatService();
        }

        gattCallback = callback;
        this.scanCallback = scanCallback;
        connectState = 2;
        chatService.stop();
        bluetoothAdapter.startDiscovery();
    }

    @Override
    public void startRead(IDeviceCallback callback) {
        super.startRead(callback);
        deviceCallback = callback;
    }

    @Override
    public void onData(String data) {
        BleLog.info(tag, "数据回调===" + data);
        deviceCallback.onDataReceived(0, data, true);
    }


}
