/*
 * Finds, connects to and reads one family of BLE measuring devices, picked by productId (the
 * thermometer, blood-pressure or glucose module), and turns their frames into readings and
 * connection-state updates. A scan started by scan, connect or Bluetooth turning on keeps only
 * advertisers whose name matches the product, and connects each new address once. After
 * connecting, the code subscribes to the indicate characteristic, waits 500 ms and writes a
 * time-sync command. Each incoming frame is checked for a serial number and a measurement. The
 * serial number decides whether the device is kept as targetAddress or dropped. For the glucose
 * meter, sendEnabled and messageHandler resend the command every 3 s until the meter answers.
 */
package com.meltezo.quaridor.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meltezo.quaridor.impl.QuaridorBleConvert;
import com.meltezo.quaridor.impl.QuaridorBleDataCallbackImpl;
import com.meltezo.quaridor.impl.QuaridorBleSendCmdImpl;
import com.meltezo.quaridor.interFace.IBleConnectStatusListener;
import com.meltezo.quaridor.interFace.IBleIndicateListener;
import com.meltezo.quaridor.interFace.IBleScanListener;
import com.meltezo.quaridor.interFace.IBleStateListener;
import com.meltezo.quaridor.interFace.IBleWriteListener;
import com.meltezo.quaridor.interFace.IPermissionsListener;
import com.meltezo.quaridor.module.QuaridorBLEModule;
import com.meltezo.quaridor.module.QuaridorBloodGlucoseModule;
import com.meltezo.quaridor.module.QuaridorBloodPressureModule;
import com.meltezo.quaridor.module.QuaridorThermometerModule;
import com.meltezo.quaridor.util.Contast;
import com.meltezo.quaridor.util.StringUtil;
import com.meltezo.quaridor.util.ZBleManager;
import com.meltezo.quaridor.util.ZDataUtil;
import com.meltezo.quaridor.util.ZDigitalTransTool;
import com.meltezo.quaridor.util.ZHexUtil;
import com.meltezo.quaridor.util.ZTimeTool;
import com.meltezo.ble.base.callback.IBleSendCmd;
import com.meltezo.ble.base.callback.IConnectionCallback;
import com.meltezo.ble.base.callback.IScanCallback;
import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.meltezo.ble.base.model.BleScanDevice;
import com.meltezo.ble.base.util.ThreadUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.log.Logc;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;

