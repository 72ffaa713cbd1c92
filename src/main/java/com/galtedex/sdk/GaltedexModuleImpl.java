/*
 * Wi-Fi provisioning for a smart speaker over BLE. startConfig checks Bluetooth support and starts
 * a scan. Each result whose name contains the keyword is parsed into the inherited moduleBean,
 * stored by upper-case MAC and reported once. connect then serializes the router credentials into
 * a header packet plus 10-byte chunks and connects. After the GATT link is up, a worker thread
 * writes the chunks one at a time, each write callback waking it for the next; once every chunk
 * has gone out, it creates the registration API. release tears down registration, scanning and the
 * BLE connection, in that order.
 */
package com.galtedex.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.galtedex.sdk.api.GaltedexRegisterApi;
import com.galtedex.sdk.bean.BleProtocolDataBean;
import com.galtedex.sdk.util.StrUtil;
import com.calsalio.basic.utils.Base64;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.bind.ble.ui.ShadowBleActivity;
import com.calsalio.bind.ble.util.BleBindUtil;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.model.BluetoothLeDeviceStore;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.mode.DataInfo;
import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.impl.BleModuleConfigFactory;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleUtil;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Queue;

/** 智慧语音硬件配网 */
public class GaltedexModuleImpl extends BleModuleConfigFactory {

    /**
     * Service UUID that connectDevice selects with withUuid once the GATT connection succeeds; the
     * characteristic below is the write target for every packet.
     */
    final String serviceUuid = "0000FFE1-0000-1000-8000-00805F9B34FB";
    final String characteristicUuid = "00002A06-0000-1000-8000-00805F9B34FB";
    /**
     * Holds the active scan callback so stopConfig and connectDevice can stop that same scan;
     * connectDevice nulls it after stopping.
     */
    private PeriodScanCallback scanCallback;

    /**
     * Devices already reported during this scan, keyed by upper-case MAC so case differences don't
     * produce duplicates; stopConfig clears it.
     */
    private Hashtable<String, ModuleBean> discoveredDevices = new Hashtable<>();

    private long timeStamp;
    /**
     * Passed to setScanTimeout; when it elapses with nothing in discoveredDevices, failure code 16
     * is reported.
     */
    static final int SCAN_PERIOD = 100 * 1000;

    private GaltedexRegisterApi registerApi;

    /**
     * Returned by getModuleId and sent as the "moduleId" extra when the Bluetooth enable screen is
     * opened.
     */
    private int moduleId = 157;
    //智慧语音设备名称关键字
    private String deviceNameKeyword = "小洲音箱";

    /**
     * Filled by setRadioCastNames from the module bean each time a scan starts; stays null if the
     * name was empty.
     */
    private String[] radioCastNames = null;

    //发送配网命令线程（支持大数据包发送）
    private Thread sendThread = null;
    //是否继续发送标志位
    private boolean sending = true;


    /**
     * The host calls this with the bean the user picked from onDeviceFound; it yields the result
     * codes of connectDevice.
     */
    @Override
    protected int connect(ModuleBean moduleBean) {
        return connectDevice(moduleBean);
    }

    @Override
    public int getInterval() {
        return 0;
    }

