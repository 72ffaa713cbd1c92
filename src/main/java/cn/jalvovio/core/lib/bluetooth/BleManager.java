/*
 * Manages one Bluetooth LE health device at a time behind a singleton. initDevice or
 * initDeviceWithContext looks up a DeviceBean by numeric type, builds the DeviceInfo subclass that
 * matches the bean's key, and keeps it in deviceInfo until disconnect clears it. Scan, reconnect,
 * read, write and measurement calls are forwarded to that object. It reports back through the
 * IDeviceCallback methods here and through anonymous GATT and scan callbacks, and each report is
 * turned by notifyState into a HashMap with a "what" code and pushed to java.util.Observable
 * observers. A broadcast receiver follows adapter on/off and ACL events: bluetoothState queues a
 * scan or reconnect asked for while Bluetooth is off and replays it once the adapter is on, and
 * the static connectState keeps the code of the latest event for getState. An init method must run
 * first, because it sets the context and MMBluetooth instance that the rest of the code uses.
 */
package cn.jalvovio.core.lib.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.bean.DeviceBean;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.device.AgioSportInfo;
import cn.jalvovio.core.lib.bluetooth.device.AgioThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.BJGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteFetusSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteSPO2HInfo;
import cn.jalvovio.core.lib.bluetooth.device.QuariDorBGInfo;
import cn.jalvovio.core.lib.bluetooth.device.QuariDorBPInfoNew;
import cn.jalvovio.core.lib.bluetooth.device.QuaridorA666GBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.BodayPlusSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BodyMiniScaleInfo;
import cn.jalvovio.core.lib.bluetooth.device.BosmaThermometerSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BosmaWeightSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BraceletSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.CardioInfo;
import cn.jalvovio.core.lib.bluetooth.device.CarenovoGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.ComperFetusInfo;
import cn.jalvovio.core.lib.bluetooth.device.ComperPregnancyInfo;
import cn.jalvovio.core.lib.bluetooth.device.DeviceInfo;
import cn.jalvovio.core.lib.bluetooth.device.DiebetesPlusSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.DonghaLiteSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.DonghaSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.EzonSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.FeraceD3SdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.Filo2SportInfo;
import cn.jalvovio.core.lib.bluetooth.device.GuangjuThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.HanYouThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.HeKeSportInfo;
import cn.jalvovio.core.lib.bluetooth.device.HiBabyThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.WellaRixPregnancySdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.WellaRixSlimmingInfo;
import cn.jalvovio.core.lib.bluetooth.device.KKBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.KangTaiSPO2HSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.KangTaiSdkInfoNew;
import cn.jalvovio.core.lib.bluetooth.device.KangkangBPWInfo;
import cn.jalvovio.core.lib.bluetooth.device.KidooSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.FenvetixMeSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.LeYuThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.LeYuThermometerInfo2;
import cn.jalvovio.core.lib.bluetooth.device.LinkTopSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MCloudBodyFatSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MCloudEarSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MCloudPressureSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MCloudThermometerSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MIOSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MOSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MaiBoBoSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MiScaleInfo;
import cn.jalvovio.core.lib.bluetooth.device.MuMuBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.MuMuLSBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.MyBodydkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MyWearEcgInfo;
import cn.jalvovio.core.lib.bluetooth.device.OMLBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.OMLHBFInfo;
import cn.jalvovio.core.lib.bluetooth.device.RuiKangECGSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.SanNuoGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.SannuoBGSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.ShiXinBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.PelrerexRestOnSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.PelrerexSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.TTSHSdkInfo1;
import cn.jalvovio.core.lib.bluetooth.device.TTSHSdkInfo2;
import cn.jalvovio.core.lib.bluetooth.device.UbuntaSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.EvmeRoSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.WoLaiInfo;
import cn.jalvovio.core.lib.bluetooth.device.XiEnBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.XiMengBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.YOLSdkInfonew;
import cn.jalvovio.core.lib.bluetooth.device.YiAanGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.YiAanlBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.YuWellBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.YuwellGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.YwkSPO2HSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.Zeetion91SportInfo;
import cn.jalvovio.core.lib.bluetooth.device.Zeetion95SportInfo;
import cn.jalvovio.core.lib.bluetooth.device.ZhaoGuanSPO2HSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.ZhenshiSportSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.ZhenshiWatchesSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.ZhiZiKeJiEDGSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.ZhiZiKeJiThermometerSdkInfo;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.dorvinix.open.YCBGSdkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * 功能：蓝牙设备管理类，向观察者分发蓝牙状态、连接状态和解析出的数据
 */
public class BleManager extends Observable implements IDeviceCallback {

    /**
     * Full name of the runtime class, used as the tag for every BleLog call in this class.
     */
    public final String logTag = this.getClass().getName();

    /**
     * The single active device object. It is null before initialization, after disconnect, or when
     * the key has no implementation. Most public methods check it and then do nothing, or return
     * null or false, when it is null.
     */
    private DeviceInfo deviceInfo = null;
    /**
     * Set by init and initDeviceWithContext. initDevice, startScanTimeout, createDeviceInfo and
     * the receiver registration read it, so one of those two methods must have run first.
     */
    private Context context;
    public static boolean debugEnabled = false;
    /**
     * Static, so every DeviceInfo created here shares it. It is obtained from the application
     * context in both init methods.
     */
    private static MMBluetooth bluetooth = null;

    /**
     * 个人信息
     */
    private PersonBean person = new PersonBean();
    /**
     * SDK初始化
     */
    @Deprecated
    public boolean init(Activity activity) {
        // Stored before the support check, so initDevice and startScanTimeout have a context even
        // when this method returns false.
        this.context = activity;
        // When the package manager lacks the BLE feature, this returns false without registering
        // the receiver or fetching the MMBluetooth instance.
        if (!isBleSupported(activity)) {
            return false;
        }
        // 获取单例对象
        bluetooth = MMBluetooth.getInstance(activity.getApplicationContext());
        // 注册广播监听器
        registerStateReceiver();
        // Seeds both state fields from the adapter's current state, because the receiver only sees
        // later changes. When Bluetooth is off, STATE_OFF lets a scan or reconnect requested now
        // be queued until the on broadcast arrives.
        if (bluetooth.isBluetoothEnabled()) {
            bluetoothState = STATE_ON;
            connectState=CONNECT_STATE_IDLE;
        } else {
            bluetoothState = STATE_OFF;
            connectState=CONNECT_STATE_BLUETOOTH_OFF;
            // 开启蓝牙
            bluetooth.enableBluetooth(activity, REQUEST_CODE_BLUETOOTH_ON);
        }
        BleLog.e(logTag, " init ");
        return true;
    }



