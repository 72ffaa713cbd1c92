/*
 * Runs the Bluetooth LE side as an Android service driven by Message objects. Clients bind and
 * receive the binder of messenger, which wraps a ServiceHandler. Its methods either start scanning
 * or forward to the single CoreConnectManger, which is created for the first accepted device and
 * retargeted afterwards. Scanning happens through a ScanThread via searchDevice, a ScanWorker
 * thread via startScan, or a direct LE scan via scanForDevice. Replies go out through
 * replyMessenger in sendToClient. An adapter-state receiver is registered in onCreate and
 * unregistered in onDestroy, which also stops the scan thread and releases the connection.
 */
package cc.norvaria.sdk.ble.manger;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import cc.norvaria.sdk.ble.utils.DeviceInfo;
import cc.norvaria.sdk.ble.utils.MyBleDevice;

import java.util.ArrayList;
import java.util.List;

public class BleService extends Service {

    /*
         * 初始化
         */
    public static final int MSG_INIT = 10;
    /*
     * 扫描蓝牙设备
     */
    public static final int MSG_START_SCAN = 11;
    /*
     * 连接指定蓝牙设备
     */
    public static final int MSG_CONNECT_DEVICE = 12;
    /*
     * 停止扫描蓝牙设备
     */
    public static final int MSG_STOP_SCAN = 13;
    /*
     * 配对
     */
    public static final int MSG_BOND_DEVICE = 14;

    public static final int MSG_CODE_110 = 110;
    public static final int MSG_CODE_111 = 111;
    public static final int MSG_CODE_112 = 112;
    public static final int MSG_CODE_113 = 113;

    public static final int MSG_CODE_114 = 114;
    public static final int MSG_CODE_115 = 115;
    public static final int MSG_CODE_116 = 116;
    public static final int MSG_CODE_117 = 117;
    public static final int MSG_CODE_118 = 118;
    public static final int MSG_CODE_119 = 119;

    public static final int MSG_CODE_120 = 120;
    public static final int MSG_CODE_122 = 122;
    public static final int MSG_CODE_123 = 123;
    public static final int MSG_CODE_125 = 125;
    public static final int MSG_CODE_127 = 127;
    public static final int MSG_CODE_128 = 128;
    public static final int MSG_CODE_129 = 129;
    public static final int MSG_CODE_130 = 130;

    public static final int MSG_CODE_131 = 131;
    public static final int MSG_CODE_132 = 132;
    public static final int MSG_CODE_133 = 133;
    public static final int MSG_CODE_134 = 134;

    public static final int MSG_CODE_140 = 140;

    public static final int MSG_CODE_141 = 141;
    public static final int MSG_CODE_142 = 142;
    public static final int MSG_CODE_143 = 143;
    public static final int MSG_CODE_144 = 144;

    public static final int MSG_CODE_15 = 15;

    public static final int MSG_CODE_16 = 16;
    public static final int MSG_CODE_17 = 17;
    /*
     * 与设备断开连接
     */
    public static final int MSG_DISCONNECT = 18;
    public static final int MSG_CODE_20 = 20;
    public static final int MSG_CODE_21 = 21;
    public static final int MSG_CODE_22 = 22;
    /*
     * 设置设备sn
     */
    public static final int MSG_SET_SN = 23;
    /*
     * 开始蓝牙通讯
     */
    public static final int MSG_START_TRANSFER = 24;
    /*
     * 停止蓝牙通讯
     */
    public static final int MSG_STOP_TRANSFER = 25;
    public static final int MSG_CODE_26 = 26;
    public static final int MSG_CODE_27 = 27;
    public static final int MSG_CODE_28 = 28;
    /*
     * 开启蓝牙自动重连
     */
    public static final int MSG_SET_AUTO_RECONNECT = 29;
    /*
     * 释放资源
     */
    public static final int MSG_RELEASE = 30;
    /*
     * 设置设备名字
     */
    public static final int MSG_SET_DEVICE_NAME = 31;

    /**
     * Sent by BleConnectionManger.bondDevice with a MyBleDevice in obj.
     */
    public static final int MSG_CONNECT_SECONDARY = 32;