    /**
     * @see PermissionCheck 权限返回
     * @param resultCode
     * @param msg
     */
    @Override
    public void onBlePermissionResult(int resultCode, String msg) {
        // Code 0 means permission was granted, so scanning begins; codes 12, 14 and 15 are
        // forwarded unchanged to onFailed, and any other code is ignored.
        if (resultCode == 0) {
            startScan();
        } else if (resultCode == 14) {
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onFailed(resultCode, msg);
            }
        } else if (resultCode == 12) {
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onFailed(resultCode, msg);
            }
        } else if (resultCode == 15) {
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onFailed(resultCode, msg);
            }
        }
    }

    /**
     * The permission check runs first in all cases. It returns 0 whenever BLE is supported, even
     * when Bluetooth is off. In that case ShadowBleActivity is opened instead and no scan starts
     * here. It returns 12 only when the device has no BLE hardware.
     */
    @Override
    public int startConfig(Activity activity, Object object) {
        this.activity = activity;

        PermissionCheck.checkPermission(activity);
        if (BleUtil.isSupportBle(activity)) {
            if (BleUtil.isBleEnable(activity)) {
                ViseBluetooth.getInstance().init(activity);
                startScan();
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, ShadowBleActivity.class);
                intent.putExtra("moduleId", getModuleId());
                activity.startActivity(intent);
            }
            return 0;
        }

        Logc.debug("本机没有找到蓝牙硬件或驱动");
        return 12;
    }

    /**
     * 保存以“/”分隔的电台名称.
     *
     * @param name
     */
    private void setRadioCastNames(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // For example "News/Music" gives ["News", "Music"]; an empty or null name leaves any
        // earlier names in place.
        String[] names = name.split("/");
        if (names != null && names.length > 0)
            radioCastNames = names;
    }

    /**
     * Clearing the map first means devices found in a later scan are reported again.
     */
    @Override
    public void stopConfig() {
        Logc.e("##stopConfig ");
        discoveredDevices.clear();

        if (scanCallback != null) {
            ViseBluetooth.getInstance().stopScan(scanCallback);
        }

        ViseBluetooth.getInstance().stopLeScan();
    }

    /**
     * Registration is stopped before scanning and the connection so it can't keep working against
     * a link being torn down.
     */
    @Override
    public void release() {
        Logc.e("================release=======");

        if (registerApi != null) {
            registerApi.stop();
            registerApi = null;
        }

        stopConfig();

        ViseBluetooth.getInstance().disconnect();
        ViseBluetooth.getInstance().clear();
        resetState();
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    /**
     * Every call installs a fresh callback and store, replacing any earlier scanCallback
     * reference.
     */
    private void startScan() {
        if (moduleBean != null) {
            this.setRadioCastNames(moduleBean.getRadioCastName());
        }
        // Local to this scan and used only to log how many devices have been seen.
        final BluetoothLeDeviceStore store = new BluetoothLeDeviceStore();
        ViseBluetooth.getInstance().setScanTimeout(SCAN_PERIOD);
        scanCallback = new PeriodScanCallback() {
            @Override
            public void scanTimeout() {
                // A timeout after at least one matching device was found is silent, since the host
                // already has something to connect to.
                if (onModuleConfigListener != null && discoveredDevices.size() <= 0) {
                    Logc.debug("uu#### notifyDevice.discoverHashtable is empty");
                    onModuleConfigListener.onFailed(16, "discoverHashtable is empty");
                }
            }

            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
                if (store != null && bluetoothLeDevice != null) {
                    store.addDevice(bluetoothLeDevice);

                    handleDevice(bluetoothLeDevice);

                    if (!TextUtils.isEmpty(bluetoothLeDevice.getName())) {

                        Logc.debug("uu#### BleDevice.onDeviceFound:" + bluetoothLeDevice.getName() + "," + bluetoothLeDevice.getAddress() + " list:" + store.getDeviceList().size());
                    }
                }
            }

            @Override
            public void onScanFail(String s) {
                Logc.debug("onScanFail:" + s);
            }
        };

        ViseBluetooth.getInstance().startScan(scanCallback);
    }

    /**
     * Runs on every scan result; non-matching names are dropped before any parsing of
     * advertisement data into the bean.
     */
    private void handleDevice(BluetoothLeDevice bluetoothLeDevice) {
        if (bluetoothLeDevice == null) return;

        BelDetailBean belDetailBean = new BelDetailBean().parse(bluetoothLeDevice.getDevice(), bluetoothLeDevice.getRssi(), null);


        String devName = belDetailBean.getName();
        if (TextUtils.isEmpty(devName) || !devName.contains(deviceNameKeyword)) {
            return;
        }

        // parseData writes into the shared inherited moduleBean, so the bean stored and reported
        // is that same object.
        BleBindUtil.parseData(belDetailBean, moduleBean);

        // Only the first sighting of an address triggers onDeviceFound; repeated advertisements
        // are ignored until stopConfig clears the map.
        if (!discoveredDevices.containsKey(moduleBean.getDevMacAddr().toUpperCase())) {
            discoveredDevices.put(moduleBean.getDevMacAddr().toUpperCase(), moduleBean);
            if (onModuleConfigListener != null)
                onModuleConfigListener.onDeviceFound(moduleBean);
        }
    }


    /**
     * Returns 1 when the bean, its module or its router Wi-Fi is null, 2 when the module isn't a
     * BelDetailBean, and 0 once the connection attempt has started; the outcome arrives later
     * through the callbacks.
     */
    private int connectDevice(ModuleBean moduleBean) {

        if (moduleBean == null) {
            Logc.e("ModuleBean is null");
            return 1;
        }

        final Object module = moduleBean.getModule();
        if (module == null) {
            Logc.e("getModule is null");
            return 1;
        }

        if (module instanceof BelDetailBean) {
            final BelDetailBean belDetailBean = (BelDetailBean) module;
            // A new bind code is set on the bean before the Wi-Fi check, so it changes even when
            // the method then returns 1.
            moduleBean.setBindCode(ModuleUtil.generateRandomId());
            final WiFiBean wiFiBean = moduleBean.getRouterWiFi();
            if (wiFiBean == null) {
                Logc.e("WiFiBean is null");
                return 1;
            }


            //开始连接之前停止扫描
            if (scanCallback != null) {
                // Scanning is stopped before connecting, and the reference is dropped so a later
                // stopConfig won't stop it again.
                ViseBluetooth.getInstance().stopScan(scanCallback);
                scanCallback = null;
            }

            if (onModuleRegisterListener != null) {
                onModuleRegisterListener.onProgress(22, "dev bindding info...");
            }
            // Packets are built up front so the connect callback, possibly on another thread, only
            // has to send them.
            final Queue<DataInfo> packets = buildPackets(wiFiBean);
            final ViseBluetooth bluetooth = ViseBluetooth.getInstance();
            bluetooth.setConnectTimeout(20000);
            final IConnectCallback connectCallback = new IConnectCallback() {
                @Override
                public void onConnectSuccess(BluetoothGatt bluetoothGatt, int status) {
                    Logc.e("uu===蓝牙连接成功");
                    // Characteristic selection and sending happen only on API 18 and above; below
                    // that a successful connection sends nothing.
                    if (Build.VERSION.SDK_INT >= 18) {
                        ViseBluetooth.getInstance().withUuid(serviceUuid, characteristicUuid, null);
                        Logc.debug("uu===蓝牙准备发送数据(body) 包数:" + packets.size());

                        sendPackets(packets);
                    }
                }

                @TargetApi(18)
                @Override
                public void onConnectFailure(BleException exception) {
                    Logc.e("uu ############### 蓝牙连接失败 " + exception.getDescription());
                    // After a failure the old GATT is closed and the same callback object is
                    // reused for a new attempt, so a failed retry lands here again.
                    bluetooth.getBluetoothGatt().close();
                    bluetooth.connect(belDetailBean.getDev(), false, this);
                }

                @Override
                public void onDisconnect(String device) {
                    Logc.debug("uu############### 蓝牙断开");
                    resetState();
                }
            };
            prepareConnect();
            bluetooth.connect(belDetailBean.getDev(), false, connectCallback);

            return 0;
        } else {
            Logc.e("BelDetailBean  CASTERROR");
            return 2;
        }
    }


    /**
     * Handshake: the loop writes one packet, then sleeps indefinitely; the write callback
     * interrupts the thread to move on. An interrupt that arrives before the sleep starts leaves
     * the interrupt flag set, so sleep throws at once and the loop still advances.
     */
    private void sendPackets(final Queue<DataInfo> packets) {
        sending = true;
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Total captured before polling so progress can be logged as size minus remaining;
                // with 4 packets, the first write logs index 1.
                final int size = packets.size();
                while (!packets.isEmpty() && sending) {
                    final byte[] data = packets.poll().getData();
                    ViseBluetooth.getInstance().writeCharacteristic(data, new IBleCallback() {
                        @Override
                        public void onSuccess(Object o, int status) {
                            onWritten((BluetoothGattCharacteristic) o, status);
                        }

                        public void onWritten(BluetoothGattCharacteristic characteristic, int status) {
                            Logc.e("uu===蓝牙发送成功 包数index:" + (size - packets.size()) + ",Data length:" + data.length);
                            // Delay on the callback thread before waking the sender, spacing
                            // consecutive packets by at least 100 ms.
                            try {
                                //两个分包的时间间隔
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // wake the sending thread for the next packet
                            if (sendThread != null)
                                sendThread.interrupt();
                        }

                        @Override
                        public void onFailure(BleException exception) {
                            Logc.e("uu===蓝牙发送数据失败:" + exception.getDescription());
                            if (onModuleRegisterListener != null)
                                onModuleRegisterListener.onProgress(
                                        18,
                                        exception.getDescription());
                            // After release, sending is cleared and the sender woken so the loop
                            // exits without creating the registration API.
                            release();
                            sending = false;
                            if (sendThread != null)
                                sendThread.interrupt();
                        }
                    });
                    // wait until the write callback interrupts this thread
                    try {
                        // Long.MAX_VALUE makes this a wait that ends only through interrupt.
                        Thread.sleep(Long.MAX_VALUE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Registration starts only if every packet went out without a write failure and no
                // registration exists yet.
                if (registerApi == null && sending)
                    registerApi = new GaltedexRegisterApi(onModuleRegisterListener, moduleBean, (IHeTHttpApi) httpApi, udpSDK);
            }
        });
        sendThread.start();
    }

    /**
     * Builds the whole send queue: one "size:n" header, then the JSON in 10-byte chunks.
     */
    private Queue<DataInfo> buildPackets(WiFiBean bean) {
        // The BSSID comes from the phone's current Wi-Fi, not from the WiFiBean.
        String bssid = StrUtil.getWifiBssid(activity);
        String ssid = bean.getSsid();
        String password = bean.getPassword();

        // The SSID is Base64-encoded before going into the JSON; the password goes in as given.
        String format = Base64.encode(ssid.getBytes());
        BleProtocolDataBean messageBean = new BleProtocolDataBean(password, format, bssid);

        String data = GsonUtil.getInstance().toJson(messageBean);
        byte[] bytes = data.getBytes();

        // split the json into packets of 10 bytes, preceded by a "size:n" packet
        int length = bytes.length;
        // Chunk count rounds up: a 25-byte JSON gives yu 5 and x 3, so the header is "size:3"
        // followed by chunks of 10, 10 and 5 bytes.
        int yu = length % 10;
        int x = length / 10;
        if (yu != 0)
            x += 1;
        // The header tells the device how many data chunks follow; it is queued first and is not
        // included in x.
        String firstPacketString = "size" + ":" + x;
        Logc.debug("json数据区包数:" + x + ",firstPackage:" + firstPacketString);
        Logc.e("json length:" + length);
        byte[] firstPackage = firstPacketString.getBytes();

        Queue<DataInfo> packets = new LinkedList<>();
        DataInfo firstPacket = new DataInfo();
        firstPacket.setData(firstPackage);
        packets.add(firstPacket);

        for (int i = 0; i < x; i++) {
            // Only the last chunk is shortened, and only when the length isn't a multiple of 10; a
            // 20-byte JSON gives two full 10-byte chunks.
            byte[] b = StrUtil.copyBytes(bytes, i * 10, i == x - 1 && yu != 0 ? yu : 10);
            DataInfo packet = new DataInfo();
            packet.setData(b);
            packets.add(packet);
        }

        return packets;
    }

    /**
     * Prints the same 10-byte split applied to a fixed sample array to standard output, one line
     * per chunk; the last chunk's length is taken as yu.
     */
    public static void printPacketSplit(String[] args) {
        byte[] bytes = new byte[]{1, 2, 31, 4, 5, 6, 7, 18, 9, 10, 1, 2, 3, 41, 5, 6, 7, 81, 9, 101, 11, 2, 3, 4, 5, 6, 7, 8, 9, 110, 11, 21, 31, 4};
        int length = bytes.length;
        int yu = length % 10;
        int x = length / 10;
        if (yu != 0)
            x += 1;
        for (int i = 0; i < x; i++) {
            System.out.print(i + "==============");
            byte[] b = StrUtil.copyBytes(bytes, i * 10, i == x - 1 ? yu : 10);
            System.out.println(i + "==============" + Arrays.toString(b));
        }
    }

    private void prepareConnect() {
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object.
     */
    private Handler handler = new Handler();
    /**
     * When run, tears everything down through release and then reports failure -1 with a "ble time
     * out" exception to the register listener.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            release();
            if (onModuleRegisterListener != null)
                onModuleRegisterListener.onFailed(-1, new Exception("ble time out"));

        }
    };

    private void resetState() {
    }

}