    /**
     * 当前初始化的设备类型
     */
    private int deviceType;

    /**
     * Returns 0 when BLE is unsupported and -1 when the type is unknown or its key has no
     * implementation. A bean type other than 1 or 2 comes back unchanged; for example 3 returns 3,
     * and no device object is built. Otherwise it returns 1 or 2. It uses the context from an
     * earlier init call, and unlike initDeviceWithContext it neither registers the receiver nor
     * re-reads the adapter state.
     */
    @Deprecated
    public int initDevice(int deviceType) {
        if (!isBleSupported(context)) {
            return 0;
        }
        DeviceBean deviceBean = DeviceType.getDeviceBean(deviceType);
        if (deviceBean == null) {
            return -1;//找不到对应的设备，该设备未适配或者未更新
        }
        // Only bean types 1 and 2 go on to build a device object. Any other value is returned as
        // it is, and the current device is left in place.
        if (deviceBean.getType() != 1 && deviceBean.getType() != 2) {
            return deviceBean.getType();//不是蓝牙设备
        }
        BleLog.e(logTag, " initDevice " + deviceBean.getKey() + " " + deviceType);
        // The existing object is reused only when the type is unchanged and the object still
        // exists. Otherwise the old one is released first, which also nulls deviceInfo, so
        // createDeviceInfo returns null for an unmatched key instead of the previous object.
        // deviceType is stored even when creation fails, so a retry with the same type still
        // rebuilds because deviceInfo is null.
        if (this.deviceType != deviceType || deviceInfo == null) {//切换了设备类型或者第一次初始化
            disconnect();
            deviceInfo = createDeviceInfo(deviceBean.getKey());
            this.deviceType = deviceType;
        }
        if (deviceInfo == null) {
            return -1;//找不到对应的设备，该设备未适配或者未更新
        }
        // Applied on every call, so a reused object also gets any person details set since it was
        // built.
        deviceInfo.setPerson(person);
        return deviceBean.getType();
    }

    /**
     * Has the same return codes as initDevice but takes the context itself. For Bluetooth device
     * types it registers the state receiver and re-reads the adapter state on every call, asking
     * to enable Bluetooth when it is off. For a non-Bluetooth type it disconnects the current
     * device before returning the type.
     */
    public int initDeviceWithContext(Context context, int deviceType) {
        this.context = context;
        if (!isBleSupported(context)) {
            return 0;
        }
        DeviceBean deviceBean = DeviceType.getDeviceBean(deviceType);
        if (deviceBean == null) {
            return -1;//找不到对应的设备，该设备未适配或者未更新
        }
        if (deviceBean.getType() != 1 && deviceBean.getType() != 2) {
            // After this, the forwarding methods see no device. deviceType keeps its old value, so
            // getState still answers for the previous type.
            disconnect();
            return deviceBean.getType();//不是蓝牙设备
        }
        // 注册广播监听器
        registerStateReceiver();
        //获取单例对象
        bluetooth = MMBluetooth.getInstance(context.getApplicationContext());
        // Refreshed on every call. If Bluetooth is still off, this overwrites a queued
        // STATE_RECONNECT or STATE_CONNECT with STATE_OFF, and the queued action is lost.
        if (bluetooth.isBluetoothEnabled()) {
            bluetoothState = STATE_ON;
            connectState=CONNECT_STATE_IDLE;
        } else {
            bluetoothState = STATE_OFF;
            connectState=CONNECT_STATE_BLUETOOTH_OFF;
            // 开启蓝牙
            bluetooth.enableBluetooth(context, REQUEST_CODE_BLUETOOTH_ON);
        }
        // Same reuse rule as initDevice: a new object is built only for a changed type or a
        // missing object.
        if (deviceInfo == null || this.deviceType != deviceType) {//切换了设备类型或者第一次初始化
            disconnect();
            deviceInfo = createDeviceInfo(deviceBean.getKey());
            this.deviceType = deviceType;
        }
        if (deviceInfo == null) {
            return -1;//找不到对应的设备，该设备未适配或者未更新
        }
        deviceInfo.setPerson(person);
        return deviceBean.getType();
    }

    /**
     * While this is 0, reconnect, reconnectWithView and startScanTimeout neither connect nor queue
     * anything, because they act only on STATE_OFF or STATE_ON. Only one deferred action is kept:
     * once STATE_RECONNECT or STATE_CONNECT is set, any later request matches neither branch and
     * is dropped.
     */
    private int bluetoothState = 0;//蓝牙状态，0为尚未初始化
    private static final int STATE_ON = 1;//蓝牙开启
    private static final int STATE_OFF = 2;//蓝牙关闭
    private static final int STATE_RECONNECT = 3;//蓝牙关闭时请求了重连，开启后执行
    private static final int STATE_CONNECT = 4;//蓝牙关闭时请求了扫描，开启后执行

    /**
     * 释放资源
     */
    public void release() {
        // Drops the device before unregistering. The receiver stays unregistered until an init
        // method registers it again, while the singleton, the context and the static MMBluetooth
        // are kept.
        disconnect();
        unregisterStateReceiver();
    }

    /**
     * Passed to enableBluetooth as its request code by both init methods.
     */
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1;//开启蓝牙

    /**
     * 广播接收器是否已注册
     */
    private boolean receiverRegistered = false;

