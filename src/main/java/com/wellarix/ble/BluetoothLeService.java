/*
 * Runs a bound Android service that scans for a BLE device, connects to it over GATT and exchanges
 * command packets on two fixed characteristics, and it reports each step to the UI by broadcast
 * intents. A client binds through BtBleBinder and calls startAddingDevice or startScanForDevice,
 * which run initialize and then a scan with a 12-second timeout. It then calls connectToTarget,
 * after which onServicesDiscovered picks the notify and write characteristics. History transfers
 * begin with startHistoryTransfer and realtime commands go through sendPacketWithRetry. The flags
 * historyInProgress, realtimeInProgress, hasQueuedPacket and paramsPending let
 * onCharacteristicChanged and onFrameEvent interleave the two, parking the next history request in
 * savedPacket while a realtime reply is awaited.
 */
package com.wellarix.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.wellarix.entity.SmartDevice;

import java.util.UUID;

public class BluetoothLeService extends Service {

    private final static String logTag = BluetoothLeService.class.getSimpleName();
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    // 记录当前目标设备的地址
    private String deviceAddress;
    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt bluetoothGatt;
    // 通知的 Characteristic
    private BluetoothGattCharacteristic notifyCharacteristic;
    // 发送数据的 Characteristic
    private BluetoothGattCharacteristic writeCharacteristic;
    
    /**
     * Set together with deviceAddress by setTargetDevice and startScanForDevice; onLeScan and
     * connectDevice accept a device only when its getName() equals this value.
     */
    private String deviceName;
    /** 服务绑定的IBinder **/
    private final IBinder binder = new BtBleBinder();
    private Handler handler = new Handler();
    /** 搜索额方式，0：没有搜索 1：搜索可加入的设备 2：搜索要加入的设备 **/
    private int scanMode = 0;
    /** 记录手机扫描到的设备的Rssi **/
    private int lastRssi;
    /** 接收数据的类型 0：历史数据 1：设备参数设置 **/
    private int dataType = 0;

    private long lastTimestamp = 0;
    /** 历史数据已接收完，正在进行参数设置 */
    private boolean paramsPending = false;
    /** 正在传输历史数据，默认为false**/
    private boolean historyInProgress = false;
    /** 正在等待实时指令的回应，默认为false **/
    private boolean realtimeInProgress = false;
    /** 有待发送的实时指令，默认false */
    private boolean hasQueuedPacket = false;
    /** 待发送的实时指令 */
    private byte[] queuedPacket = null;
    /** 发送实时指令时暂存的历史指令 */
    private byte[] savedPacket = null;
    /**
     * Counts error_t1_frame and error_sleep_frame stages in onFrameEvent; at 3 the transfer is
     * abandoned. Cleared by resetCounters.
     */
    private int retryCount = 0;

    /**
     * Counts error_part_t1 and error_part_sleep stages, with the same limit of 3; only the first
     * such error swaps currentPacket for a part-finish request.
     */
    private int partErrorCount = 0;
    // 标记手动断开bleService与设备的连接
    private boolean disconnectRequested = false;
    
    /**
     * Carries scanTimeoutTask; stopScan removes it, so a manual stop does not later fire the
     * timeout broadcast.
     */
    private Handler scanHandler = new Handler();
    /**
     * Built by startAddingDevice or startScanForDevice; startScan posts whichever task is current
     * at that moment.
     */
    private Runnable scanTimeoutTask;
    /**
     * Static 0/1 flag: startScanForDevice resets it, onLeScan sets it to 1 on a match, and the
     * mode-2 timeout reads it to choose between DEVICE_NOT_FOUD and END_SCAN.
     */
    private static int deviceFound=0;
    /**
     * 当前发送的指令，包括历史指令与实时指令
     **/
    private byte[] currentPacket;
    
    /** 
     * 最后一个历史数据包
     */
    private byte[] lastPacket ;
    