    /**
     * Target of sendToClient; a failed send, including one made while this is unset, is printed
     * and dropped.
     */
    Messenger replyMessenger;
    /**
     * Wraps handler; onBind returns its binder, so messages from every bound client land on
     * ServiceHandler.
     */
    private Messenger messenger;
    /**
     * At most one manager exists. It is reused and retargeted for each new device, and it is set
     * to null by release, resetConnection and onDestroy.
     */
    CoreConnectManger connectManager;


    /**
     * Set by searchDevice and reset to an empty string by release.
     */
    String targetSn;
    private ScanThread scanThread;

    /**
     * Both lists are replaced with fresh ones by resetConnection; startScan replaces scanResults
     * and clears devices in place.
     */
    List scanResults = new ArrayList();
    List devices = new ArrayList();
    BluetoothAdapter bluetoothAdapter;

    /**
     * Set true just before the scan thread starts, and false in release and onDestroy.
     */
    boolean running;
    /**
     * While this is true, connectFoundDevice and bondDevice do nothing; release and
     * resetConnection set it false.
     */
    boolean disabled;
    /**
     * Set by readState and cleared by clearPaused.
     */
    boolean paused;

    /**
     * Interrupts the thread only if it is still running, but forgets it either way, so the next
     * startScanThread builds a fresh one; exceptions are ignored.
     */
    final void stopScanThread() {

        try {
            if (scanThread != null) {

                if (scanThread.isAlive()) {
                    scanThread.interrupt();
                }

                scanThread = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Does nothing while a scan thread exists, so repeated searches share one thread. running is
     * set before start so that the new thread sees it as true.
     */
    final synchronized void startScanThread() {
        if (scanThread == null) {
            scanThread = new ScanThread(this);
            running = true;
            scanThread.start();
        }
    }

    /**
     * Acts only on a non-null device while not disabled, and a null sn does nothing. The existing
     * manager is retargeted rather than replaced, so one device is handled at a time.
     */
    void connectFoundDevice(BluetoothDevice device, String sn) {
        if (!disabled && device != null) {
            DeviceInfo info = new DeviceInfo();
            info.sn = sn;
            info.bleName = device.getName();
            // only serial numbers starting with "2" are handled
            if (info.sn != null && info.sn.startsWith("2")) {
                if (connectManager == null) {
                    connectManager = new CoreConnectManger(this, device, info, connectCallback);
                } else {
                    connectManager.updateTarget(device, info);
                }
                connectManager.connect();
            }
        }
    }

    /**
     * message.obj must be a MyBleDevice, and getRemoteDevice throws IllegalArgumentException for
     * an address that is not a valid Bluetooth address. The gating and reuse match
     * connectFoundDevice, but this ends in bond instead of connect.
     */
    void bondDevice(Message message) {
        if (!disabled) {
            MyBleDevice myDevice = (MyBleDevice) message.obj;
            BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(myDevice.getAddress());
            if (remoteDevice != null) {
                DeviceInfo info = new DeviceInfo();
                info.bleName = myDevice.getName();
                String sn = myDevice.getSn();
                info.sn = sn;
                // only serial numbers starting with "2" are handled
                if (sn != null && sn.startsWith("2")) {
                    if (connectManager == null) {
                        connectManager = new CoreConnectManger(this, remoteDevice, info, connectCallback);
                    } else {
                        connectManager.updateTarget(remoteDevice, info);
                    }
                    connectManager.bond();
                }
            }
        }
    }

    /**
     * If a scan thread is already running, only the target changes.
     */
    void searchDevice(String sn) {
        targetSn = sn;
        startScanThread();
    }

    /**
     * The argument is ignored; paused is cleared and false is returned every time.
     */
    boolean clearPaused(boolean value) {
        paused = false;
        return false;
    }

    /**
     * running is cleared before the thread is interrupted. Unlike resetConnection, this also stops
     * scanning and clears targetSn.
     */
    void release(Message message) {
        disabled = false;
        targetSn = "";
        if (connectManager != null) {
            connectManager.release();
            connectManager = null;
        }
        running = false;
        stopScanThread();
    }

    void setIndicateEnabled(boolean enabled) {
        if (connectManager != null) {
            connectManager.setIndicateEnabled(enabled);
        }
    }

    /**
     * paused is set even when there is no manager to forward to.
     */
    void readState(Message message) {
        paused = true;
        if (connectManager != null) {
            connectManager.readState();
        }
    }

    /**
     * Needs a non-empty sn and an enabled adapter. A LeScanTimeout is posted on handler to run
     * 3000 ms later, and then the LE scan starts with scanCallback.
     */
    void scanForDevice(String sn) {
        if (sn != null && !"".equals(sn) && bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            handler.postDelayed(new LeScanTimeout(this), 3000L);
            bluetoothAdapter.startLeScan(scanCallback);
        }
    }

    void updateIndicateEnabled(boolean enabled) {
        if (connectManager != null) {
            connectManager.setIndicateEnabled(enabled);
        }
    }

    /**
     * A ScanTimeout is queued for 3000 ms first. Then the results are reset and a ScanWorker runs
     * on a new thread, so each call starts another thread.
     */
    void startScan() {
        handler.postDelayed(new ScanTimeout(this), 3000L);
        scanResults = new ArrayList();
        if (devices != null && devices.size() > 0) {
            devices.clear();
        }
        new Thread(new ScanWorker(this)).start();
    }

    /**
     * obj must be a String, or the cast throws ClassCastException before the manager is checked
     * for null.
     */
    void sendCommand(Message message) {
        String command = (String) message.obj;
        if (connectManager != null) {
            connectManager.sendCommand(command);
        }
    }

    void setLowPower(boolean lowPower) {
        if (connectManager != null) {
            connectManager.setLowPower(lowPower);
        }
    }

    void pauseConnection() {
        if (connectManager != null) {
            connectManager.pause();
        }
    }

    /**
     * arg2 is cut to its low 16 bits, so 0x12345 becomes 0x2345; obj must be a byte array.
     */
    void sendPacket(Message message) {
        short opcode = (short) message.arg2;
        byte[] payload = (byte[]) message.obj;
        if (connectManager != null) {
            connectManager.sendPacket(opcode, payload);
        }
    }

    void setNotifyEnabled(boolean enabled) {
        if (connectManager != null) {
            connectManager.setNotifyEnabled(enabled);
        }
    }

    void resumeConnection() {
        if (connectManager != null) {
            connectManager.resume();
        }
    }

    /**
     * Exceptions, such as a RemoteException from a client that has died, are printed and
     * swallowed.
     */
    void sendToClient(Message message) {
        try {
            replyMessenger.send(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops the results and the manager without touching the scan thread, running or targetSn.
     */
    void resetConnection() {
        disabled = false;
        scanResults = new ArrayList();
        devices = new ArrayList();
        if (connectManager != null) {
            connectManager.release();
            connectManager = null;
        }
    }

    protected BroadcastReceiver stateReceiver = new StateReceiver(this);

    CoreConnectInterface connectCallback = new ConnectCallback(this);

    BluetoothAdapter.LeScanCallback scanCallback = new ScanCallback(this);
    BluetoothDevice bluetoothDevice;
    BluetoothAdapter.LeScanCallback secondScanCallback = new SecondScanCallback(
            this);

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getAdapter can return null where Bluetooth is absent, which scanForDevice checks for.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        IntentFilter intent = new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateReceiver, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        stopScanThread();
        if (connectManager != null) {
            connectManager.release();
            connectManager = null;
        }
        // Pairs with the registerReceiver call in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(stateReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            String state = intent.getStringExtra("start_type");
            boolean isWatchDog = state.equals("watchDog_start");

        } catch (Exception ex) {
        }

        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, and the catch absorbs that as well as a missing extra.
        return START_STICKY;
    }

    /**
     * Like the other field initializers, this runs before the constructor body, so messenger wraps
     * a non-null handler.
     */
    ServiceHandler handler = new ServiceHandler(this);

    public BleService() {
        messenger = new Messenger(handler);
    }
}
