/*
 * Connects to NIBP blood pressure devices over classic Bluetooth discovery, with a broadcast
 * receiver that the state field switches between collecting devices and connecting to one. Unlike
 * the lazy variant, the constructor builds the chat service and registers the receiver at once.
 * The saved filter and a flag let scan and connect2 register the receiver again after disconnect.
 * scan collects devices whose name contains "NIBP03" or "NIBP04" and delivers them after a
 * timeout; connect2 connects on a worker thread when the target MAC is found. Connection events go
 * to the MMBleGattCallback, and readings come from MtBuf through onData to the callback stored by
 * startRead.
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
import cn.jalvovio.core.lib.bluetooth.device.kangtaiBP.BluetoothChatService;
import cn.jalvovio.core.lib.bluetooth.device.kangtaiBP.CallBack;
import cn.jalvovio.core.lib.bluetooth.device.kangtaiBP.KangTaiBaseInfo;
import cn.jalvovio.core.lib.bluetooth.device.kangtaiBP.MtBuf;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.HashMap;
import java.util.Vector;

public class KangTaiSdkInfoNew extends KangTaiBaseInfo implements DataCallBack {

    private final String tag = KangTaiSdkInfoNew.class.getSimpleName();

    private BluetoothChatService chatService;
    private CallBack callBack;
    private IScanCallback scanCallback;
    /**
     * Default passed to addDeviceName by the two-argument constructor and replaced by any later
     * addDeviceName or setDeviceInfo call.
     */
    private String deviceType = "NIBP";// NIBP,NIBP03,NIBP04
    private String targetMac;
    private Context context;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Set by connect2 and used by bleStateCallBack; events before connect2 have no target.
     */
    private MMBleGattCallback gattCallback;

    /**
     * The discovery receiver's filter, kept so that scan and connect2 can register it again after a
     * disconnect unregistered it.
     */
    private IntentFilter receiverFilter;
    /**
     * Kept in step with every register and unregister call so the receiver is unregistered only
     * while registered and registered only once.
     */
    private boolean receiverRegistered = false;

    /**
     * scan sets 1 and connect2 sets 2, and the receiver reads it; 3 makes the receiver ignore all
     * further found broadcasts.
     */
    private int state = 0;// 1 搜索蓝牙 2 连接蓝牙 3 已经连接蓝牙

    public MtBuf mtBuf = new MtBuf();
    public int[] buffer = new int[0];
    /**
     * The key is the name, ":" and the MAC, so repeated broadcasts for one device overwrite a
     * single entry.
     */
    protected final HashMap<String, HashMap<String, Object>> foundDevices = new HashMap<>();

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BluetoothSocket socket = null;

    /**
     * Leaves context, the adapter, the chat service and the receiver unset; only the two-argument
     * constructor prepares them.
     */
    public KangTaiSdkInfoNew(Context context) {
        super(context);
    }

    public KangTaiSdkInfoNew(Context context, MMBluetooth mMBluetooth) {
        super(context, mMBluetooth);
        this.context = context;
        addDeviceName(deviceType);
        initService();
    }

    /**
     * 实例化对象，注册广播监听
     */
    private void initService() {
        // Creates the chat service together with the MtBuf wiring that sends parsed data back to
        // onData; unlike the SpO2 variant, no person details are passed to MtBuf.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        mtBuf.setDataCallBack(this);
        callBack = new CallBack(mtBuf, new ICallBack() {
            @Override
            public void onDone() {

                Log.i("......1......", "........1....");
                Vector<Integer> arrayList = mtBuf.receivedData;

                for (int i = 0; i < arrayList.size(); i++) {
                    // Masking with 0xff prints only the low byte of each value, for example -1
                    // prints as "ff".
                    Log.i("............", Integer.toHexString(0xff & arrayList.get(i)));
                }
            }
        });

        chatService = new BluetoothChatService(context, callBack);

        //注册 监听
        IntentFilter mFilter = new IntentFilter();
        //监听 蓝牙扫到设备
        mFilter.addAction(BluetoothDevice.ACTION_FOUND);
        //配对
        mFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        //可见模式
        mFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        //开关
        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // From here on, discovery broadcasts reach this object until disconnect.
        receiverFilter = mFilter;
        context.registerReceiver(bluetoothReceiver, mFilter);
        receiverRegistered = true;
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
                // This return also skips the connect branch, so the target MAC is matched only in
                // broadcasts that carry a name.
                if (device.getName() == null) return;

                if (state == 1) {
                    BleLog.e(tag, " " + device.getName() + " " + device.getAddress());
                    // Matches on name fragments, so any model name containing NIBP03 or NIBP04 is
                    // collected, whatever deviceType says.
                    if (device.getName().contains("NIBP03") || device.getName().contains("NIBP04")) {
                        HashMap<String, Object> deviceMap = new HashMap<>();
                        deviceMap.put("device", device);
                        deviceMap.put("name", device.getName());
                        deviceMap.put("mac", device.getAddress());
                        foundDevices.put(device.getName() + ":" + device.getAddress(), deviceMap);
                    }
                } else if (state == 2) {
                    if (device.getAddress().equals(targetMac)) {
                        // Set before the thread starts so further found broadcasts for the same
                        // device cannot start a second connect thread.
                        state = 3;
                        // Runs off the main thread, where onReceive is called, because the
                        // sequence sleeps a second between stopping and restarting the chat
                        // service.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                bluetoothAdapter.cancelDiscovery();
                                Log.e(tag, "搜索到NIBP设备");
                                state = 3;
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

    /**
     * Turns chat-service events into GATT-style callbacks with a null gatt, because this link has
     * no BluetoothGatt.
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
        // Has no null check, so it depends on the two-argument constructor having built
        // chatService.
        return chatService.getState() == 0x03;
    }

    @Override
    public void disconnect() {
        // Stops the link before unregistering; the flag makes repeated disconnect calls skip the
        // unregister.
        chatService.stop();
        if (receiverRegistered) {
            context.unregisterReceiver(bluetoothReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void scan(IScanCallback callback, long timeout) {//搜索设备
        this.scanCallback = callback;
        BleLog.e(tag, "scanBluetooth");

        chatService.stop();//先关掉
        // Restores the receiver if an earlier disconnect removed it, so discovery results still
        // arrive.
        if (!receiverRegistered) {
            context.registerReceiver(bluetoothReceiver, receiverFilter);
            receiverRegistered = true;
        }

        foundDevices.clear();
        bluetoothAdapter.startDiscovery();
        state = 1;

        // After the timeout, the live map is delivered only when no connection was made; state
        // stays 1 afterwards.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    if (null != callback) {
                        bluetoothAdapter.cancelDiscovery();
                        callback.onDeviceFound(foundDevices);
                    }
                }
            }
        }, timeout);
    }

    @Override
    public void connect2(MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View view) {//连接设备
        BleLog.e(tag, "connextDevice");

        gattCallback = callback;
        this.scanCallback = scanCallback;
        state = 2;
        chatService.stop();
        if (!receiverRegistered) {
            context.registerReceiver(bluetoothReceiver, receiverFilter);
            receiverRegistered = true;
        }
        bluetoothAdapter.startDiscovery();
    }

    @Override
    public void startRead(IDeviceCallback callback) {//开始接收
        super.startRead(callback);
        // Stores the callback in the inherited field that onData uses.
        this.callback = callback;
    }

    @Override
    public void onData(String data) {
        BleLog.info(tag, "数据回调===" + data);
        callback.onDataReceived(0, data, true);
    }
}