public class QuaridorBleDeviceManager
    extends BaseBleNsdManager<QuaridorBleDataCallbackImpl, QuaridorBleSendCmdImpl>
    implements IBleStateListener, IPermissionsListener {
    /**
     * Shared ZBleManager singleton; set by initBleManager, so every scan, connect and write needs
     * initData or onPermissionGranted to have run first.
     */
    private ZBleManager bleManager;
    /**
     * Address of the device whose reported serial number equalled identifier; only disconnects and
     * failures of this address reset the connection state.
     */
    private String targetAddress;
    /**
     * Addresses already handed to connectDevice during the current scan; static, so it is shared
     * by all instances, and guarded by synchronizing on the list itself.
     */
    public static ArrayList<String> scannedAddresses = new ArrayList<>();
    /**
     * Device from the latest successful connection; writeData and messageHandler read its address
     * and name.
     */
    private BluetoothDevice connectedDevice;
    /**
     * Latest blood-pressure reading, kept as decimal text after parseBloodPressureData decodes it.
     */
    private String systolic;
    private String diastolic;
    private String heartRate;

    /**
     * Chosen in onConnected from the discovered GATT services; enableIndicate and writeData use it
     * to pick the alternate or the default service and characteristic UUIDs.
     */
    private int profileType =0; //1: 设备含备用服务

    /**
     * Created with the no-argument Handler, so messages run on the Looper of the thread that built
     * this manager; writeData in the glucose branch posts message 0 here to resend the sync
     * command.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("QuaridorBle", sendEnabled + ";" + msg.what);
            if (sendEnabled) {
                if (bleManager.getConnectStatus(connectedDevice.getAddress()) != 2) {
                    return;
                }
                switch (msg.what) {
                    case 0:
                        byte[] bytes2 = ZHexUtil.decodeHexString(ZDataUtil.buildSyncTimeCommand(0));
                        writeData(connectedDevice.getAddress(), bytes2);
                        break;
                    case 1:
                        byte[] bytes1 = ZHexUtil.decodeHexString(ZDataUtil.buildSyncTimeCommand(0));
                        writeData(connectedDevice.getAddress(), bytes1);
                        break;

                }
            }
        }
    };

    /**
     * Gates the resend loop: handleAckPacket and a glucose record (cmd 0x03) clear it, and cmd
     * 0x05, a written frame whose third byte is 0, or a failure or disconnect of targetAddress set
     * it again.
     */
    boolean  sendEnabled = true;

    /**
     * Builds the callbacks the base manager reports through; connect checks connectionCallback and
     * refuses to work while it is null.
     */
    @Override
    public void initBleCallback() {
        scanCallback = new IScanCallback() {
            @Override
            public void scanTimeout() {
                Logc.log("ble====: onScanFail timeout");
                if (!hasFound.get()) {
                    state = State.CONNECT_FAILURE;
                }
            }

            // Runs on a ThreadUtils worker and locks the manager, so only the first report after
            // hasFound is cleared gets past the guard and stops the scan.
            @Override
            public void onDeviceFound(final BleScanDevice device) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (QuaridorBleDeviceManager.this) {
                            //找到设备(进一步判断是否是硬件SDK支持的设备（标识符））
                            Logc.log(
                                "ble====: found device : " + device.getName() + ", " + device.getAddress());
                            if (hasFound.get()) {
                                return;
                            }
                            hasFound.set(true);
                            stopScan();
                            if (identifier != null) {
                                identifier.equalsIgnoreCase(device.getAddress()); //匹配的是蓝牙地址
                            }
                        }
                    }
                });
            }

            // A failed scan counts as a connection failure only if no device was found yet; a
            // failure after a find leaves state alone.
            @Override
            public void onScanFail(String msg) {
                Logc.logError("ble====: onScanFail " + msg);
                if (!hasFound.get()) {
                    state = State.CONNECT_FAILURE;
                }
            }
        };

        // Maps each State to the numeric code for sendConnectState: failure to 3, disconnect to 0,
        // success to 1 (which also sets reConnect), and any other state to 2.
        connectionCallback = new IConnectionCallback() {
            @Override
            public void onConnectionState(State newState) {
                state = newState;
                if (state == State.CONNECT_FAILURE || state == State.DISCONNECT) {
                    if (state == State.CONNECT_FAILURE) {
                        sendConnectState(3, true);
                    } else {
                        sendConnectState(0, true);
                    }
                    Logc.log("ble====: 蓝牙连接状态改变----->断开连接或连接失败");
                    Logc.logThrowable(new Throwable("ble====: connect failed"));
                } else if (state == State.CONNECT_SUCCESS) {
                    reConnect.set(true);
                    sendConnectState(1, true);
                    Logc.log("ble====: 蓝牙连接状态改变----->连接成功");
                    Logc.logThrowable(new Throwable("ble====: connect success"));
                } else {
                    sendConnectState(2, true);
                    Logc.log("ble====: 蓝牙连接状态改变----->连接中");
                    Logc.logThrowable(new Throwable("ble====: connecting"));
                }
            }

            // When discovery fails the connection is reported as disconnected (code 0); a
            // successful discovery changes no state.
            @Override
            public void onDiscovered(boolean success) {
                if (success) {
                    Logc.log("ble====: 读写通道建立成功----->");
                    IBleSendCmd bleSendCmd = sendCmd;
                } else {
                    sendConnectState(0, true);
                    Logc.log("ble====: 读写通道建立失败----->");
                }
            }
        };
    }

    /**
     * Codes map to states as 0 disconnect, 1 success, 2 in progress, anything else failure, so
     * both 3 and an unexpected 7 give CONNECT_FAILURE. With isUpdateState false only the base
     * overload runs; otherwise the code is also stored in the module, the upload flag is cleared
     * and the status is broadcast through convert.
     */
    @Override
    public void sendConnectState(int state, boolean isUpdateState) {
        if (!isUpdateState) {
            sendConnectState(state);
        } else {
            if (state == 0) {
                this.state = State.DISCONNECT;
            } else if (state == 1) {
                this.state = State.CONNECT_SUCCESS;
            } else if (state == 2) {
                this.state = State.CONNECT_PROCESS;
            } else {
                this.state = State.CONNECT_FAILURE;
            }
            convert.getModule().setBase_Null_Status_Connect(state);
            setUploadFlag(false);

            convert.to3AProtocol(); //发送3A开头的连接状态广播
        }
    }

    /**
     * Picks the module that convert parses into; a productId outside the three known ids gets the
     * plain QuaridorBLEModule. initData wraps convert, so it needs this to have run first.
     */
    @Override
    public void initConvert() {
        QuaridorBLEModule quaridorBLEModule;

        if (productId == 11257) {   //体温枪
            quaridorBLEModule = new QuaridorThermometerModule();
        } else if (productId == 11281) {  //血压
            quaridorBLEModule = new QuaridorBloodPressureModule();
        } else if (productId == 11282) {  //血糖
            quaridorBLEModule = new QuaridorBloodGlucoseModule();
        }else {
            quaridorBLEModule = new QuaridorBLEModule();
        }

        convert = new QuaridorBleConvert(quaridorBLEModule, this);
    }

    /**
     * The data callback wraps the convert built by initConvert, and initBleManager must run before
     * any scan or write uses bleManager.
     */
    @Override
    public void initData() {
        dataCallback = new QuaridorBleDataCallbackImpl(convert);
        sendCmd = new QuaridorBleSendCmdImpl();
        initBleManager();
    }

    /**
     * timeoutMillis is not used here; the scan runs until bleManager ends it or stopScan is
     * called.
     */
    @Override
    public void scan(int timeoutMillis) {
        Logc.log("ble====: 开始扫描蓝牙 ");
        if (context == null) {
            throw new IllegalArgumentException("manage is not init");
        }

        startScan();
    }

    /**
     * Clearing scannedAddresses means the next scan connects again to devices it has already seen.
     */
    @Override
    public void stopScan() {
        bleManager.stopSearch();
        synchronized (scannedAddresses) {
            scannedAddresses.clear();
        }
    }

    /**
     * Returns early with a toast after onDestroy has cleared connectionCallback, and quietly when
     * isOpenBle is false; otherwise it reports code 2 and restarts the scan so the seen-address
     * list starts empty.
     */
    @Override
    public void connect(String param) {
        super.connect(param);
        if (connectionCallback == null) {
            ToastUtil.showToast(context, "未初始化");
            return;
        }

        if (!isOpenBle()) {
            return;
        }

        sendConnectState(2, true);
        stopScan();
        startScan();
    }

    /**
     * The mac argument is only logged; both the serial-matched address and the last connected
     * device are disconnected.
     */
    @Override
    public void disconnect(String mac) {
        Log.e("QuaridorBle", "disconnect:" + mac);
        stopScan();
        if (targetAddress != null) {
            bleManager.disconnect(targetAddress);
        }

        if (connectedDevice != null) {
            bleManager.disconnect(connectedDevice.getAddress());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        connectionCallback = null;
    }

    /**
     * Bluetooth state callbacks arrive only if initBleManager registered this object, which it
     * does only when Bluetooth was supported but off.
     */
    @Override
    public void onStateOn() {
        startScan();
    }

    @Override
    public void onStateOff() {
        sendConnectState(3, true);
    }

    @Override
    public void onPermissionGranted() {
        initBleManager();
    }

    @Override
    public void onPermissionDenied() {

    }

    /**
     * Called from initData and again after permission is granted; init runs on the shared instance
     * each time.
     */
    private void initBleManager() {
        bleManager = ZBleManager.getInstance();
        bleManager.init(context);
        if (bleManager.isBluetoothSupported() && !bleManager.isBluetoothOn()) {
            bleManager.setStateListener(this);
        }

    }

    private void startScan() {

        bleManager.startScan(new IBleScanListener() {
            @Override
            public void onScanStart() {
                Log.e("QuaridorBle", "onScanStarted");
            }

            @Override
            public void onScanStop() {
                Log.e("QuaridorBle", "onScanCanceled");
            }

            // With an identifier set, the end of a scan is reported as failure (code 3), even if a
            // device was connected during it.
            @Override
            public void onScanFinished() {
                Log.e("QuaridorBle", "onScanFinished");
                if (identifier != null) {
                    sendConnectState(3, true);
                }
            }

            // A result is used only when its name holds the text for the current productId, so for
            // an id outside the three known ones every result is ignored. An address not yet in
            // scannedAddresses is added and connected, and each later report of it is dropped.
            @Override
            public void onDeviceFound(SearchResult searchResult) {
                if (searchResult == null) {
                    return;
                }

               if ((productId == 11257 && searchResult.getName().contains("Quaridor-IT")) ||
                   (productId == 11281 && searchResult.getName().contains("Quaridor-BPM")) ||
                   (productId == 11282 && searchResult.getName().contains("Quaridor-BGM"))) //血糖
                {
                    Log.e("QuaridorBle", "onScanning:" + searchResult.device.toString());
                    synchronized (scannedAddresses) {
                        if (scannedAddresses.size() == 0) {
                            scannedAddresses.add(searchResult.device.getAddress());
                            handleScanResult(searchResult);
                        } else {
                            boolean found = false;
                            for (int i = 0; i < scannedAddresses.size(); i++) {
                                if (scannedAddresses.get(i).equals(searchResult.device.getAddress())) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                scannedAddresses.add(searchResult.device.getAddress());
                                handleScanResult(searchResult);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Null results are dropped; otherwise the device is connected at once, with no check of the
     * identifier before the connection.
     */
    private void handleScanResult(SearchResult result) {
        if (result == null) {
            return;
        }

        connectDevice(result.device);
    }

    private void connectDevice(BluetoothDevice device) {
        bleManager
            .connect(device.getAddress(), new IBleConnectStatusListener() {
                @Override
                public void onConnecting() {
                }

                // profileType is reset to 0 first so a device without the alternate service does
                // not inherit 1 from an earlier connection; connectedDevice must be set before
                // enableIndicate, whose writes read it.
                @Override
                public void onConnected(int status, BleGattProfile data, String mac) {
                    Log.e("QuaridorBle", "---onConnectSuccess");

                    profileType =0;
                    for(BleGattService service : data.getServices()){
                        if(service.getUUID().toString().equals(Contast.ALT_SERVICE_UUID)){  //服务过滤
                            profileType=1;
                            break;
                        }
                    }
                    connectedDevice = device;
                    enableIndicate(device);
                }

                // Failures of any device other than targetAddress are ignored, so a rejected
                // device does not change the reported state.
                @Override
                public void onConnectFailed(String message) {
                    Log.e("QuaridorBle", "---onConnectFail");
                    if (targetAddress != null && targetAddress.equals(device.getAddress())) {
                        stopScan();
                        sendConnectState(0, true);
                        Log.e("QuaridorBle", "---onDisConnected00000001:" + targetAddress);
                        sendEnabled = true;
                    }
                }

                @Override
                public void onDisconnected() {
                    String address = device.getAddress();
                    Log.e("QuaridorBle", "---onDisConnected:" + address + ":" + targetAddress);
                    if (targetAddress != null && targetAddress.equals(address)) {
                        stopScan();
                        sendConnectState(0, true);
                        Log.e("QuaridorBle", "---onDisConnected00000000:" + address + ":" + targetAddress);
                        sendEnabled = true;
                    }
                }
            });
    }

    /**
     * Both branches wait 500 ms after subscribing and then write the time-sync command; only the
     * default-service branch also passes frames through handleAckPacket.
     */
    private void enableIndicate(BluetoothDevice device) {

        if(profileType == 1) { //服务过滤
            bleManager.enableNotify(
                device.getAddress(),
                Contast.ALT_SERVICE_UUID,
                Contast.ALT_INDICATE_UUID,
                new IBleIndicateListener() {
                    @Override
                    public void onIndicateStart() {
                        Log.e("QuaridorBle", "indicate_success");
                        try {
                            // Blocks the thread delivering the callback for half a second before
                            // the first write.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        byte[] bytes = ZHexUtil.decodeHexString(ZDataUtil.buildSyncTimeCommand(0));
                        writeData(device.getAddress(), bytes);
                    }

                    @Override
                    public void onIndicateFailed(int code) {
                        Log.e("QuaridorBle", "indicate_failure，code:--" + code);
                        bleManager.stopSearch();
                        bleManager.disconnect(device.getAddress());
                    }

                    @Override
                    public void onIndicateData(byte[] value) {
                        Log.e("QuaridorBle", java.util.Arrays.toString(ZHexUtil.decodeHex(ZHexUtil.encodeHex(value))));
                        handleReceivedData(device, value);
                    }
                });
        }else {

            // For the glucose product the notification is switched off before being enabled again
            // on the same characteristic.
            if(productId == 11282 && device.getName().contains("Quaridor-BGM")){
                bleManager.disableNotify(
                    device.getAddress(),
                    Contast.SERVICE_UUID,
                    Contast.INDICATE_UUID);
            }

            bleManager.enableNotify(
                device.getAddress(),
                Contast.SERVICE_UUID,
                Contast.INDICATE_UUID,

                new IBleIndicateListener() {
                    @Override
                    public void onIndicateStart() {
                        Log.e("QuaridorBle", "indicate_success");
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        byte[] bytes = ZHexUtil.decodeHexString(ZDataUtil.buildSyncTimeCommand(0));
                        writeData(device.getAddress(), bytes);
                    }

                    @Override
                    public void onIndicateFailed(int code) {
                        Log.e("QuaridorBle", "indicate_failure，code:--" + code);
                        bleManager.stopSearch();
                        bleManager.disconnect(device.getAddress());
                    }

                    @Override
                    public void onIndicateData(byte[] value) {
                        Log.e("QuaridorBle", java.util.Arrays.toString(ZHexUtil.decodeHex(ZHexUtil.encodeHex(value))));
                        // handleAckPacket runs before handleReceivedData, so sendEnabled is
                        // already cleared when the frame is parsed.
                        handleAckPacket(device, value);   //收到ACK应答
                        handleReceivedData(device, value);
                    }
                });
        }
    }

    /**
     * Acts only on frames of at least 3 bytes starting 0x55 with 0x00 as the third byte: it stops
     * the resend loop and, unless the frame is 15 or 18 bytes long (the serial-number report
     * sizes), writes the command built with argument 5.
     */
    private void handleAckPacket(BluetoothDevice device,byte[] value) {  //收到ACK应答
        if (value == null) {
            return;
        }

        int  length =value.length;
        if (value.length < 3) {
            return;
        }
        if (value[0] != 0x55) {
            return;
        }

        if (value[2] == 0x00) {
            sendEnabled = false;
            if (length != 15 && length != 18) {
                byte[] bytes = ZHexUtil.decodeHexString(ZDataUtil.buildSyncTimeCommand(5));
                writeData(device.getAddress(), bytes);
            }
        }
    }


    /**
     * The serial number is parsed first but handled after the measurement, so a frame is offered
     * to the product's parser whether or not it carries a serial number. When identifier is set, a
     * matching serial keeps the device as targetAddress and stops the search; a different one
     * disconnects it. Without an identifier the device is disconnected and reported to
     * scanCallback with its serial number in place of an address.
     */
    private void handleReceivedData(BluetoothDevice device, byte[] data) {
        Log.e("QuaridorBle",bytesToHex(data));
        String serialNumber = parseSerialNumber(data);  //获取sn

        if(productId == 11257) {  ///体温枪取值
            String resultStr = parseTemperature(data);
            if (resultStr != null) {
                Log.e("QuaridorBle", "获取到温度:" + resultStr);
                sendConnectState(1, true);
                if (dataCallback != null) {
                dataCallback.onThermometerData(resultStr);
                }
            }
        }else if(productId == 11281) {
            parseBloodPressureData(data,device);  //血压数据
        }else if(productId == 11282){
            parseGlucoseData(data,device);  //血糖数据
        }

        if (serialNumber != null) {
            Log.e("QuaridorBle", "获取到sn号:" + serialNumber);

            if (identifier != null) {            //匹配的是序列号
                if (serialNumber.equals(identifier)) {
                    targetAddress = device.getAddress();
                    bleManager.stopSearch();
                    sendConnectState(1, true);
                } else {
                    bleManager.disconnect(device.getAddress());
                }
            } else {
                bleManager.disconnect(device.getAddress());
                if (scanCallback != null) {
                    scanCallback.onDeviceFound(new BleScanDevice(device.getName(), serialNumber));
                }
            }
        }
    }

    //血糖解析
    private void parseGlucoseData(byte[] data,BluetoothDevice device) {
        // Needs header 0x55; cmd 0x03 is a record of at least 11 bytes, and cmd 0x05 turns the
        // resend loop back on.
        if (data == null) {
            return;
        }
        if (data.length < 3) {
            return;
        }
        if (data[0] != 0x55) {
            return;
        }

        int  cmd = data[2];
        String  result =null;
        if (cmd == 0x03) {
                if (data.length < 11) {
                    return;
                }
                byte year = data[3];
                byte month = data[4];
                byte day = data[5];
                byte hour = data[6];
                byte minute = data[7];
                // The value is little-endian in bytes 9 and 10: data[9]=0x6C, data[10]=0x00 gives
                // hex 006C = 108 mg/dL, and 108 / 18 = 6.0 mmol/L before formatting.
                byte[] btests = new byte[]{data[10], data[9]};
                String resultStr = ZHexUtil.encodeHexString(btests);
                int intBt = Integer.valueOf(resultStr, 16);

                //mmol/L = mg/dL / 18
                result = StringUtil.formatGlucoseValue(Double.valueOf(intBt) / 18);

                sendConnectState(1, true);
                if (dataCallback != null) {
                    dataCallback.onGlucoseData(result);
                }
             // Date fields are raw bytes printed with two digits, so year byte 24 becomes 2024;
             // this string is only logged.
             result = String.format("日期：20%s-%s-%s %s:%s，\n血糖值:%smmol/L"
                    ,String.format("%02d", year)
                    ,String.format("%02d", month)
                    ,String.format("%02d", day)
                    ,String.format("%02d", hour)
                    ,String.format("%02d",minute)
                    ,result);
                Log.e("QuaridorBle", "血糖数据:"+ result);

                // A delivered record ends the 3 s resend loop until a cmd 0x05 frame sets
                // sendEnabled again.
                sendEnabled =false;

        }else if(cmd == 0x05){

            sendEnabled =true;
        }
    }

    //血压解析
    private void parseBloodPressureData(byte[] data,BluetoothDevice device) {
        if (data == null) {
            return;
        }

        if (data.length < 3) {
            return;
        }

        int  cmd = data[2];
            switch (cmd) {
                case 0x02:
                    int a = data.length;
                    break;

                case 0x03:
                    // Any other length of a cmd 0x03 frame is ignored without a state change.
                    if(data.length ==14){
                        String result=null;
                        short year = 0;
                        short month = 0;
                        short day = 0;
                        short hour = 0;
                        short minute = 0;
                        short second = 0;
                        try {
                            year = data[3];
                            month = data[4];
                            day = data[5];
                            hour = data[6];
                            minute = data[7];
                            second = data[8];
                            byte[] btests = new byte[]{data[10], data[9]};

                            sendConnectState(1, true);
                            String measTime = String.format("20%s-%s-%s %s:%s：",
                                    String.format("%02d", year),
                                    String.format("%02d", month),
                                    String.format("%02d", day),
                                    String.format("%02d", hour),
                                    String.format("%02d", minute));

                           // Systolic is two little-endian bytes (data[9]=0x78, data[10]=0x00
                           // gives 120), while diastolic and heart rate are one unsigned byte
                           // each, so 0x50 gives 80.
                           systolic =String.valueOf(Integer.valueOf(ZHexUtil.encodeHexString(btests), 16));
                           diastolic = String.valueOf(Integer.valueOf(ZHexUtil.encodeHexString(new byte[]{data[11]}), 16));
                           heartRate =String.valueOf(Integer.valueOf(ZHexUtil.encodeHexString(new byte[]{data[12]}), 16));

                            if (dataCallback != null) {
                                dataCallback.onBloodPressureData(systolic,diastolic,heartRate);
                            }

                            result = measTime +
                                String.format("收缩压:%s 舒张压:%s 心率:%s", systolic, diastolic, heartRate);

                            Log.e("QuaridorBle", "获取到血压计的数据:" + result);
                        } catch (Exception e) {
                            Log.e("BiolandBle007", e.toString());
                        }

                    }

                    break;

                // data[2] is sign-extended into cmd, so 0xEE arrives as -18, and the (byte) cast
                // makes the case constant -18 as well.
                case (byte) 0xEE:
                  int a1 = data.length;
                    break;

                default:

                    break;
            }
    }

    /**
     * Returns a formatted reading only for a 0x55 frame with cmd 0x03 of at least 11 bytes; every
     * other frame, including cmd 0x05, gives null, so handleReceivedData reports nothing.
     */
    private String parseTemperature(byte[] data) {
        if (data == null) {
            return null;
        }
        if (data.length < 3) {
            return null;
        }
        if (data[0] != 0x55) {
            return null;
        }

        String  result =null;
        int  cmd = data[2];
        if (cmd == 0x03) {
                if (data.length < 11) {
                    return null;
                }
                byte year = data[3];
                byte month = data[4];
                byte day = data[5];
                byte hour = data[6];
                byte minute = data[7];

                // Little-endian hundredths of a degree: data[9]=0x6A, data[10]=0x0E gives 0x0E6A =
                // 3690, and 3690 / 100 = 36.9.
                byte[] btests = new byte[]{data[10], data[9]};
                int resultStr = Integer.valueOf(ZHexUtil.encodeHexString(btests), 16);
                Log.e("QuaridorBle", "value --" + resultStr);
                result = StringUtil.formatTemperatureValue(Double.valueOf(resultStr) / 100);

                String ss = String.format("\n日期:%s   温度值:%s℃", ZTimeTool.formatNowInPattern("yyyy-MM-dd HH:mm:ss"), result);
        }else if(cmd == 0x05){

        }
        return result;
    }

    private String parseSerialNumber(byte[] data) {
        if (data == null) {
            return null;
        }

        // A serial-number report is 15 or 18 bytes, has header 0x55 and command 0x00. The serial
        // number is the bytes starting at offset 8, at most 9 of them.
        if (data.length == 18 || data.length == 15) {
        } else {
            return null;
        }

        if (data[0] != 0x55) {
            return null;
        }

        if (data[2] != 0x00) {  //解析上报数据
            return null;
        }

        // An 18-byte frame yields min(9, 10) = 9 bytes, offsets 8 to 16; a 15-byte frame yields
        // min(9, 7) = 7 bytes, offsets 8 to 14.
        byte[] snTests = new byte[Math.min(9, data.length - 0x08)];
        System.arraycopy(data, 0x08, snTests, 0, snTests.length);
        String sn = ZDigitalTransTool.bytesToString(snTests);

        byte tt = data[0x04];

        return String.format("%s", sn);

    }

    /**
     * byte数组转换成十六进制字符串
     *
     * @param b byte[]
     * @return String，数组为空时返回null
     */
    public static String bytesToHex(byte[] b) {
        StringBuilder data = new StringBuilder("");
        //字节的16进制字符串
        String stmp = "";
        if (b != null && b.length > 0) {
            for (int i = 0; i < b.length; i++) {
                stmp = Integer.toHexString(b[i] & 0xFF);
                if (stmp.length() < 2) {
                    data.append(0);
                }
                data.append(stmp);
            }
            return data.toString();
        }

        return null;
    }

    /**
     * 16进制表示的字符串转换为字符串
     *
     * @param s 16进制表示的字符串
     * @return String 由字节数组构造的字符串
     */
    public static String hexToString(String s) {
        char[] c = s.toCharArray();
        byte[] ret = new byte[s.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) (("0123456789ABCDEF".indexOf(c[2 * i])) * 16 +
                ("0123456789ABCDEF".indexOf(c[2 * i + 1])) & 0xff);
        }
        return new String(ret);
    }

    /**
     * Input is upper-cased first, so "0a1F" gives {0x0A, 0x1F}; a trailing odd character is
     * dropped, and null or "" gives null.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Returns the digit's index in the uppercase table; a character that is not in it gives -1.
     */
    public static byte hexCharToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Writes go to the alternate characteristics when profileType is 1 and to the default ones
     * otherwise. Only the default branch drives the glucose resend loop: each successful write
     * schedules message 0 after 3000 ms, and messageHandler writes again and schedules another,
     * until sendEnabled is cleared or the link leaves status 2.
     */
    @SuppressLint("CheckResult")
    private void writeData(String address, byte[] data) {

        if(profileType == 1) {
            bleManager.writeCharacteristic(
                address,
                Contast.ALT_SERVICE_UUID,
                Contast.ALT_WRITE_UUID,
                data,
                new IBleWriteListener() {
                    @Override
                    public void onWriteSuccess() {

                        Log.e("QuaridorBle", "write_data_ok:" + java.util.Arrays.toString(data));
                    }

                    @Override
                    public void onWriteProgress(int code) {
                        Log.e("QuaridorBle", "write_data_error" + java.util.Arrays.toString(data));
                    }
                });
        }else{
            bleManager.writeCharacteristic(
                address,
                Contast.SERVICE_UUID,
                Contast.WRITE_UUID,
                data,
                new IBleWriteListener() {
                    @Override
                    public void onWriteSuccess() {
                        Log.e("QuaridorBle", "write_data_ok:" + java.util.Arrays.toString(data));
                        if(productId == 11282 && connectedDevice.getName().contains("Quaridor-BGM")) { //血糖
                            // A written frame whose third byte is 0 re-enables sending before the
                            // next resend is scheduled.
                            if(data[2]==0 ){
                                sendEnabled=true;
                            }
                            messageHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                    }

                    @Override
                    public void onWriteProgress(int code) {
                        Log.e("QuaridorBle", "write_data_error" + java.util.Arrays.toString(data));
                    }
                });

        }
    }

}