    /**
     * Returned from onBind, so a client in the same process can call getService and use the public
     * methods directly.
     */
    public class BtBleBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }
    
    /*************************生命周期*************************/
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // close() also nulls bluetoothGatt, so isGattReady is false afterwards and every read or
        // write becomes a no-op.
        close();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // disconnect must come before close: close nulls bluetoothGatt, and disconnect returns
        // early once it is null.
        disconnect();
        close();
        super.onDestroy();
    }
    
    /**
     * 关闭服务，连接，和通道
     */
    public void shutdown(){
        // Set first, so a disconnection callback arriving during teardown sees it as requested;
        // resetAll then clears all transfer state before the link is dropped and the service stops
        // itself.
        disconnectRequested = true;
        resetAll();
        disconnect();
        close();
        stopSelf();
    }
    /*************************数据通道*************************/
    
    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }
    
    public BluetoothGattCharacteristic getNotifyCharacteristic() {
        return notifyCharacteristic;
    }
    
    public BluetoothGattCharacteristic getWriteCharacteristic() {
        return writeCharacteristic;
    }
    public String getDeviceAddress() {
        return deviceAddress;
    }
    /**
     * 蓝牙是否准备完成
     * 
     * @return
     */
    public boolean isGattReady() {
        // Checks only that the objects exist, not that the link is up or that services were
        // discovered; writes also need the characteristics found in onServicesDiscovered.
        return (bluetoothAdapter != null && bluetoothGatt != null);
    }
    /*************************搜索蓝牙*************************/
    public boolean initialize(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, "手机不支持蓝牙4.0", 1).show();
            return false;
        }
        // The manager is fetched once and reused, while the adapter is read again on every call.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Toast.makeText(context, "初始化蓝牙失败", 1).show();
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(context, "初始化蓝牙失败", 1).show();
            return false;
        }
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                // 蓝牙已开启，立即进行搜索
                connectHandler.postDelayed(connectTask, 0);
            } else {
                // 开启蓝牙，2秒之后 进行搜索
                bluetoothAdapter.enable();
                // enable() only starts switching the radio on, so the scan is posted 2000 ms later
                // instead of at once.
                connectHandler.postDelayed(connectTask, 2000);
            }
        }
        return true;
    }

    /**
     * 停止搜索
     */
    public void stopScan() {
        // Broadcasts nothing; only the timeout task sends END_SCAN. Requires initialize to have
        // set bluetoothAdapter.
        bluetoothAdapter.stopLeScan(scanCallback);
        scanHandler.removeCallbacks(scanTimeoutTask);
    }
    /** 开始搜索设备，12秒后超时 **/
    private void startScan() {
        try {
            // An exception from the platform scan call is only printed; the timeout is still
            // posted, so END_SCAN or DEVICE_NOT_FOUD is still broadcast after 12 s.
            bluetoothAdapter.startLeScan(scanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置搜索时间
        scanHandler.postDelayed(scanTimeoutTask, 1000 * 12);
    }

    private Handler connectHandler = new Handler();
    /**
     * Only starts a scan; the GATT connection is made separately through connectToTarget.
     */
    private Runnable connectTask = new Runnable() {

        @Override
        public void run() {
            startScan();
        }
    };
    

    public int getLastRssi() {
        return lastRssi;
    }
    /** 搜索附近可加入的设备 **/
    public void startAddingDevice(Context context) {
        // 搜索用于加入的设备
        scanMode = 1;
        // The timeout task is created once and kept. If startScanForDevice ran earlier, its task
        // stays in place, and that task also broadcasts END_SCAN when scanMode is 1.
        if (scanTimeoutTask == null) {
            scanTimeoutTask = new Runnable() {

                @Override
                public void run() {
                    bluetoothAdapter.stopLeScan(scanCallback);
                    broadcastAction("com.wellarix.smartpregnant.ACTION_END_SCAN");
                }
            };
        }
        initialize(context);
    }
    /**
     * 设置目标设备的地址和名称
     * @param device
     */
    public void setTargetDevice(SmartDevice device){
    	// deviceAddress takes the SmartDevice's name field and deviceName its address field;
    	// onLeScan and connectDevice compare these fields with the platform device's getAddress()
    	// and getName().
    	this.deviceAddress = device.getName();
        this.deviceName = device.getAddress();
    }
    /** 搜索指定的智能设备 **/
    public void startScanForDevice(Context context, SmartDevice device) {
        scanMode = 2;
        deviceFound=0;
        this.deviceAddress = device.getName();
        this.deviceName = device.getAddress();
        // Stops the scan, then reports DEVICE_NOT_FOUD if onLeScan never matched and END_SCAN
        // otherwise. startAddingDevice creates a timeout task only when none exists yet.
        scanTimeoutTask = new Runnable() {

            @Override
            public void run() {
                bluetoothAdapter.stopLeScan(scanCallback);
                scanHandler.removeCallbacks(scanTimeoutTask);
                if (scanMode == 2) {
                    if(deviceFound==0){
                        broadcastAction("com.wellarix.smartpregnant.ACTION_DEVICE_NOT_FOUD");
                    }else{
                        broadcastAction("com.wellarix.smartpregnant.ACTION_END_SCAN");
                    }
                } else {
                    broadcastAction("com.wellarix.smartpregnant.ACTION_END_SCAN");
                }
            }
        };
        initialize(context);
    }

    // 发现设备回调
    public BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        	System.out.println("Device Address : "+device.getAddress()+"Device Name : "+device.getName());
            // 第二种情况 连接要加入的设备连接，如果发现设备，则停止搜索
            if (scanMode == 2 && device.getAddress().equals(deviceAddress)&& deviceName.equals(device.getName())) {
            	bluetoothAdapter.stopLeScan(scanCallback);
            	// 发现设备的广播
                broadcastAction("com.wellarix.smartpregnant.ACTION_DEVICE_FOUD");
                deviceFound=1;
                  System.out.println("mmmmmmmmmmmmmmmmmmmmmmm");
            } else {// 第一种情况 搜索附近的设备
                if (scanMode == 1) {
                    // 返回可加入的设备
                    bluetoothDevice = device;
                    lastRssi = rssi;
                    broadcastAction("com.wellarix.smartpregnant.ACTION_ADD_DEVICE");
                }

            }
        }
    };
    /*************************连接或断开设备*************************/
    /**
     * 连接目标设备
     * @return
     */
    public boolean connectToTarget() {
        // Uses the target stored by setTargetDevice or startScanForDevice; it returns false if
        // neither has run.
        return connectDevice(deviceAddress, deviceName);
    }
    private boolean connectDevice(String address,String name) {
        if (bluetoothAdapter == null || address == null||name==null) {
            Log.w(logTag, "Unspecified device.");
            return false;
        }
        // getRemoteDevice throws IllegalArgumentException when the string is not a valid Bluetooth
        // hardware address.
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // The name test uses the deviceName field rather than the name parameter; from
        // connectToTarget the two are the same value.
        if((device != null) && (deviceName.equals(device.getName()))){
            // autoConnect is false, so the platform makes one direct attempt; the outcome arrives
            // in gattCallback.
            bluetoothGatt = device.connectGatt(this, false, gattCallback);
            // Cleared so that a later drop is not taken as a requested disconnect.
            disconnectRequested = false;
            Log.d(logTag, "Trying to create a new connection.");
            return true;
        }else{
            Log.w(logTag, "Device not found.  Unable to connect.");
            return false;
        }
    }
    
    
    public void disconnect() {
        if (!isGattReady()) {
            return;
        }
        // Asynchronous; the result is reported through onConnectionStateChange.
        bluetoothGatt.disconnect();
    }
    
    public void close() {
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
    }
    /*************************收发数据*************************/
    /**
     * 读取Characteristic对应的数据
     * 
     * @param characteristic
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (!isGattReady()) {
            return;
        }
        bluetoothGatt.readCharacteristic(characteristic);
    }
    
    /**
     * 写通道
     */
    private void writeCharacteristicValue(BluetoothGattCharacteristic characteristic, byte[] data) {
        if (!isGattReady()) {
            return;
        }
        if (null == characteristic) {
            return;
        }
        final int charaProp = characteristic.getProperties();
        boolean isSuc;
        if (((charaProp | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0)) {
            if (null != characteristic) {
                characteristic.setValue(data);
            }
            // The boolean result is only printed, and callers are not told of it.
            isSuc=bluetoothGatt.writeCharacteristic(characteristic);
            System.out.println("writeCharacteristic result = " + isSuc);
        } 
    }

    /**
     * Writes the raw bytes to writeCharacteristic with no queuing or change of state; the protocol
     * bookkeeping lives in trySendPacket and the history code. A null packet is only logged.
     */
    public void sendPacket(byte[] pkt) {
        if (null != pkt) {
            System.out.println("[S]: " + ByteUtil.bytesToHex(pkt));
            writeCharacteristicValue(writeCharacteristic, pkt);
        } else {
            System.out.println("[S]: " + "null");
        }
    }
    
    /** 读取当前连接的 core 的rssi 是否能够在范围内收到信号 **/
    public void readRemoteRssi() {
        if (!isGattReady()) {
            return;
        }
        // The value arrives in onReadRemoteRssi, which broadcasts it as decimal text.
        bluetoothGatt.readRemoteRssi();
    }
/*************************描述*************************/

    /**
     * 设置Characteristic通知
     * 
     * @param characteristic
     * @param enabled
     */
    public void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (!isGattReady()) {
            return;
        }
        // This call only enables local delivery; the remote device begins notifying once the
        // Client Characteristic Configuration descriptor (0x2902) is written below.
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        // The descriptor is taken from notifyCharacteristic, whatever characteristic was passed
        // in, so this must run after onServicesDiscovered has set that field.
        BluetoothGattDescriptor descriptor = notifyCharacteristic
                .getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (enabled && descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            if (descriptor != null)
                descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        if (null != descriptor) {
            bluetoothGatt.writeDescriptor(descriptor);
            // Broadcast as soon as the write is requested, before onDescriptorWrite reports its
            // status.
            broadcastAction("com.wellarix.smartpregnant.ACTION_SET_CHARA");
        }
    }
    /**
     * 读取描述
     * @param descriptor
     */
    public void readDescriptor(BluetoothGattDescriptor descriptor) {
        if (!isGattReady()) {
            return;
        }
        bluetoothGatt.readDescriptor(descriptor);
    }

    /**
     * Sends plain broadcasts with no extras or permission; receivers tell events apart only by
     * action string.
     */
    private void broadcastAction(String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * broadcastBytes
     * 
     * @param action 广播
     * @param data byte[] 发送的数据
     */
    public void broadcastBytes(String action, final byte[] data) {
        final Intent intent = new Intent(action);
        // Null or empty data gives an intent with no EXTRA_DATA; otherwise the bytes travel as a
        // hex string.
        if (null != data && data.length > 0) {
            intent.putExtra("com.wellarix.smartpregnant.EXTRA_DATA", ByteUtil.bytesToHex(data));
        }
        sendBroadcast(intent);
    }
    /**
     * broadcastText
     * 
     * @param action 广播
     * @param data String 需要发送的字符串
     */
    public void broadcastText(String action, String data) {
        final Intent intent = new Intent(action);
        if (null != data && data.length() > 0) {
            intent.putExtra("com.wellarix.smartpregnant.EXTRA_DATA", data);
        }
        sendBroadcast(intent);
    }
    /**
     * GattCallback
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = "com.wellarix.smartpregnant.ACTION_GATT_CONNECTED";
                broadcastAction(intentAction);
                Log.i(logTag, "Connected to GATT server.");
                try {
                    // The 100 ms sleep blocks the thread that delivers GATT callbacks; the boolean
                    // from discoverServices only reaches the log.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.i(logTag, "Attempting to start service discovery:"
                        + bluetoothGatt.discoverServices());
            } else {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    intentAction = "com.wellarix.smartpregnant.ACTION_GATT_DISCONNECTED";
                    Log.i(logTag, "----- Disconnected from GATT server.");
                    // Both branches broadcast the same action, and disconnectRequested only
                    // changes the log line. The GATT object is neither closed nor reconnected
                    // here.
                    if (disconnectRequested) {
                        broadcastAction(intentAction);
                    } else {
                    	 Log.i(logTag, "--- doWith133 ---");
                        broadcastAction(intentAction);
                    }

                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // [info] 连接成功后的特征在这里固定死了
                notifyCharacteristic = findCharacteristic("000034e2-0000-1000-8000-00805f9b34fb");
                // 发送的特征
                writeCharacteristic = findCharacteristic("000034e1-0000-1000-8000-00805f9b34fb");
                // 通知服务已发现，可以下发指令
                broadcastAction("com.wellarix.smartpregnant.ACTION_GATT_SERVICES_DISCOVERED");
                Log.i(logTag, "--onServicesDiscovered called--");
            } else {
                Log.w(logTag, "onServicesDiscovered failed, received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(logTag, "--onCharacteristicRead called--");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.w(logTag, "--onCharacteristicChanged--");
            if (null == characteristic) {
                return;
            }
            byte[] byteValue = characteristic.getValue();
            String pktValue=ByteUtil.bytesToHex(characteristic.getValue());
            System.out.println("rcv from slave : "+pktValue);
            // A reply to a realtime command takes priority over a history frame. A notification
            // that arrives while neither flag is set is only logged.
            if (realtimeInProgress) {
                // 实时指令的回应包
                parseRealtimeData(byteValue);
                // 收到芯片返回的回应包固定发消息
                broadcastText("com.wellarix.smartpregnant.ACTION_DIS_RTD_RESULT", pktValue);
                // This is a realtime command sent in the middle of a history transfer: once its
                // reply is in, the history request that onFrameEvent parked in savedPacket is sent
                // to resume the transfer.
                if (historyInProgress) {
                    realtimeInProgress = false;
                    sendPacket(savedPacket);
                    broadcastBytes("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_SEND", savedPacket);
                    currentPacket = savedPacket;
                    savedPacket = null;
                } else {
                    // 发送排队中的实时指令
                    if (hasQueuedPacket) {
                        // Only one command waits in queuedPacket; awaitReply keeps
                        // realtimeInProgress true for that command's reply and clears
                        // hasQueuedPacket.
                        sendPacket(queuedPacket);
                        broadcastBytes("com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND", queuedPacket);
                        currentPacket = queuedPacket;
                        queuedPacket = null;
                        awaitReply();
                    } else {
                        realtimeInProgress = false;
                    }
                }
            } else if (historyInProgress == true) {
                broadcastText("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_RESULT", pktValue);
               
                // While paramsPending is false, frames are history data: processFrame returns a
                // stage name, and onFrameEvent acts on it. After end_sleep_frame sets
                // paramsPending, the frame is instead a reply to the parameter command.
                if (!paramsPending) {
                    if (dataType == 0) {
                        onFrameEvent(BleBigDataUtil.processFrame(byteValue));
                    }
                } else {
                          String returnMessage=BleBaseInfoUtil.decodeFrame(byteValue);
                          handleMessage(returnMessage);
                          // On isarahSetFailed, handleMessage resends through trySendPacket, which
                          // only queues the packet because historyInProgress is still true, so
                          // this block is what actually transmits it.
                          if (hasQueuedPacket) {
                              sendPacket(queuedPacket);
                              currentPacket = queuedPacket;
                              queuedPacket = null;
                              awaitReply();
                              broadcastText("com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND", ByteUtil.bytesToHex(currentPacket));
                          }
                  }
                }
        }
        // 写的回调
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only logs; nothing waits for this callback before the next write.
            Log.w(logTag,"--onCharacteristicWrite status: " + status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.w(logTag,"----onDescriptorRead status: " + status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.w(logTag,"----onDescriptorWrite status: " + status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Log.w(logTag,"----onReadRemoteRssi status: " + status);
            // The RSSI goes out under the same action as decoded realtime replies.
            broadcastText("com.wellarix.smartpregnant.ACTION_DIS_RTD_PARSE", Integer.toString(rssi));
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            Log.w(logTag,"----onReliableWriteCompleted status: " + status);
        }
    };
    
    /**
     * 按UUID查找Characteristic
     */
    private BluetoothGattCharacteristic findCharacteristic(String uuid) {
        int i;
        int j;
        UUID inputUUID;
        BluetoothGattCharacteristic bluetoothGattCharacteristic;
        inputUUID = UUID.fromString(uuid);
        bluetoothGattCharacteristic = null;
        i = 0;
        // Walks every characteristic of every discovered service, and with duplicates the last
        // match wins. It returns null when none matches.
        while (i < bluetoothGatt.getServices().size()) {
            j = 0;
            while (j < bluetoothGatt.getServices().get(i)
                    .getCharacteristics().size()) {
                if ((bluetoothGatt
                        .getServices().get(i).getCharacteristics().get(j).getUuid())
                        .equals(inputUUID))
                    bluetoothGattCharacteristic = bluetoothGatt
                            .getServices().get(i).getCharacteristics().get(j);
                j = j + 1;
            }
            i = i + 1;
        }
        return bluetoothGattCharacteristic;
    }

    private byte[] encodeTimestamp(long ts) {
           Long tsshort = Long.valueOf(ts);
           // Only the low 32 bits of ts survive intValue; ByteUtil.intToBytes decides the byte
           // layout.
           return ByteUtil.intToBytes (tsshort.intValue());
    }
    
    /**
     * handleMessage
     * 
     * 处理设备返回的参数设置结果
     */
    private void handleMessage(String message){
        // Matches exact strings from BleBaseInfoUtil.decodeFrame and ignores any other message. It
        // is called both for realtime replies and for parameter replies during history.
        if (message.equals("isarahSetFailed")){
            // 设置失败，重发指令
            if((currentPacket[0] & 0x05) == 5 && dataType == 1){
                // 重发带当前时间的指令
                sendPacketWithRetry(BleBaseInfoUtil.packCmd69(encodeTimestamp(DateUtil.getMillisSinceEpoch() / 1000)));
            }else {
                sendPacketWithRetry(currentPacket);
            }
            
        }else if (message.equals("isarahSetSucceed")){
            // 解析界面输出内容
            broadcastText("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE", "完成参数设置。");
            // Success ends the transfer: clearing paramsPending and historyInProgress means later
            // notifications are no longer treated as history.
            paramsPending = false;
            resetHistoryState();
        }else if (message.equals("isarahWriteError")){
            //数据解析显示结果
            broadcastText("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE", "参数设置失败。");
        }
    }
    
    private void parseRealtimeData(byte[] byteValue) {
          // 拿到芯片返回的数据并解析 进行相应的数据发送界面等操作
          String returnMessage=BleBaseInfoUtil.decodeFrame(byteValue);
          // Because handleMessage runs here too, a failure reply to a realtime command triggers a
          // resend.
          handleMessage(returnMessage);
          // 数据解析显示结果 不要去掉！！！
          broadcastText("com.wellarix.smartpregnant.ACTION_DIS_RTD_PARSE", returnMessage);
      }
    /**
     * lastPacket keeps the opening request so that frame errors can resend it, and dataType 0
     * routes the replies to processFrame.
     */
    public void startHistoryTransfer(byte[] pkt) {
        currentPacket = pkt;
        lastPacket = pkt;
        dataType = 0;
        sendPacket(currentPacket);
        broadcastBytes("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_SEND", currentPacket);
        historyInProgress = true;
      }
    /**
     * Makes up to four back-to-back attempts without waiting; if all of them fail, the packet is
     * neither sent nor queued.
     */
    public void sendPacketWithRetry(byte[] packet) {
    	if (!trySendPacket(packet)) {
          for (int i = 0; i < 3; ++i) {
            if (trySendPacket(packet)) {
              return;
            }
          }
        }
      }
    /**
     * Sets currentPacket even when it only queues. During history it always queues, replacing any
     * earlier queued packet. While a realtime reply is pending it accepts one queued packet.
     * Otherwise it sends now and marks a reply as awaited.
     */
    private boolean trySendPacket(byte[] packet) {    
    	currentPacket = packet;
        if (historyInProgress) {
          hasQueuedPacket = true;
          queuedPacket = packet;
          return true;
        }
        if (realtimeInProgress) {
          if (hasQueuedPacket) {
            return false;
          }
          hasQueuedPacket = true;
          queuedPacket = packet;
          return true;
        }
        sendPacket(currentPacket);
        broadcastBytes("com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND", currentPacket);
        awaitReply();
        return true;
      }

      /**
       * Called right after a send. hasQueuedPacket is cleared because the queued command, if there
       * was one, is the one just sent; queuedPacket itself is left as it is.
       */
      private void awaitReply() {
        realtimeInProgress = true;
        hasQueuedPacket = false;
      }

      /**
       * Leaves paramsPending, dataType and the realtime flags untouched.
       */
      private void resetHistoryState() {
        historyInProgress =false;
        savedPacket = null;
        resetCounters();
        lastPacket = null;
      }
      
      private void resetCounters() {
        retryCount = 0;
        partErrorCount = 0;
      }

      /**
       * Used to abandon a transfer: with currentPacket null, the tail of onFrameEvent sends
       * nothing further.
       */
      private void clearPacketState() {
        currentPacket = null;
        resetHistoryState();
      }

      private void resetFlags() {
        realtimeInProgress = false;
        hasQueuedPacket = false;
        queuedPacket = null;
      }

      /**
       * Clears the realtime flags, the packets, the history flags, both counters and
       * BleBigDataUtil's buffered state.
       */
      public void resetAll() {
        resetFlags();
        clearPacketState();
        resetCounters();
        BleBigDataUtil.resetAll();
      }
      
      
      /**
       * First picks currentPacket from the stage; the shared tail then sends either a queued
       * realtime command, parking currentPacket in savedPacket, or currentPacket itself. An
       * unlisted stage leaves currentPacket unchanged, so the last request is sent again.
       */
      private void onFrameEvent(String stage) {
        if (stage.equals("part_t1_frame") || stage.equals("part_sleep_frame")) {
          // 中间包不发送指令
          return;
        } else if (stage.equals("process_t1_frame") || stage.equals("start_t1_frame")) {
          currentPacket = BleBigDataUtil.requestT1Frame();
        } else if (stage.equals("process_sleep_frame") || stage.equals("start_sleep_frame")) {
          currentPacket = BleBigDataUtil.requestCmd19();
        } else if (stage.equals("end_t1_frame")) {
          currentPacket = BleBigDataUtil.requestCmd51();
          lastPacket = currentPacket;
          // Saving runs on its own thread while the next request goes out at once.
          new Thread(new Runnable() {
              @Override
              public void run() {
            	  BleBigDataUtil.saveT1Data();
              }
          }).start();
        } else if (stage.equals("end_sleep_frame")) {
          // With no data buffered, the transfer ends with a message instead of moving on to
          // parameter setting.
          if (BleBigDataUtil.hasBigData()) {
            resetCounters();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BleBigDataUtil.timeParseSleep();
                    // The file prefix is the last two characters of deviceAddress, e.g. "ABCD1F"
                    // gives "1F-"; deviceAddress needs at least two characters.
                    BleBigDataUtil.saveToFile(deviceAddress.substring(deviceAddress.length()-2)+ "-");
                }
            }).start();

            // The next request is the parameter command carrying the current time in seconds.
            // paramsPending and dataType 1 send its reply to handleMessage, where a failure
            // rebuilds it with a fresh timestamp.
            currentPacket = BleBaseInfoUtil.packCmd69(encodeTimestamp(DateUtil.getMillisSinceEpoch() / 1000));
            paramsPending = true;
            dataType = 1;
          } else {
            clearPacketState();
            broadcastText("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE", "温度或睡眠数据个数为零。");
          }
        } else if (stage.equals("error_t1_frame") || stage.equals("error_sleep_frame")) {
          // The first three errors resend lastPacket, leaving retryCount at 1, 2 and 3; the fourth
          // sees 3 and abandons the transfer.
          if (retryCount >= 3) {
            clearPacketState();
            broadcastText("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE", "总数据丢失了。");
          } else {
            retryCount += 1;             
            if (lastPacket != null) {
                currentPacket = lastPacket;
            }
          }
        } else if (stage.equals("error_part_t1") || stage.equals("error_part_sleep")) {
          // Same limit as above, but only the first error swaps in a finish request; the second
          // and third resend whatever currentPacket already holds.
          if (partErrorCount >= 3) {
            clearPacketState();
            broadcastText("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE", "包数据丢失了。");
          } else {
            partErrorCount += 1;
            if ((partErrorCount == 1) && (currentPacket != null)) {
              if (stage.equals("error_part_t1")) {
                currentPacket = BleBigDataUtil.requestT1Finish();
              } else if (stage.equals("error_part_sleep")) {
                currentPacket = BleBigDataUtil.requestCmd_109();
              }
            }
          }
        }
        // A realtime command queued during history goes first; the history request waits in
        // savedPacket until onCharacteristicChanged gets the realtime reply. currentPacket becomes
        // the realtime command, so handleMessage's resend logic sees that command.
        if (hasQueuedPacket) {
          sendPacket(queuedPacket);
          broadcastBytes("com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND", queuedPacket);
          awaitReply();
          savedPacket = currentPacket;
          currentPacket = queuedPacket;
        } else {
          if (currentPacket != null) {
              sendPacket(currentPacket);
              broadcastText("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_SEND", ByteUtil.bytesToHex(currentPacket));

          }
        }
      }

}
