/*
 * Drives one Bluetooth LE health device session: it scans, caches matching devices, connects by
 * MAC, picks GATT characteristics to subscribe to, and routes incoming bytes to a
 * protocol-specific decoder. init must run first, since it stores the manager, the BLE wrapper and
 * the handler and registers every listener used later. Control then flows from callbacks:
 * setDevicePreipheral fills the shared device cache, connect chooses connectPreipheralOpsition
 * from it, onServiceDiscover uses that device's name to choose a subscription path, and
 * onCharacteristicRead picks a decoder from its model or name. The decoder listeners at the bottom
 * pass selected readings on to manager.dataCallback.
 */
package com.meltezo.blolight.manager;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meltezo.ble.base.model.BleScanDevice;
import com.meltezo.ble.base.util.Util;
import com.meltezo.blolight.impl.BloLightDataCallbackImpl;
import com.meltezo.common.base.util.RxTimerUtil;
import com.example.bluetoothlibrary.BluetoothLeClass;
import com.example.bluetoothlibrary.Impl.ResolveM70c;
import com.example.bluetoothlibrary.Impl.ResolveWbp;
import com.example.bluetoothlibrary.Impl.ResolveWf100;
import com.example.bluetoothlibrary.Impl.ResolveWt1;
import com.example.bluetoothlibrary.Impl.ResolveWt2;
import com.example.bluetoothlibrary.Utils;
import com.example.bluetoothlibrary.entity.ConnectBleServiceInfo;
import com.example.bluetoothlibrary.entity.Peripheral;
import com.example.bluetoothlibrary.entity.SampleGattAttributes;
import com.example.bluetoothlibrary.entity.SycnBp;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BloLightPresenter {

    private static final String TAG = "BloLightPresenter";



    private Activity activity;
    private BloLightBleDeviceManager manager;
    private BluetoothLeClass mBLE;
    /**
     * Static, so every presenter instance shares one device cache; it is filled by
     * setDevicePreipheral and searched by connect, and both hold its lock while iterating.
     */
    public static ArrayList<Peripheral> preipheralCopy = new ArrayList<Peripheral>();

    private int productId;


    /**
     * The cached device chosen by the last successful connect lookup; service discovery and
     * characteristic reads read its name and model, so it must be set before those callbacks
     * arrive.
     */
    private Peripheral connectPreipheralOpsition;

    /**
     * Starts at -1 and is only ever set to 1, by the model 51 and 57 cases; once set it stays 1
     * for every later device this instance records.
     */
    public int WBPMODE = -1;
    /**
     * Rebuilt on each service discovery; only the BLT_WBP and AL_WBP names fill in its UUIDs
     * before it is used.
     */
    private ConnectBleServiceInfo connectServiceInfo;
    /**
     * Compared with UUID.toString(), which gives lowercase hex, so these constants must stay
     * lowercase to match.
     */
    private static final String UUID_KEY_DATA = "0000ffe1-0000-1000-8000-00805f9b34fb"; //通道
    private static final String UUID_KEY_DATA_WF = "0000fff4-0000-1000-8000-00805f9b34fb"; //通道


    /**
     * One decoder per supported protocol; each reports through the matching listener field that
     * init attaches.
     */
    private ResolveWt1 resolvewt1 = new ResolveWt1();
    private ResolveM70c resolveM70c = new ResolveM70c();
    private ResolveWf100 resolveWf100 = new ResolveWf100();
    private ResolveWt2 resolveWt2 = new ResolveWt2();
    private ResolveWbp resolveWbp = new ResolveWbp();


    /**
     * Must be called before any scan or connect, because the callbacks below dereference manager,
     * mBLE and handler without null checks.
     */
    public void init(Context context, BloLightBleDeviceManager manager, BluetoothLeClass mBLE) {
        try {
            // A non-Activity context makes this cast throw; the exception is caught and activity
            // stays null, and that null is then handed to the WT1, WT2 and WBP decoders.
            activity = (Activity) context;

        }catch (Exception e){
            Logc.debug(TAG, "init: context is not activity" );
        }

        this.manager = manager;

        // The product id is read once here and later decides which scan advertisements
        // setDevicePreipheral accepts.
        productId = manager.getDeviceBean().getProductId();

        Logc.debug(TAG, "init: product id " + productId);

        this.mBLE = mBLE;


        // The handler is created before the listeners are attached, because the WT2 and WF100
        // listeners post to it and would throw NullPointerException if it were still null.
        initHandler();

        // The listener objects are instance fields, so they already exist when init runs; this
        // only hands them to the BLE wrapper.
        this.mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
        this.mBLE.setOnsetDevicePreipheral(mOnSetDevicePreipheral);
        this.mBLE.setOnDataAvailableListener(mOnDataAvailable);
        this.mBLE.setOnConnectListener(mOnConnectlistener);
        this.mBLE.setOnDisconnectListener(mOndisconnectListener);

        //初始化数据协议解析事件
        resolvewt1.setOnWt1DataListener(onWt1DataListener);
        resolveWt2.setOnWt2DataListener(onWt2DataListener);
        resolveM70c.setOnM70cDataListener(onM70cDataListener);
        resolveWbp.setOnWBPDataListener(onWBPDataListener);
        resolveWf100.setOnWF100DataListener(onWf100DataListener);
    }


    /**
     * Receives the messages posted by the WT2 and WF100 listeners; it stays null until init runs.
     */
    protected Handler handler;

    private void initHandler() {
        // Messages are swallowed; nothing is dispatched to handlers
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
            }
        };
    }

    /**
     * These values run from 1 to 23; the listeners below post literal message codes 6, 7 and 17 to
     * 21, which coincide with some of these values.
     */
    public static final int MACRO_CODE_1 = 1;
    public static final int MACRO_CODE_2 = 2;
    public static final int MACRO_CODE_3 = 3;
    public static final int MACRO_CODE_4 = 4;
    public static final int MACRO_CODE_5 = 5;
    public static final int MACRO_CODE_6 = 6;
    public static final int MACRO_CODE_7 = 7;
    public static final int MACRO_CODE_8 = 8;
    public static final int MACRO_CODE_9 = 9;
    public static final int MACRO_CODE_10 = 10;
    public static final int MACRO_CODE_11 = 11;
    public static final int MACRO_CODE_12 = 12;
    public static final int MACRO_CODE_13 = 13;
    public static final int MACRO_CODE_14 = 14;
    public static final int MACRO_CODE_15 = 15;
    public static final int MACRO_CODE_16 = 16;
    public static final int MACRO_CODE_17 = 17;
    public static final int MACRO_CODE_18 = 18;
    public static final int MACRO_CODE_19 = 19;
    public static final int MACRO_CODE_20 = 20;
    public static final int MACRO_CODE_21 = 21;
    public static final int MACRO_CODE_22 = 22;
    public static final int MACRO_CODE_23 = 23;

    /**
     * Builds a message with the given code and payload and posts it only when a handler is given;
     * a null handler drops the message silently.
     */
    public static void sendMsg(int macroCode, Handler handler, Object data) {
        Message message = new Message();
        message.what = macroCode;
        message.obj = data;
        if (handler != null) {
            handler.sendMessage(message); // 将Message对象发送出去
        }
    }

    /**
     * Subscription path for devices named BLT_WF1: it walks every service and characteristic, logs
     * their properties, and subscribes and writes only on the characteristic whose UUID equals
     * UUID_KEY_DATA_WF.
     */
    private void displayGattServices_WF(List<BluetoothGattService> gattServices) {
        if (gattServices == null)
            return;

        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {

            Log.e(TAG, "-->service type:"
                    + Utils.getServiceType(gattService.getType()));
            Log.e(TAG, "-->includedServices size:"
                    + gattService.getIncludedServices().size());
            Log.e(TAG, "-->service uuid:" + gattService.getUuid());

            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();

            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {


                Log.e(TAG, "---->char uuid:" + gattCharacteristic.getUuid());
                Log.e(TAG,
                        "---->char permission:"
                                + Utils.getCharPermission(gattCharacteristic
                                .getPermissions()));
                Log.e(TAG,
                        "---->char property:"
                                + Utils.getCharPropertie(gattCharacteristic
                                .getProperties()));


                Log.e("uuid", "=" + gattCharacteristic.getUuid().toString());
                // The search does not stop at a match, so if several services expose this UUID,
                // each of them is subscribed and written.
                if (gattCharacteristic.getUuid().toString()
                        .equals(UUID_KEY_DATA_WF)) {
                    mBLE.setCharacteristicNotification(gattCharacteristic, true);
                    // Notification is enabled before the write so that any reply the write
                    // triggers can arrive through onCharacteristicRead; the payload is the bytes
                    // of this literal string.
                    gattCharacteristic.setValue("send data->");
                    mBLE.writeCharacteristic(gattCharacteristic);
                }

                List<BluetoothGattDescriptor> descriptors = gattCharacteristic
                        .getDescriptors();
                for (BluetoothGattDescriptor bluetoothGattDescriptor : descriptors) {
                    Log.e(TAG, "-------->desc uuid:"
                            + bluetoothGattDescriptor.getUuid());
                    Log.e(TAG, "-------->desc permission:"
                            + Utils.getDescPermission(bluetoothGattDescriptor
                            .getPermissions()));
                    byte[] desByte = bluetoothGattDescriptor.getValue();
                    if (desByte != null && desByte.length > 0)
                        Log.e(TAG, "-------->desc value:" + new String(desByte));
                }
            }
        }
    }

    /**
     * Fallback subscription path for device names other than the WBP and WF ones; it is the same
     * walk as the WF variant, but it matches UUID_KEY_DATA and also logs each characteristic's
     * cached value.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null)
            return;



        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {

            Log.e(TAG, "-->service type:"
                    + Utils.getServiceType(gattService.getType()));
            Log.e(TAG, "-->includedServices size:"
                    + gattService.getIncludedServices().size());
            Log.e(TAG, "-->service uuid:" + gattService.getUuid());

            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();

            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                Log.e(TAG, "---->char uuid:" + gattCharacteristic.getUuid());
                Log.e(TAG,
                        "---->char permission:"
                                + Utils.getCharPermission(gattCharacteristic
                                .getPermissions()));
                Log.e(TAG,
                        "---->char property:"
                                + Utils.getCharPropertie(gattCharacteristic
                                .getProperties()));
                // The cached value is logged only when it is non-empty; it is turned into a String
                // with the platform default charset.
                byte[] valueByte = gattCharacteristic.getValue();
                if (valueByte != null && valueByte.length > 0)
                    Log.e(TAG, "---->char value:" + new String(valueByte));

                Log.e("uuid", "=" + gattCharacteristic.getUuid().toString());
                // Every characteristic with this UUID gets notification on plus a "send data->"
                // write, the same as in the WF path.
                if (gattCharacteristic.getUuid().toString()
                        .equals(UUID_KEY_DATA)) {
                    mBLE.setCharacteristicNotification(gattCharacteristic, true);
                    gattCharacteristic.setValue("send data->");
                    mBLE.writeCharacteristic(gattCharacteristic);
                }



                List<BluetoothGattDescriptor> descriptors = gattCharacteristic
                        .getDescriptors();
                for (BluetoothGattDescriptor bluetoothGattDescriptor : descriptors) {
                    Log.e(TAG, "-------->desc uuid:"
                            + bluetoothGattDescriptor.getUuid());
                    Log.e(TAG, "-------->desc permission:"
                            + Utils.getDescPermission(bluetoothGattDescriptor
                            .getPermissions()));
                    byte[] desByte = bluetoothGattDescriptor.getValue();
                    if (desByte != null && desByte.length > 0)
                        Log.e(TAG, "-------->desc value:" + new String(desByte));
                }
            }
        }
    }

    /**
     * WBP path: it searches only inside the service whose UUID equals serviceInfo.getServiceUUID()
     * and stops at the first characteristic that matches either the read or the notify UUID.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices,
                                     ConnectBleServiceInfo serviceInfo) {

        if (gattServices == null)
            return;
        Log.e("displayGattServices", serviceInfo.toString());
        String uuid = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString(); // 获取该Gatt服务的通道编号
            Log.e("uuid", "" + gattService.getUuid().toString());


            // Each UUID is compared as a case-sensitive string, so the UUIDs set in
            // onServiceDiscover must use the same lowercase form that toString produces.
            if (serviceInfo.getServiceUUID().equals(uuid)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                        .getCharacteristics();
                // Loops through available Characteristics.
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    Log.e("characteristic.getUuid", "" + gattCharacteristic.getUuid().toString());

                    // The read UUID is tested before the notify UUID for each characteristic; a
                    // match enables notification and also issues an explicit read, and the result
                    // comes back through onCharacteristicRead.
                    if (uuid.equals(serviceInfo.getCharateReadUUID())) { // 这里获取的是可以读取的通道，因为都有读权限，所以就设定为查找该通道
                        Log.e("连接GattCharacteUuid", uuid + ", CharacteSize: " + gattCharacteristics.size());
                        mBLE.setCharacteristicNotification(gattCharacteristic,
                                true, serviceInfo);
                        mBLE.readCharacteristic(gattCharacteristic);
                        Log.e("--------1------", "11");
                        return;
                    }

                    // A match here only enables notification; the return means no other
                    // characteristic in the service is subscribed, even if the read UUID appears
                    // later in the list.
                    if (uuid.equals(serviceInfo.getCharateUUID())) { //这里是一个设定值来获取uuid
                        Log.e("连接GattCharacteUuid", uuid + ", CharacteSize: " + gattCharacteristics.size());
                        mBLE.setCharacteristicNotification(gattCharacteristic,
                                true, serviceInfo);
                        return;
                    }
                }
            }
        }
    }


    /**
     * Starts a scan now and schedules a stop after the given delay; when the timer fires, the scan
     * is stopped and manager.scanCallback.scanTimeout() is called.
     */
    public void scanLeDevice(int time) {
        final long delay = time;

        // The timer is set up before the scan starts; setDevicePreipheral calls
        // RxTimerUtil.cancel() when it accepts a device.
        RxTimerUtil.timer(delay, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                mBLE.scanLeDevice(false);
                manager.scanCallback.scanTimeout();
            }

        });

        // While the scan runs, each advertisement reaches setDevicePreipheral, which may add it to
        // preipheralCopy.
        mBLE.scanLeDevice(true);
    }

    /**
     * Looks the address up in the cache and connects only to a known device; any miss starts a
     * 10000 scan instead, so the caller must call connect again once the device has been found.
     */
    public void connect(String address) {

        // A null address only triggers a scan and never connects.
        if (address == null) {
            //执行一切设备搜索
            scanLeDevice(10000);
            return;
        }

        //先从缓存里找
        boolean hasFind = false;
        // An empty cache skips the lookup and goes straight to scanning.
        if (preipheralCopy.size() == 0) {
            Logc.debug(TAG, "connect: no device, scanning..." );
            scanLeDevice(10000);
            return; //停止连接
        }

        // Locks the same shared list that setDevicePreipheral locks while it adds entries.
        synchronized (preipheralCopy) {
        for (Peripheral p : preipheralCopy) {
            //找出一样的
            if (address.equalsIgnoreCase(p.getPreipheralMAC())) {
                hasFind = true;
                this.connectPreipheralOpsition = p;

                mBLE.connect(address);
                break;
            }
        }
        }

        // No match, for example a MAC that was never advertised in this session, leads to a fresh
        // 10000 scan, the same as the empty-cache case.
        if (!hasFind) {

            Logc.debug(TAG, "connect: no device, scanning..." );
            scanLeDevice(10000);

            return;
        }


    }


    /**
     * Closes whatever connection mBLE holds; the result is reported later through
     * mOndisconnectListener.
     */
    public void disconnect(String mac) {
        if (mBLE!= null){
            mBLE.disconnect();
        }
    }


    /**
     * Both measurement commands go through the WBP decoder, so they apply to the blood-pressure
     * protocol and use the current mBLE connection.
     */
    public void startMeasure() {
        resolveWbp.onSingleCommand(mBLE);
    }

    public void stopMeasure() {
        resolveWbp.onStopBleCommand(mBLE);
    }



    /**
     * Called once the GATT services are known; it builds the WBP service description if needed and
     * then chooses one of the three subscription paths by device name.
     */
    private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {

        @Override
        public void onServiceDiscover(BluetoothGatt gatt) {
            // A null gatt is reported as a failed discovery, and nothing is subscribed.
            if (null == gatt) {
                // 链接为空的时候
                manager.connectionCallback.onDiscovered(false);
                return;
            } else {
                Log.e(TAG, "found service");

            }
            // connectPreipheralOpsition comes from connect; it is dereferenced without a null
            // check, so discovery must follow a successful connect.
            connectServiceInfo = new ConnectBleServiceInfo();
            //先不连接，显示服务，特征值，描述
            String bluetooth = connectPreipheralOpsition.getBluetooth();
            if (bluetooth == null) {
                bluetooth = "";
            }
            // The BLT_WBP and AL_WBP names get an explicit service, notify and read UUID, with the
            // notification descriptor value as the connection mode.
            if (      bluetooth.equals("BLT_WBP")
                    ||bluetooth.equals("AL_WBP")) {

                connectServiceInfo.setDeviceName(bluetooth);
                connectServiceInfo.setServiceUUID(SampleGattAttributes.SeviceIDfbb0);
                connectServiceInfo.setCharateUUID(SampleGattAttributes.GetCharacteristicIDfbb2);
                connectServiceInfo.setCharateReadUUID(SampleGattAttributes.GetCharacteristicIDfbb1);
                connectServiceInfo.setConectModel(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }

            // The same name test picks the path; for example "BLT_WF1" goes to the WF path, and
            // any other name, such as "", goes to the generic UUID_KEY_DATA path.
            if (     bluetooth.equals("BLT_WBP")
                    ||bluetooth.equals("AL_WBP")) {

                displayGattServices(mBLE.getSupportedGattServices(),
                        connectServiceInfo);

            } else if (bluetooth.equals("BLT_WF1")) {
                displayGattServices_WF(mBLE.getSupportedGattServices());
            } else {
                displayGattServices(mBLE.getSupportedGattServices());
            }
        }
    };
    /**
     * Scan callback: it accepts only the advertised model that belongs to this instance's
     * productId, records the device as a Peripheral in the shared cache, and reports it to the
     * scan callback.
     */
    BluetoothLeClass.OnsetDevicePreipheral mOnSetDevicePreipheral = new BluetoothLeClass.OnsetDevicePreipheral() {
        @Override
        public void setDevicePreipheral(BluetoothDevice device, int model,
                                        String address, float protocolVer) {

            // Only three pairs are accepted; for example, productId 7063 with model 51 passes,
            // while 7063 with model 1 is logged and dropped before anything is cached.
            boolean find6920 = productId == 6920 && model == 1;
            boolean find7063 = productId == 7063 && model == 51;
            boolean find7214 = productId == 7214 && model == 48;

            boolean findProductModel = find6920 || find7063 || find7214;

            if (!findProductModel) {
                Logc.e(TAG, "setDevicePreipheral: no device" );
                return; //数据不正确
            }

            // Called only after a device has been accepted, so rejected advertisements leave the
            // pending timer as it was.
            RxTimerUtil.cancel();


            Logc.debug(TAG, "found devie : " + device.getName() + ", " + device.getAddress());

            Peripheral preipheral = new Peripheral();
            preipheral.setBluetooth(device.getName());
            preipheral.setPreipheralMAC(device.getAddress());
            // Turns the numeric model into the model string that onCharacteristicRead tests later;
            // for example, 51 gives "WBP202" and sets WBPMODE to 1, and 48 gives "M70C".
            switch (model) {
                case 48:
                    preipheral.setModel("M70C");
                    break;
                case 1:
                    preipheral.setModel("WT1");
                    break;
                case 70:
                    preipheral.setModel("WF100");
                    break;
                case 71:
                    preipheral.setModel("WF200");
                    break;
                case 2:
                    preipheral.setModel("WT2");
                    break;
                case 3:
                    preipheral.setModel("WT3");
                    break;
                case 51:
                    preipheral.setModel("WBP202");
                    WBPMODE = 1;
                    break;
                case 57:
                    preipheral.setModel("WBP204");
                    WBPMODE = 1;
                    break;
            }
            // The web mode is copied only after a WBP model has set WBPMODE at least once in this
            // instance.
            if (WBPMODE != -1) {
                preipheral.setWebMode(WBPMODE);
            }
            // The serial field holds the address argument, and the de-duplication below compares
            // against it; connect, by contrast, matches on the device MAC set above.
            preipheral.setPreipheralSN(address);
            preipheral.setName("Smart thermometer");// 设备名
            preipheral.setBrand("Wearcare");// 品牌
            preipheral.setManufacturer("blt");//制造商id
            preipheral.setIsActivation(0);//是否激活
            preipheral.setProtocolVer(protocolVer);// 协议版本

            preipheral.setRemark("");// 备注

            // An entry is added only if no cached Peripheral has the same serial, so repeated
            // advertisements keep the first record.
            boolean havedevice = false;
            synchronized (preipheralCopy) {
                if (preipheralCopy.size() == 0) {
                    preipheralCopy.add(preipheral);
                } else {
                    for (int i = 0; i < preipheralCopy.size(); i++) {
                        // The loop keeps going after a match, but the result is the same: one
                        // match is enough to skip the add.
                        if (preipheralCopy.get(i).getPreipheralSN()
                                .equals(address)) {
                            havedevice = true;
                        }
                    }

                    if (!havedevice) {
                        preipheralCopy.add(preipheral);
                    }
                }
            }


            // Found devices are reported even when they were already cached, with the MAC passed
            // through Util.formatMac.
            if (manager.scanCallback != null){
                manager.scanCallback.onDeviceFound(new BleScanDevice(device.getName(), Util.formatMac(device.getAddress())));
            }

            Log.e("the connecting devie", preipheral.toString());

        }

    };

    /**
     * Routes every notification and read result to a decoder: the ID of the characteristic selects
     * between the thermometer/oximeter group and the blood-pressure/WF100 group, and the cached
     * device's model or name then picks the decoder.
     */
    private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {

        /**
         * BLE终端数据被读的事件
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         final BluetoothGattCharacteristic characteristic) {
            Log.i(TAG,
                    "onCharRead " + gatt.getDevice().getName() + " read "
                            + characteristic.getUuid().toString() + " -> "
                            + Utils.bytesToHexString(characteristic.getValue()));

            // BluetoothLeClass.GetCharacteristicID is a UUID compared with equals, so this branch
            // runs only for that exact characteristic.
            if (BluetoothLeClass.GetCharacteristicID.equals(characteristic
                    .getUuid())) {
                final byte[] data = characteristic.getValue();
                // Model strings come from setDevicePreipheral; any model other than WT2 or M70C,
                // including WBP202, falls through to the WT1 decoder.
                if (connectPreipheralOpsition.getModel().equals("WT2")) {
                    resolveWt2.calculateData_WT2(data, mBLE, activity);
                } else if (connectPreipheralOpsition.getModel().equals("M70C")) {
                    byte[] value = characteristic.getValue();
                    if (value != null && value.length > 0) {
                        // The M70C decoder takes text, not bytes: for example, bytes 0x0A and 0xFF
                        // become "0A FF " with a trailing space, because %02X prints a negative
                        // byte as its unsigned value.
                        final StringBuilder stringBuilder = new StringBuilder(
                                value.length);
                        for (byte byteChar : value)
                            stringBuilder.append(String.format("%02X ",
                                    byteChar));

                        String recMessage = stringBuilder.toString();
                        resolveM70c.calculateData_M70c(recMessage);
                    }

                } else {
                    resolvewt1.calculateData_WT1(data, mBLE, activity);


                }
            } else {
                // Data from any other characteristic is decoded by device name, not by model.
                final byte[] data = characteristic.getValue();
                // Both WBP names use the same decoder, which receives the raw bytes.
                if ("BLT_WBP".equals(connectPreipheralOpsition.getBluetooth())) {
                    resolveWbp.resolveBPData2(data, mBLE, activity);
                } else if ("AL_WBP".equals(
                        connectPreipheralOpsition.getBluetooth())) {
                    resolveWbp.resolveBPData2(data, mBLE, activity);
                } else {
                    if (data != null && data.length > 0) {
                        final StringBuilder stringBuilder = new StringBuilder(
                                data.length);
                        for (byte byteChar : data)
                            stringBuilder.append(String.format("%02X ",
                                    byteChar));

                        // WF100 data is hex without separators; for example, bytes 0x0A and 0xFF
                        // become "0AFF". Null or empty data is never decoded.
                        String recMessage = stringBuilder.toString().replace(
                                " ", "");
                        Log.e("s", "this is what" + recMessage);
                        resolveWf100.resolveBPData_wf(recMessage);
                    }
                }
            }
        }

        /**
         * BLE蓝牙写入终端数据事件
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic) {
            // Write completions are only logged and are not passed on to the manager.
            Log.e(TAG,
                    "onCharWrite " + gatt.getDevice().getName() + " write "
                            + characteristic.getUuid().toString() + " -> "
                            + characteristic.getValue().toString());
        }
    };


    /**
     * A successful connection is reported to the manager as CONNECT_SUCCESS; service discovery
     * then reaches mOnServiceDiscover separately.
     */
    BluetoothLeClass.OnConnectListener mOnConnectlistener = new BluetoothLeClass.OnConnectListener() {
        /**
         * BLE蓝牙连接状态-连接上事件
         */
        @Override
        public void onConnect(BluetoothGatt gatt) {
            manager.connectionCallback.onConnectionState(State.CONNECT_SUCCESS);

        }


    };

    /**
     * The single-argument overload always reports CONNECT_FAILURE.
     */
    BluetoothLeClass.OnDisconnectListener mOndisconnectListener = new BluetoothLeClass.OnDisconnectListener() {
        @Override
        public void onDisconnect(BluetoothGatt gatt) {

            manager.connectionCallback.onConnectionState(State.CONNECT_FAILURE);

        }

        // Status GATT_SUCCESS means a normal DISCONNECT; any other status is reported as
        // CONNECT_FAILURE.
        @Override
        public void onDisconnect(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                manager.connectionCallback.onConnectionState(State.DISCONNECT);
            } else {

                manager.connectionCallback.onConnectionState(State.CONNECT_FAILURE);
            }

        }
    };



    /**
     * Of the WT1 decoder's events, only setTemp reaches the manager; the rest are logged or
     * ignored.
     */
    public ResolveWt1.OnWt1DataListener onWt1DataListener = new ResolveWt1.OnWt1DataListener() {

        @Override
        public void ontotal(int totalNum) {
            Logc.debug(TAG, "ontotal: " + totalNum);
        }

        @Override
        public void onTime(String time) {
            Logc.debug(TAG, "onTime: " + time);
        }

        // Each decoded temperature is passed straight to manager.dataCallback.onTemp without being
        // filtered.
        @Override
        public void setTemp(Double temp) {
            Logc.debug(TAG, "setTemp: " + temp);


            manager.dataCallback.onTemp(temp);
        }

        @Override
        public void onBTBattery(String batteryState) {
            Logc.debug(TAG, "onBTBattery: " + batteryState);

        }

        @Override
        public void ontempState(int tempState) {
        }

        @Override
        public void onsycnResult(float sycnProgress, String tempSycn) {

            Logc.debug(TAG, "onsycnResult: " + sycnProgress + ", " + tempSycn);
        }

        @Override
        public void onSycnState(int tempIndex, int tempSum, String timeDevice) {

            Logc.debug(TAG, "onsycnResult: " + "开始 " + tempIndex + "总共 " + tempSum + "时间 " + timeDevice);
        }

        @Override
        public void onVersion(String Ver) {
        }

    };


    /**
     * Each WT2 event is posted to handler with a code and the value in obj; balanced temperature
     * also puts the battery level in arg1. handler must already be set by init.
     */
    public ResolveWt2.OnWt2DataListener onWt2DataListener = new ResolveWt2.OnWt2DataListener() {
        @Override
        public void setWt2ver(String ver) {

            // Code 17 is also used by the WF100 version event, so the message code alone does not
            // show which decoder sent it.
            Message msgObj = new Message();
            msgObj.what = 17;
            msgObj.obj = ver;
            handler.sendMessage(msgObj);

        }

        @Override
        public void setBanlaceTemp(Double balanceTemp, int battry) {
            Message msgObj = new Message();
            msgObj.what = 7;
            Log.e("bettery", "" + battry);
            msgObj.arg1 = battry;
            msgObj.obj = balanceTemp;
            handler.sendMessage(msgObj);
        }

        @Override
        public void setUnbalanceTemp(Double unbalanceTemp) {
            Message msgObj = new Message();
            msgObj.what = 6;
            msgObj.obj = unbalanceTemp;
            handler.sendMessage(msgObj);
        }

        @Override
        public void onsycnResult(String time) {
            Message msgObj = new Message();
            msgObj.what = 18;
            msgObj.obj = time;
            handler.sendMessage(msgObj);
        }
    };


    /**
     * Of the M70C decoder's events, only the waveform values and the combined SpO2/heart-rate
     * reading reach the manager.
     */
    public ResolveM70c.OnM70cDataListener onM70cDataListener = new ResolveM70c.OnM70cDataListener() {

        @Override
        public void setHeartRateValue(int heartRate) {
            Logc.debug(TAG, "setHeartRateValue: " + heartRate);

        }

        @Override
        public void setSPO2Value(int spo2Value) {
            Logc.debug(TAG, "setSPO2Value: " + spo2Value);

        }

        @Override
        public void setSub(String sub) {
            Logc.debug(TAG, "setSub: " + sub);

        }

        @Override
        public void setMain(String main) {
            Logc.debug(TAG, "setMain: " + main);

        }

        @Override
        public void setbattery(String battery) {
            Logc.debug(TAG, "setbattery: " + battery);

        }

        // The SpO2 vector is passed on in its toString form, for example "[97, 98]", and piValues
        // is not forwarded.
        @Override
        public void setSPo2ValuesPIValues(Vector<Integer> spo2Values,
                                          Vector<Integer> piValues) {
            Logc.debug(TAG, "setSPo2ValuesPIValues: " + spo2Values.toString());

            manager.dataCallback.onPLETH(spo2Values.toString());
        }

        @Override
        public void setRespValue(int respValue) {
            Logc.debug(TAG, "setRespValue: " + respValue);

        }

        @Override
        public void setPI(Float pI) {
            Logc.debug(TAG, "setPI: " + pI);

        }

        // For example, (98, 72) is passed on, while (0x7f, 72) or (98, 255) is only logged.
        @Override
        public void setSPO2Value(int spo2Value, int hrValue) {
            Logc.debug(TAG, "setSPO2Value: " + spo2Value + ", " + hrValue);

            // 0x7f / 255 mark invalid readings
            if (spo2Value != 0x7f && hrValue != 255) {

                manager.dataCallback.onSPO2H(spo2Value, hrValue);
            }
        }
    };

    /**
     * Blood-pressure decoder events: the final result, live cuff pressure, state updates and the
     * loose-cuff error reach the manager, while user, time, sync and raw data events are only
     * logged.
     */
    public ResolveWbp.OnWBPDataListener onWBPDataListener = new ResolveWbp.OnWBPDataListener() {
        @Override
        public void onUser(int user) {
            Log.e("user::", "......" + user);
        }

        @Override
        public void onTime(String time) {

        }

        @Override
        public void onState(int btbattery, String block, String wobVersion, String bleState) {
            Log.e("bleState.............", "" + block);
            Log.e("btbattey.............", "" + btbattery);
            Log.e("devState.............", "" + bleState);
            Log.e("version.............", "" + wobVersion);


            // Every state report leads to onUserManual, whatever the battery, block, version and
            // state values are.
            manager.dataCallback.onUserManual();
        }

        @Override
        public void onSycnBp(ArrayList<SycnBp> SycnList) {
            for (SycnBp sycnb : SycnList) {
                Log.e(TAG, "the sync data sys" + sycnb.getSys() + "dia" + sycnb.getDia() + "pr" + sycnb.getHr() + "time" + sycnb.getTime());
            }
        }

        @Override
        public void onMeasurementfin(int SYS, int DIA, int HIS, Boolean modle) {
            Log.e(TAG, "SYS.............." + SYS);
            Log.e(TAG, "DIA................" + DIA);
            Log.e(TAG, "PR................." + HIS);
            Log.e(TAG, "isGuestMode........." + modle);

            // The final systolic, diastolic and pulse values and the guest-mode flag are forwarded
            // unchanged.
            manager.dataCallback.onMeasurementfin(SYS, DIA, HIS, modle);
        }


        @Override
        public void onData(ResolveWbp.WbpdataBean wbpdatabean) {
            Logc.e(TAG, "onData: " + wbpdatabean.toString());
        }

        @Override
        public void onErroer(Object error) {
            Log.e(TAG, "error" + error);

            // The error object is cast to String, so a non-String error throws ClassCastException
            // here.
            String errString = (String) error;

            // Only the "Loose cuff" text, matched case-insensitively, is forwarded; all other
            // errors are only logged.
            if ("Loose cuff".equalsIgnoreCase(errString)){
                manager.dataCallback.onError(errString);
            }


        }


        @Override
        public void onMeasurementBp(int realBp) {

            Log.e(TAG, "realBp = " + realBp);

            // Live pressure values are forwarded as they arrive, before onMeasurementfin reports
            // the final result.
            manager.dataCallback.onRealBP(realBp);
        }
    };

    /**
     * WF100 events are only posted to handler, with codes 17 to 21: version, time, battery, type
     * in arg1, and voice; none of them reaches manager.dataCallback.
     */
    ResolveWf100.OnWF100DataListener onWf100DataListener = new ResolveWf100.OnWF100DataListener() {

        @Override
        public void onverion(String version, String type) {
            Log.e("mainversion", "" + version);
            Message message = new Message();
            // The type argument is not included; only the version string goes into obj.
            message.what = 17;
            message.obj = version;
            handler.sendMessage(message);

        }

        @Override
        public void ontime(String time) {

            Message message = new Message();
            message.obj = time;
            message.what = 18;
            handler.sendMessage(message);

        }

        @Override
        public void onquantity(String quantity) {
            Log.e("Bettery", "" + quantity);

            Message message = new Message();
            message.what = 19;
            message.obj = quantity;
            handler.sendMessage(message);


        }

        @Override
        public void onfr1(int type) {
            Message message = new Message();
            message.what = 20;
            message.arg1 = type;
            handler.sendMessage(message);


        }

        @Override
        public void Onvoice(String onvoice) {


            Message message = new Message();
            message.what = 21;
            message.obj = onvoice;
            handler.sendMessage(message);

        }
    };



}