    /**
     * 动态注册监听蓝牙状态
     */
    private void registerStateReceiver() {
        BleLog.e(logTag, "注册蓝牙广播接收器");
        // The flag makes registration happen once, even though initDeviceWithContext calls this on
        // every Bluetooth init. Registering through the application context matches
        // unregisterStateReceiver, which must use the same context.
        if (!receiverRegistered) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

            context.getApplicationContext().registerReceiver(stateReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * 注销广播接收器
     */
    private void unregisterStateReceiver() {
        // Skips unregistering a receiver that is not registered, since Android throws
        // IllegalArgumentException for that.
        if (receiverRegistered) {
            context.getApplicationContext().unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Everything is wrapped in a Throwable catch, so a failure in disconnect, in an
            // observer or in a replayed action is printed instead of escaping onReceive.
            try {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // ERROR is the default when the extra is missing. It matches no case, so such
                    // an intent changes nothing.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            // onBluetoothStateChanged sets connectState to
                            // CONNECT_STATE_BLUETOOTH, so OFF is assigned again after it to be
                            // the value left once Bluetooth is off.
                            connectState=CONNECT_STATE_BLUETOOTH_OFF;
                            // Setting STATE_OFF is what lets a later reconnect or scan request be
                            // queued instead of run.
                            bluetoothState = STATE_OFF;
                            BleLog.info(logTag, "STATE_OFF 手机蓝牙关闭");
                            disconnect();
                            // Observers receive what=7 with isOpen=false.
                            onStatusChanged(false);
                            connectState=CONNECT_STATE_BLUETOOTH_OFF;
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            BleLog.info(logTag, "STATE_TURNING_ON 手机蓝牙正在开启");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            // Observers hear of the adapter first. connectState is then set to 0,
                            // replacing the 7 that onStatusChanged stored.
                            onStatusChanged(true);
                            connectState=CONNECT_STATE_IDLE;
                            BleLog.info(logTag, "STATE_ON 手机蓝牙开启");
                            // 蓝牙关闭期间请求的重连或扫描，在蓝牙开启后继续执行
                            if (bluetoothState == STATE_OFF) {
                                // A plain off-to-on change with nothing queued. A bluetoothState
                                // of 0 stays 0 here.
                                bluetoothState = STATE_ON;
                            } else if (bluetoothState == STATE_RECONNECT) {
                                // Replays with a null activity and view. reconnectWithView returns
                                // early if deviceInfo was cleared while the adapter was off, and
                                // the turning-off branch below does clear it. So the replay
                                // reconnects something only if an init method built a device again
                                // in the meantime.
                                bluetoothState = STATE_ON;
                                try {
                                    reconnectWithView(null, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }  else if (bluetoothState == STATE_CONNECT) {
                                // Reuses the timeout stored by the request that queued the scan.
                                // For example, startScanTimeout(30000) while off sets
                                // STATE_CONNECT and connectTimeout to 30000. On this broadcast,
                                // startScanTimeout(30000) runs again and also resets scanState to
                                // 1.
                                bluetoothState = STATE_ON;
                                try {
                                    startScanTimeout(connectTimeout);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            BleLog.info(logTag, "STATE_TURNING_OFF 手机蓝牙正在关闭");
                            // The device is already dropped during turning-off, before STATE_OFF
                            // arrives.
                            disconnect();
                            break;
                    }
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    // 0 is set first, but onConnectionChanged then overwrites it with 5. So after
                    // an ACL disconnect, getState reports 5, not 0.
                    connectState=CONNECT_STATE_IDLE;
                    onConnectionChanged(false);
                    disconnect();
                } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                    // Only notifies observers (what=5, isConnected=true), and connectState becomes
                    // 5 as well.
                    onConnectionChanged(true);
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
                    // connectState is not set to 0 first here, unlike the ACL_DISCONNECTED branch,
                    // but it ends at 5 either way.
                    onConnectionChanged(false);
                    disconnect();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    //所有设备状态
    public final int CONNECT_STATE_SUCCESS=1;//连接成功
    /**
     * These codes, with the others in this group, are both the "what" value observers receive and
     * the values stored in connectState. They are instance fields, so outside code reads them
     * through getInstance().
     */
    public final int CONNECT_STATE_SERVICE_DISCOVERED=2;//发现服务
    public final int CONNECT_STATE_FAILURE=3;//连接失败
    public final int CONNECT_STATE_SCAN=4;//扫描到设备
    public final int CONNECT_STATE_DISCONNECT=5;//连接状态改变
    public final int CONNECT_STATE_PARSEDATA=6;//解析出的数据
    public final int CONNECT_STATE_BLUETOOTH=7;//蓝牙状态改变
    public final int CONNECT_STATE_FILTER_DEVICE=8;//扫描到过滤的设备
    public final int CONNECT_STATE_OTHER=9;//其他

    /**
     * Only its initial value and startScanTimeout set it to 1, and stopScan sets 0. The reconnect
     * scan callbacks forward a single result and then set 0, so later reconnects forward no scan
     * results until startScanTimeout runs again.
     */
    private int scanState = 1;//1为接收扫描结果，0为停止接收

    /**
     * 判断设备连接状态
     * @param deviceType 设备ID
     */
    public int getState(int deviceType) {
        // Answers only for the type last initialized; any other id gets -2 even if that device is
        // connected. The value is the code of the latest event, for example 6 after parsed data
        // arrives, rather than a plain connected flag.
        if(this.deviceType==deviceType){//同一种设备
            return connectState;
        }
        return -2;//无效设备
    }

    /**
     * Static, while the codes it holds are instance constants. It stays at -2 until an init method
     * sets 0 (adapter on) or -1 (adapter off). A connect then moves it to 10, and events move it
     * to 1, 2, 3, 5, 6 or 7.
     */
    private static int connectState=-2;//-2为无效设备
    //蓝牙关闭
    public final int CONNECT_STATE_BLUETOOTH_OFF=-1;
    //蓝牙开启，未连接
    public final int CONNECT_STATE_IDLE=0;
    //连接中
    public final int CONNECT_STATE_CONNECTING=10;
    /**
     * 设置用户的性别、身高、名字、年龄等信息
     */
    public void setPersonInfo(int sex, int height, String name, int age, int style) {
        person.setSex(sex);
        person.setHeight(height);
        person.setName(name);
        person.setAge(age);
        person.setStyle(style);
        // Pushes the shared PersonBean to the current device. A device built later gets it from
        // the init methods instead.
        if (deviceInfo != null) {
            deviceInfo.setPerson(person);
        }
    }

    /**
     * 设置DeviceInfo的状态
     */
    public void setDeviceSetting(int newState) {
        // Has no effect without a current device. What the value means is decided by the
        // DeviceInfo subclass.
        if (deviceInfo != null) {
            deviceInfo.setState(newState);
        }
    }

    /**
     * 断开蓝牙设备的连接
     */
    public void disconnect() {
        // Runs release, then disconnect, then drops the reference. Nulling it is what makes the
        // next init build a fresh object and turns most forwarding methods into no-ops.
        if (deviceInfo != null) {
            deviceInfo.release();
            deviceInfo.disconnect();
            deviceInfo = null;
        }
    }

    /**
     * Maps a bean key to a DeviceInfo subclass built with the current context and the shared
     * MMBluetooth, storing it in deviceInfo as well as returning it. Keys match exactly and
     * case-sensitively, except the one key compared with equalsIgnoreCase. Several keys share one
     * class. A key whose branch is empty, or one matching nothing, leaves deviceInfo untouched;
     * callers disconnect first, so such a key yields null and the init method reports -1.
     */
    private DeviceInfo createDeviceInfo(String key) {
        BleLog.e(logTag, " getDeviceInfo ===== " + key);
        if (key.equals("XIAOMI_WEIGHT")) {
            deviceInfo = new MiScaleInfo(context, bluetooth);
        } else if (key.equals("AIGO")) {
            deviceInfo = new AgioSportInfo(context, bluetooth);
        } else if (key.equals("MYBODY")) {
            deviceInfo = new BodyMiniScaleInfo(context, bluetooth);
        } else if (key.equals("MIO_LINK") || key.equals("MIO_FUSE") || key.equals("MIO_ALPHA2")) {
            deviceInfo = new MIOSdkInfo(context, bluetooth);
        } else if (key.equals("UBUNTA")) {
            deviceInfo = new UbuntaSdkInfo(context, bluetooth);
        } else if (key.equals("BAOLAITE_TIWENJI")) {
            deviceInfo = new BaolaiteInfo(context, bluetooth);
        } else if (key.equals("BAOLAITE_BLOOD")) {
            deviceInfo = new BaolaiteBPInfo(context, bluetooth);
        } else if (key.equals("YUWELL_BLOODGLUCOSE")) {
            deviceInfo = new YuwellGlucoseInfo(context, bluetooth);
        } else if (key.equals("YUWELL_BP")) {
            deviceInfo = new YuWellBPInfo(context, bluetooth);
        } else if (key.equals("MUMU_BP")) {
            deviceInfo = new MuMuBPInfo(context, bluetooth);
        } else if (key.equals("QUARIDOR_BGM")) {
            deviceInfo = new QuariDorBGInfo(context, bluetooth);
        } else if (key.equals("QUARIDOR_BPM")) {
            deviceInfo = new QuariDorBPInfoNew(context, bluetooth);
        } else if (key.equals("SANNUO_BLOODGLUCOSE")) {
            deviceInfo = new SanNuoGlucoseInfo(context, bluetooth);
        } else if (key.equals("MO_SCALE")) {
            deviceInfo = new MOSdkInfo(context, bluetooth);
        } else if (key.equals("GJTX_BLUETOOTH")) {
            deviceInfo = new GuangjuThermometerInfo(context, bluetooth);
        } else if (key.equals("HANYOU_BLUETOOTH")) {
            deviceInfo = new HanYouThermometerInfo(context, bluetooth);
        } else if (key.equals("AIGO_TEMP")) {
            deviceInfo = new AgioThermometerInfo(context, bluetooth);
        }else if (key.equals("HEKE_SPORT")) {
            deviceInfo = new HeKeSportInfo(context, bluetooth);
        }else if (key.equals("LINK_TOP")) {
            deviceInfo = new LinkTopSdkInfo(context, bluetooth);
        }else if (key.equals("WOQI_SPORT")) {
            // 暂不支持该设备
        }else if (key.equals("KIDOO_TEMPERATURE")) {
            deviceInfo = new KidooSdkInfo(context, bluetooth);
        }else if (key.equals("AIGO_BLOODGLUCOSE")||key.equals("THREESEVEN_BLUETOOTH")) {
            // 暂不支持该设备
        }else if (key.equals("XIMENG_BLOODPRESS")) {
            deviceInfo = new XiMengBPInfo(context, bluetooth);
        }else if (key.equalsIgnoreCase("KANGK_BLUETOOTH")) {
            deviceInfo = new KKBPInfo(context, bluetooth);
        }else if (key.equals("CARENOVO_BLOODGLUCOSE")) {
            deviceInfo=new CarenovoGlucoseInfo(context, bluetooth);
        }else if(key.equals("MAIBOBO_BLOODGLUCOSE")){
            deviceInfo=new MaiBoBoSdkInfo(context, bluetooth);
        }else if(key.equals("KANGTAI_BLOODPRESS")){
            deviceInfo=new KangTaiSdkInfoNew(context, bluetooth);
        }else if(key.equals("TANGPLUS_CODE")){
            deviceInfo=new DiebetesPlusSdkInfo(context, bluetooth);
        }else if(key.equals("BAIJIE_BLOODGLUCOSE")){
            deviceInfo=new BJGlucoseInfo(context, bluetooth);
        }else if(key.equals("BIOLIGHT_OXIMETER")){
            deviceInfo=new BaolaiteSPO2HInfo(context, bluetooth);
        }else if(key.equals("FENVETIX_BAND")){
            deviceInfo=new FenvetixMeSdkInfo(context, bluetooth);
        }else if(key.equals("YIAN_BLUETOOTH_BLOODPRESS")){
            deviceInfo=new YiAanlBPInfo(context, bluetooth);
        }else if(key.equals("YIAN_BLUETOOTH_BLOODGLUCOSE")){
            deviceInfo=new YiAanGlucoseInfo(context, bluetooth);
        }else if(key.equals("LEYU_CHILD_THERMOMETER")){
            deviceInfo=new LeYuThermometerInfo(context, bluetooth);
        }else if(key.equals("KANGTAI_OXIMETER")){
            deviceInfo=new KangTaiSPO2HSdkInfo(context, bluetooth);
        }else if(key.equals("SHUQITONG_OXIMETER_BLUETOOTH")){
            deviceInfo=new YwkSPO2HSdkInfo(context, bluetooth);
        }else if(key.equals("TONGFANG_SCALE_BLUETOOTH")){
            deviceInfo=new MyBodydkInfo(context, bluetooth);
        }else if(key.equals("YUNKANGBAO_SCALE_BLUETOOTH")){
            deviceInfo=new YOLSdkInfonew(context, bluetooth);
        }else if(key.equals("BOGUAN_THERMOMETER_BLUETOOTH")){
            deviceInfo=new BosmaThermometerSdkInfo(context, bluetooth);
        }else if(key.equals("BOGUAN_SCALE_BLUETOOTH")){
            deviceInfo=new BosmaWeightSdkInfo(context, bluetooth);
        }else if(key.equals("AIAOLE_A666B_BLUETOOTH")){
            deviceInfo=new QuaridorA666GBPInfo(context, bluetooth);
        }else if(key.equals("LEYU2_THERMOMETER_BLUETOOTH")){
            deviceInfo=new LeYuThermometerInfo2(context, bluetooth);
        }else if(key.equals("JINGHONG_FILO1")){
            deviceInfo=new TTSHSdkInfo1(context, bluetooth);
        }else if(key.equals("JINGHONG_FILO2")){
            deviceInfo=new TTSHSdkInfo2(context, bluetooth);
        }else if(key.equals("FEIBITE_CK11S_BT")){
            deviceInfo=new BraceletSdkInfo(context, bluetooth);
        }else if(key.equals("FEIBITE_CK12_BT")){
            deviceInfo=new BraceletSdkInfo(context, bluetooth);
        }else if(key.equals("FEIBITE_CK13_BT")){
            deviceInfo=new BraceletSdkInfo(context, bluetooth);
        }else if(key.equals("MUMU_BLOODPRESS_BT")){
            deviceInfo=new MuMuLSBPInfo(context, bluetooth);
        }else if(key.equals("YICHENG_BLOODGLUCOSE_BT")){
            deviceInfo=new YCBGSdkInfo(context, bluetooth);
        }else if(key.equals("PELREREX_DOT")){
            deviceInfo=new PelrerexSdkInfo(context, bluetooth);
        }else if(key.equals("XUNZHI_M95")){
            deviceInfo=new Zeetion95SportInfo(context, bluetooth);
        }else if(key.equals("XUNZHI_M91")){
            deviceInfo=new Zeetion91SportInfo(context, bluetooth);
        }else if(key.equals("PELREREX_REST_ON")){
            deviceInfo=new PelrerexRestOnSdkInfo(context, bluetooth);
        }else if(key.equals("DONGHA_BAND_BT")){
            deviceInfo=new DonghaSdkInfo(context, bluetooth);
        }else if(key.equals("OMRON_BP_BT")){
            deviceInfo=new OMLBPInfo(context, bluetooth);
        }else if(key.equals("DORTANO_AIR_BG_BT")){
            deviceInfo=new SannuoBGSdkInfo(context, bluetooth);
        }else if(key.equals("COMPER_TEMP_BT")){
            deviceInfo=new ComperPregnancyInfo(context, bluetooth);
        }else if(key.equals("WELLARIX_TEMP_BT")){
            deviceInfo=new HiBabyThermometerInfo(context, bluetooth);
        }else if(key.equals("WELLARIX_SCALES_BT")){
            deviceInfo=new WellaRixSlimmingInfo(context, bluetooth);
        }else if(key.equals("ZHAOGUAN_BO_BT")){
            deviceInfo=new ZhaoGuanSPO2HSdkInfo(context, bluetooth);
        }else if(key.equals("BODY_CLOTH_BT")){
            deviceInfo=new BodayPlusSdkInfo(context, bluetooth);
        }else if(key.equals("BIOLIGHT_FETAL_HR_BT")){
            deviceInfo=new BaolaiteFetusSdkInfo(context, bluetooth);
        }else if(key.equals("WELLARIX_PREG_TEMP_BT")){
            deviceInfo=new WellaRixPregnancySdkInfo(context, bluetooth);
        }else if(key.equals("COMPER_FETAL_HR_BT")){
            deviceInfo=new ComperFetusInfo(context, bluetooth);
        }else if(key.equals("DONGHUA_POM_BAND_BT")){
            deviceInfo=new DonghaSdkInfo(context, bluetooth);
        }else if(key.equals("DONGHA_DH115LITE_BAND_BT")){
            deviceInfo=new DonghaSdkInfo(context, bluetooth);
        }else if(key.equals("EZON_INFO")){
            deviceInfo=new EzonSdkInfo(context, bluetooth);
        }else if(key.equals("FERACE_BT")){
            deviceInfo=new FeraceD3SdkInfo(context, bluetooth);
        }else if(key.equals("BOZLUN_BT")){
            deviceInfo=new EvmeRoSdkInfo(context, bluetooth);
        }else if(key.equals("SKMEI_BT")){
            deviceInfo=new DonghaLiteSdkInfo(context, bluetooth);
        }else if(key.equals("KAPAQI_THERMOMETER_BT")){
            deviceInfo=new ZhiZiKeJiThermometerSdkInfo(context, bluetooth);
        }else if(key.equals("KAPAQI_ECG_BT")){
            deviceInfo=new ZhiZiKeJiEDGSdkInfo(context, bluetooth);
        }else if(key.equals("RUIKANG_ECG_BT")){
            deviceInfo=new RuiKangECGSdkInfo(context, bluetooth);
        }else if(key.equals("BOZLUN_BT_B30")){
            deviceInfo=new EvmeRoSdkInfo(context, bluetooth);
        }else if(key.equals("FILO2_BT")){
            deviceInfo=new Filo2SportInfo(context, bluetooth);
        }else if(key.equals("FERACE_BT")){
            deviceInfo=new FeraceD3SdkInfo(context, bluetooth);
        }else if(key.equals("EZONE_INFO")){
            deviceInfo=new EzonSdkInfo(context, bluetooth);
        }else if(key.equals("MCLOUD_BP")){
            deviceInfo=new MCloudPressureSdkInfo(context, bluetooth);
        }else if(key.equals("AIQIANGUA_API")){
            deviceInfo=new EzonSdkInfo(context, bluetooth);
        }else if(key.equals("MCLOUD_EAR_TEMP")){
            deviceInfo=new MCloudEarSdkInfo(context, bluetooth);
        }else if(key.equals("MCLOUD_WEIGHT")){
            deviceInfo=new MCloudBodyFatSdkInfo(context, bluetooth);
        }else if(key.equals("MCLOUD_TEMP")){
            deviceInfo=new MCloudThermometerSdkInfo(context, bluetooth);
        }else if(key.equals("MCLOUD_OXY")){
            deviceInfo=new EzonSdkInfo(context, bluetooth);
        }else if(key.equals("ZHENSHI_SPORT")){
            deviceInfo=new ZhenshiSportSdkInfo(context, bluetooth);
        }else if(key.equals("ZHENSHI_WATCH")){
            deviceInfo=new ZhenshiWatchesSdkInfo(context, bluetooth);
        }else if(key.equals("MCLOUD_ECG")){
            // 暂不支持该设备
        }else if(key.equals("MCLOUD_FETAL")){
            // 暂不支持该设备
        }else if(key.equals("XIEN_BG")){
            deviceInfo=new XiEnBPInfo(context, bluetooth);
        }else if(key.equals("KANGK_BPW1")){
            deviceInfo=new KangkangBPWInfo(context, bluetooth);
        }else if(key.equals("SHIXIN_BP")){
            deviceInfo=new ShiXinBPInfo(context, bluetooth);
        }else if(key.equals("OMRON_HBF_219T")){
            deviceInfo=new OMLHBFInfo(context, bluetooth);
        }else if(key.equals("YUWELL_590")){
            deviceInfo=new YuwellGlucoseInfo(context, bluetooth);
        }else if(key.equals("MYWEAR_ECG")){
            deviceInfo=new MyWearEcgInfo(context, bluetooth);
        }else if(key.equals("WOLAI_WEIGHT")||key.equals("FG223LB")||key.equals("WOLAI_FG265URB")){
            deviceInfo=new WoLaiInfo(context, bluetooth);
        }else if(key.equals("CARDIO_BF")){
            deviceInfo=new CardioInfo(context, bluetooth);
        }
        // Returns the field, not a local, so the result is whatever deviceInfo holds after the
        // chain.
        return deviceInfo;
    }

    /**
     * 获取设备名称列表
     */
    public ArrayList<String> getDataList() {
        // Returns null, not an empty list, when no device exists.
        if (deviceInfo == null) {
            return null;
        } else {
            return deviceInfo.getDeviceNames();
        }
    }

    /**
     * 添加设备名称
     */
    public void sendCommand(String data) {
        // Ignored when no device exists, so names must be added after an init method has built
        // one.
        if (deviceInfo == null) {
            return;
        } else {
            deviceInfo.addDeviceName(data);
        }
    }

    /**
     * 添加设备名称并设置设备MAC地址
     */
    public void sendCommandWithParam(String name, String data) {
        if (deviceInfo == null) {
            return;
        } else {
            // Adds the name and sets the MAC, in that order, on the same device object.
            deviceInfo.addDeviceName(name);
            deviceInfo.setDeviceMac(data);
        }
    }

    /**
     * 设置设备MAC地址
     */
    public void configure(String name) {
        if (deviceInfo == null) {
            return;
        } else {

            deviceInfo.setDeviceMac(name);
        }
    }

    /**
     * 获取设备地址
     */
    public String getDeviceModel() {
        // Returns null when no device exists; otherwise it returns the device object's own
        // address.
        return  deviceInfo==null?null: deviceInfo.getDeviceAddress();
    }

    /**
     * 获取扫描到的BluetoothDevice
     */
    public BluetoothDevice getBluetoothDevice() {
        return deviceInfo==null?null: deviceInfo.getBluetoothDevice();
    }

    /**
     * 设置BluetoothDevice
     */
    public void setBluetoothDevice(BluetoothDevice name) {
        if (deviceInfo == null) {
            return;
        } else {

            deviceInfo.setBluetoothDevice(name);
        }
    }

    /**
     * 判断蓝牙设备连接状态
     */
    public boolean isDeviceConnected() {
        // Returns false both when no device exists and when the device reports it is not
        // connected.
        return deviceInfo==null?false: deviceInfo.isConnected();
    }

    /**
     * 判断设备可用状态，与连接状态相同
     */
    public boolean isDeviceAvailable() {
        // Same expression as isDeviceConnected, so the two always agree.
        return deviceInfo==null?false: deviceInfo.isConnected();
    }

    /**
     * 设置设备MAC地址后重连蓝牙设备
     */
    public void sendCommandAndReconnect(String name, Activity activity, View view) {
        // Calls deviceInfo with no null check, so an init method must have built a device first.
        deviceInfo.setDeviceMac(name);
        reconnectWithView(activity, view);
    }

    /**
     * 设置设备MAC地址后重连蓝牙设备（不传入activity）
     */
    public void sendCommandAndSync(String name) {
        // Same precondition as sendCommandAndReconnect. The reconnect goes through connect3, which
        // takes no activity or view.
        deviceInfo.setDeviceMac(name);
        reconnect();
    }

    public void startDevice(Activity activity, View view) {
        // Needs a built device; hands the activity and view straight to it.
        deviceInfo.onViewAttached(activity, view);
    }

    /**
     * 传入activity和view进行重连；蓝牙未开启时，待蓝牙开启后再重连
     */
    public void reconnectWithView(Activity activity, View view) {

        BleLog.e(logTag, "尝试重连(deviceInfo)：" + deviceInfo);
        if (deviceInfo == null) {
            return;
        }
        BleLog.e(logTag, "蓝牙状态：" + (bluetoothState == STATE_OFF ? "未开启" : " 开启中，进行重连"));

        // With Bluetooth off, the request is only remembered as STATE_RECONNECT, and the receiver
        // replays it with a null activity and view. In states other than on or off, nothing
        // happens.
        if (bluetoothState == STATE_OFF) {//重连时，蓝牙关闭
            bluetoothState = STATE_RECONNECT;
        } else if (bluetoothState == STATE_ON) {//重连时，蓝牙开启
            // 10 is stored before connect2 runs, so getState reports it until a callback replaces
            // it.
            connectState=CONNECT_STATE_CONNECTING;
            // connect2 receives a GATT callback, a scan callback and the UI objects. Each callback
            // turns its event into an observer notification.
            deviceInfo.connect2(new MMBleGattCallback() {
                @Override
                public void onGattStatus(BluetoothGatt gatt, int status) {
                    BleLog.e(logTag,"onConnectSuccess "+status);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("status", status);
                    // Observers are notified before connectState is updated, and Observable calls
                    // them on this same thread. So getState inside an observer still returns the
                    // previous code, 10 here.
                    notifyState(CONNECT_STATE_SUCCESS,map);
                    connectState=CONNECT_STATE_SUCCESS;
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    BleLog.e(logTag,"onServicesDiscovered "+status);

                    // Reading starts only once services are found, with this manager as the
                    // IDeviceCallback, so parsed values arrive in onDataReceived. The null check
                    // covers a disconnect between connect and discovery.
                    if (deviceInfo != null) {
                        deviceInfo.startRead(BleManager.this);
                    }
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("status", status);
                    notifyState(CONNECT_STATE_SERVICE_DISCOVERED,map);
                    connectState=CONNECT_STATE_SERVICE_DISCOVERED;
                }

                @Override
                public void onError(BleException exception) {
                    BleLog.e(logTag, "onConnectFailure " + exception);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // The exception object itself goes to observers under the BleException key.
                    map.put("BleException", exception);
                    notifyState(CONNECT_STATE_FAILURE,map);
                    connectState=CONNECT_STATE_FAILURE;
                }
            }, new IScanCallback() {
                @Override
                public void onDeviceFound(HashMap map) {

                    // scanState is shared by both scan callbacks: whichever of onDeviceFound or
                    // onScanComplete comes first is forwarded and clears it, so the other is
                    // dropped.
                    if (scanState == 1) {
                        scanState = 0;
                        BleLog.e(logTag, "onScanResult " + map.toString());

                        HashMap<String, Object> map1 = new HashMap<String, Object>();
                        map1.put("result", map);
                        notifyState(CONNECT_STATE_SCAN,map1);
                    }
                }

                @Override
                public void onScanComplete(HashMap map) {

                    if (scanState == 1) {

                        scanState = 0;
                        BleLog.e(logTag, "onScanResult " + map.toString());

                        HashMap<String, Object> map1 = new HashMap<String, Object>();
                        map1.put("result", map);
                        // A completed scan is reported as what=8, with the callback's map under
                        // result.
                        notifyState(CONNECT_STATE_FILTER_DEVICE,map1);
                    }
                }
            }, activity, view);
        }
    }

    /**
     * 在没有activity的情况下进行蓝牙设备的重连
     */
    public void reconnect() {
        BleLog.e(logTag, "尝试重连(deviceInfo)：" + deviceInfo);
        if (deviceInfo == null) {
            return;
        }
        BleLog.e(logTag, "蓝牙状态：" + (bluetoothState == STATE_OFF ? "未开启" : " 开启中，进行重连"));

        // Same deferral rule as reconnectWithView, but a queued reconnect is always replayed
        // through reconnectWithView, not this method.
        if (bluetoothState == STATE_OFF) {//重连时，蓝牙关闭
            bluetoothState = STATE_RECONNECT;
        } else if (bluetoothState == STATE_ON) {//重连时，蓝牙开启
            connectState=CONNECT_STATE_CONNECTING;
            // connect3 gets the same callbacks as connect2 but no activity or view, so observers
            // see the same codes from both paths.
            deviceInfo.connect3(new MMBleGattCallback() {
                @Override
                public void onGattStatus(BluetoothGatt gatt, int status) {
                    BleLog.e(logTag,"onConnectSuccess "+status);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("status", status);
                    notifyState(CONNECT_STATE_SUCCESS,map);
                    connectState=CONNECT_STATE_SUCCESS;
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    BleLog.e(logTag,"onServicesDiscovered "+status);

                    // As in reconnectWithView, reading starts only once services exist and a
                    // device is still held.
                    if (deviceInfo != null) {
                        deviceInfo.startRead(BleManager.this);
                    }
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("status", status);
                    notifyState(CONNECT_STATE_SERVICE_DISCOVERED,map);
                    connectState=CONNECT_STATE_SERVICE_DISCOVERED;
                }

                @Override
                public void onError(BleException exception) {
                    BleLog.e(logTag, "onConnectFailure " + exception);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("BleException", exception);
                    notifyState(CONNECT_STATE_FAILURE,map);
                    connectState=CONNECT_STATE_FAILURE;
                }
            }, new IScanCallback() {
                @Override
                public void onDeviceFound(HashMap map) {

                    if (scanState == 1) {
                        scanState = 0;
                        BleLog.e(logTag, "onScanResult " + map.toString());

                        HashMap<String, Object> map1 = new HashMap<String, Object>();
                        map1.put("result", map);
                        notifyState(CONNECT_STATE_SCAN,map1);
                    }
                }

                @Override
                public void onScanComplete(HashMap map) {

                    if (scanState == 1) {

                        scanState = 0;
                        BleLog.e(logTag, "onScanResult " + map.toString());

                        HashMap<String, Object> map1 = new HashMap<String, Object>();
                        map1.put("result", map);
                        notifyState(CONNECT_STATE_FILTER_DEVICE,map1);
                    }
                }
            });
        }
    }


    public void stopScan() {
        // Clearing scanState first stops the manager from forwarding further found devices. The
        // device's own stopScan runs only when a device exists.
        scanState = 0;
        if(deviceInfo != null) {
            deviceInfo.stopScan();
        }
    }

    /**
     * 开始测量数据
     */
    public void startMeasure() {
        if(deviceInfo != null) {
            // Measurement starts by resetting the device; without a device this does nothing.
            deviceInfo.onReset();
        }
    }

    /**
     * 结束测量
     */
    public void stopMeasure() {
        if(deviceInfo != null) {
            // Without a device this does nothing.
            deviceInfo.onStop();
        }
    }

    /**
     * 扫描蓝牙设备
     */
    public boolean startScan() {

        // 10 * 1000 = 10000, the same value connectTimeout starts with.
        return startScanTimeout(10 * 1000);
    }

    /**
     * The last timeout given to startScanTimeout, kept so a scan queued while Bluetooth is off is
     * replayed with the same value.
     */
    private long connectTimeout = 10 * 1000;

    /**
     * 调用该方法进行计时扫描
     */
    public boolean startScanTimeout(long scanTimeout) {
        // Set before the support check, so even a call that returns false turns forwarding of
        // found devices back on.
        scanState = 1;
        // Returns false only when BLE is unsupported. Every other path returns true, including a
        // queued scan, a missing device and bluetoothState still at 0.
        if (!isBleSupported(context)) {
            return false;
        }
        connectTimeout = scanTimeout;
        BleLog.e(logTag, "connectDevice 2");
        // With Bluetooth off, the scan is queued as STATE_CONNECT. If a reconnect is already
        // queued, this call does nothing.
        if (bluetoothState == STATE_OFF) {//开始连接时，蓝牙关闭
            bluetoothState = STATE_CONNECT;
        } else if (bluetoothState == STATE_ON) {//开始连接时，蓝牙开启
            if(deviceInfo != null) {
                deviceInfo.scan(new IScanCallback() {
                    @Override
                    public void onDeviceFound(HashMap map) {

                        // Unlike the reconnect callbacks, scanState is left at 1 here, so every
                        // found device is forwarded until stopScan.
                        if (scanState == 1) {
                            BleLog.e(logTag, "onScanResult " + map.toString());

                            HashMap<String, Object> map1 = new HashMap<String, Object>();
                            map1.put("result", map);
                            notifyState(CONNECT_STATE_SCAN,map1);
                        }
                    }

                    @Override
                    public void onScanComplete(HashMap map) {

                        // Completion does not check scanState, so it is forwarded even after
                        // stopScan.
                        HashMap<String, Object> map1 = new HashMap<String, Object>();
                        map1.put("result", map);
                        notifyState(CONNECT_STATE_FILTER_DEVICE,map1);
                    }
                }, scanTimeout);
            }
        }
        return true;
    }

    public void sendData(byte[] uuids) {
        if(deviceInfo != null) {
            // This and the forwarders below pass this manager and their arguments to one
            // DeviceInfo method each, and do nothing when no device exists. To see what each one
            // does, read the DeviceInfo method it calls.
            deviceInfo.startWrite(this, uuids);
        }
    }

    public void sendDataWithParams(String param1, String param2, byte[] params) {
        if(deviceInfo != null) {
            // The two strings and the bytes are passed unchanged; their meaning is decided by the
            // DeviceInfo subclass.
            deviceInfo.writeCharacteristic(this, param1, param2, params);
        }
    }

    public void writeData(byte[] uuids) {
        if(deviceInfo != null) {
            deviceInfo.stopWrite(this, uuids);
        }
    }

    public void sendDataWithTwoParams(String param1, String param2, String param3, byte[] params) {
        if(deviceInfo != null) {
            // Passes three strings and the bytes unchanged to writeDescriptor.
            deviceInfo.writeDescriptor(this, param1, param2, param3, params);
        }
    }

    public void readData() {
        if(deviceInfo != null) {
            deviceInfo.stopRead(this);
        }
    }

    public void writeCommand(String param1, String param2) {
        if(deviceInfo != null) {
            // Passes both strings unchanged to readCharacteristic.
            deviceInfo.readCharacteristic(this, param1, param2);
        }
    }

    public void syncData() {
        if(deviceInfo != null) {
            deviceInfo.stopRead(this);
        }
    }

    public void sendRequest(String param1, String param2, String param3) {
        if(deviceInfo != null) {
            // Passes three strings unchanged to readDescriptor.
            deviceInfo.readDescriptor(this, param1, param2, param3);
        }
    }

    public void startListening() {
        if(deviceInfo != null) {
            deviceInfo.stopNotify(this);
        }
    }

    public void writeParam(String param1, String param2) {
        if(deviceInfo != null) {
            // Passes both strings unchanged to postEnableNotification.
            deviceInfo.postEnableNotification(this, param1, param2);
        }
    }

    public void stopListening() {
        if(deviceInfo != null) {
            deviceInfo.startIndicate(this);
        }
    }

    public void writeRequest(String param1, String param2, String param3) {
        if(deviceInfo != null) {
            // Passes three strings unchanged to postEnableDescriptorNotification.
            deviceInfo.postEnableDescriptorNotification(this, param1, param2, param3);
        }
    }

    public void sendCode(int code) {
        if(deviceInfo != null) {
            // Hands the caller's code to the device's dispatchFailure, with this manager as its
            // callback.
            deviceInfo.dispatchFailure(this, code);
        }
    }
    /**
     * 检测设备类型是否支持蓝牙4.0
     */
    private boolean isBleSupported(Context context) {
        // Without the BLE system feature, the init methods and startScanTimeout return early.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards. The private
     * constructor makes this the only way to get one.
     */
    public static BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    private static BleManager instance;

    private BleManager() {
    }

    @Override
    public void onStatusChanged(boolean state) {
        // Sends what=7 with isOpen and then stores 7. The receiver overwrites that value right
        // after this call in both its on and off branches.
        BleLog.e(logTag, "bluetoothStateCallback " + state);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("isOpen", state);

        notifyState(CONNECT_STATE_BLUETOOTH,map);
        connectState=CONNECT_STATE_BLUETOOTH;
    }

    @Override
    public void onConnectionChanged(boolean state) {
        // Connect and disconnect share code 5, so observers must read isConnected to tell them
        // apart.
        BleLog.e(logTag, "connectStateCallback " + state);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("isConnected", state);

        notifyState(CONNECT_STATE_DISCONNECT,map);//连接状态改变
        connectState=CONNECT_STATE_DISCONNECT;
    }

    @Override
    public void onResult(int callbackId, Object resultData) {
        // Passes device results through as what=9 with code and msg, and leaves connectState
        // unchanged.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("code", callbackId);
        map.put("msg", resultData);
        notifyState(CONNECT_STATE_OTHER,map);
    }

    @Override
    public void onDataReceived(int uuidType, String dataValue, boolean isValid) {
        BleLog.e(logTag, "onParseCallback " + uuidType + "  " + dataValue + "  " + isValid);
        // TextUtils.isEmpty also covers null, so a null or empty value is dropped without
        // notifying observers or changing connectState.
        if (TextUtils.isEmpty(dataValue)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("UUID_TYPE", uuidType);
        map.put("dataValue", dataValue);
        map.put("isValid", isValid);

        // Observers get what=6 carrying UUID_TYPE, dataValue and isValid.
        notifyState(CONNECT_STATE_PARSEDATA,map);
        connectState=CONNECT_STATE_PARSEDATA;
    }

    /**
     * Copies the caller's map and adds the code under "what", replacing any "what" key already in
     * it, then notifies every observer with the copy. setChanged must come first, because
     * Observable's notifyObservers does nothing unless the changed flag is set, and it clears the
     * flag after notifying. For example, notifyState(6, a map with dataValue) delivers a map
     * holding dataValue plus what=6.
     */
    private void notifyState(int state, HashMap<String, Object> map) {
        setChanged();
        HashMap<String,Object> resultMap=new HashMap<String, Object>();
        resultMap.putAll(map);
        resultMap.put("what", state);
        notifyObservers(resultMap);
    }
}
