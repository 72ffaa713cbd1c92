/*
 * Fits a vendor band SDK to the DeviceInfo contract: the SDK, not GATT characteristics, does the
 * scanning, connecting and measuring. scan and connect2 both start an SDK scan through
 * scanDevices, and a timeout StopRunnable on the shared handler guards it. In connect mode the
 * scan looks for the configured name and MAC, takes a PIN from the serial number and connects. The
 * PIN is sent from a delayed handler message. Once the PIN is accepted, the connection is reported
 * to gattCallback and measuring starts. Measurement and sport data become JSON and go to whichever
 * IDeviceCallback a start or stop method last stored.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.icaretech.band.model.BodyInfoBean;
import com.icaretech.band.model.ICTDeviceScanBean;
import com.icaretech.band.model.SportBean;
import com.icaretech.band.service.BandService;
import com.icaretech.band.service.IBandService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 益威康血氧
 */
public class YwkSPO2HSdkInfo extends DeviceInfo {
    private final String tag = YwkSPO2HSdkInfo.class.getSimpleName();
    private BandService bandService = null;
    /**
     * Receives the discovered-device map in list mode, both on each discovery and when the scan
     * times out.
     */
    private IScanCallback scanCallback;
    /**
     * Set by connect2 and called without a null check on each connect-mode outcome.
     */
    private MMBleGattCallback gattCallback;
    /**
     * Target of all measurement and sport JSON; data produced while it is null is dropped.
     */
    private IDeviceCallback deviceCallback;
    /**
     * Matched case-insensitively as a substring of discovered names; addDeviceName replaces it.
     */
    private String deviceNameFilter = "iCT";// 设备名
    /**
     * Compared with discovered MAC addresses by exact, case-sensitive equality in connect mode.
     */
    private String macFilter ="";
    private int measureState = 0;
    private final long scanTimeoutMillis = 10000;// 扫描超时时间10秒钟
    private final int timeoutMillis = 10000;
    private StopRunnable stopRunnable;
    /**
     * True while a connect-mode scan waits for its target, which makes StopRunnable report an
     * error instead of a list.
     */
    private boolean pairing = false;
    private Context context;
    /**
     * The latest readings are kept across measurement callbacks, so each emitted JSON pairs the
     * newest value of both.
     */
    private double spO2 = 0;
    private double heartRate = 0;

    public YwkSPO2HSdkInfo(Context context, MMBluetooth mMBluetooth) {
        super(context, mMBluetooth);
        this.context = context;
        addDeviceName(deviceNameFilter);
        setDeviceMac(macFilter);
        /**
         * 初始化。
         */
        initBandService();
    }

    public YwkSPO2HSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * Cleared only when the SDK reports validation result 0, so a failed or skipped initialisation
     * is tried again on the next scan or connect2.
     */
    private boolean needInit = true;// 是否需要初始化服务
    private void initBandService() {
        if(needInit) {
            // Nothing is set up when bluetooth is null or disabled, and bandService and
            // stopRunnable then stay null.
            if (bluetooth != null && bluetooth.isBluetoothEnabled()) {
                bandService = BandService.getInstance();
                bandService.setDEBUG(true);
                stopRunnable = new StopRunnable();
                // 初始化service
                try {
                    BandService.getInstance().initWithVendorKey(context.getApplicationContext(), "YOUR_VENDOR_KEY", new IBandService.ICTBandListener() {
                        @Override
                        public void validateResult(int i) {
                            if (0 == i) {
                                needInit = false;
                                BleLog.e(tag, "初始化成功!");
                            } else {
                                needInit = true;
                                BleLog.e(tag, "初始化失败!");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopScanning() {
        if (bandService != null)
            bandService.stopScanning();
    }

    /**
     * The pending authentication and timeout callbacks are removed before the SDK disconnect, so a
     * delayed authenticate or StopRunnable cannot fire after the band is dropped.
     */
    @Override
    public void disconnect() {
        super.disconnect();
        handler.removeMessages(MSG_AUTHENTICATE);
        handler.removeCallbacks(stopRunnable);
        this.disconnectBand();
    }

    @Override
    public void setDeviceInfo(String name, String mac) {
        super.setDeviceInfo(name, mac);
        BleLog.e(tag, "deviceName   " + name);
        BleLog.e(tag, "deviceMac  " + mac);
        this.addDeviceName(name);
        this.setDeviceMac(mac);
    }

    /**
     * Keeps the scan filter in step with the base class, and the last name given becomes the only
     * filter.
     */
    @Override
    public void addDeviceName(String name) {
        super.addDeviceName(name);
        this.deviceNameFilter = name;
    }

    @Override
    public void setDeviceMac(String mac) {
        super.setDeviceMac(mac);
        this.macFilter = mac;
    }

    @Override
    public void scan(IScanCallback callBack, long timeoutMillis) {
        scanCallback = callBack;
        initBandService();
        scanDevices(false, timeoutMillis);
    }

    /**
     * Connect mode always scans with a 10000 ms timeout and reports through callBack.
     */
    @Override
    public void connect2(MMBleGattCallback callBack, IScanCallback scanCallback,Activity activity,View view) {
        gattCallback = callBack;
        this.scanCallback = scanCallback;
        initBandService();
        scanDevices(true, 10000);
    }

    // 重新扫描设备
    // 参数：isConnect: true 连接设备， false 可连接设备列表
    private void scanDevices(final boolean isConnect, long timeoutMillis) {
        // Results are cleared and any earlier timeout removed first, so a restarted scan reports
        // only its own devices and only one StopRunnable is pending.
        pairing = isConnect;
        scanResults.clear();
        handler.sendEmptyMessage(1);
        handler.removeCallbacks(stopRunnable);
        stopScanning();
        try {
            handler.postDelayed(stopRunnable, timeoutMillis);
            // The listener hands each result to the handler, so filtering and all callbacks run on
            // the handler's thread.
            bandService.startScanWithICTBandType(new int[]{
                    0
            }, new IBandService.DiscoveryICTBandListener() {
                @Override
                public void discoveryICTBand(final ICTDeviceScanBean bean) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String cBandName = bean.getDeviceName();
                            if (!TextUtils.isEmpty(cBandName) && cBandName.toLowerCase().contains(deviceNameFilter.toLowerCase())) {
                                String strMac = bean.getMacAddress();
                                if (isConnect) {
                                    BleLog.e(tag, "deviceMac============="+macFilter);
                                    /**
                                     * 判断是否是想要连接的
                                     */
                                    if (!TextUtils.isEmpty(strMac) && strMac.equals(macFilter)) {
                                        pairing=false;
                                        handler.removeCallbacks(stopRunnable);
                                        stopScanning();
                                        String pinBean = bean.getSerialNumber();
                                        // The PIN is the last four characters of the trimmed
                                        // serial number, which must be longer than four. Example:
                                        // " ABC123456 " trims to 9 characters and gives "3456"; a
                                        // serial of exactly four characters gets onError.
                                        int pinLenght = pinBean == null ? 0 : pinBean.trim().length();
                                        if (!TextUtils.isEmpty(pinBean) && pinLenght > 4) {
                                            String pin = pinBean.trim().substring(pinLenght - 4, pinLenght);
                                            connectDevice(bean,pin);
                                        } else {
                                            gattCallback.onError(null);
                                        }
                                    }
                                } else {//返回扫描到的设备列表
                                    HashMap<String, Object> deviceMap = new HashMap<>();
                                    deviceMap.put("device", bean);
                                    deviceMap.put("name", cBandName);
                                    deviceMap.put("mac", bean.getMacAddress());
                                    // Keyed by name and MAC, so repeat sightings overwrite one
                                    // entry. The whole map is sent on each discovery.
                                    scanResults.put(bean.getDeviceName() + ":" + bean.getMacAddress(), deviceMap);
                                    if (scanCallback == null)
                                        return;
                                    scanCallback.onDeviceFound(scanResults);
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If starting the scan throws, the timer is dropped and a new StopRunnable runs at
            // once. It reports an error in connect mode or the current list otherwise.
            handler.removeCallbacks(stopRunnable);
            new StopRunnable().run();
        }
    }

    // 启动数据收集
    private void startDataCollection() {
        measureState = 2;
        try {
            bandService.beginMeasuring((short) 7, 0, new IBandService.ICTBandMeasureListener() {
                @Override
                public void measureDatas(List<BodyInfoBean> datas) {
                    // Each bean emits one JSON, even a bean with another ID, using the stored
                    // values. Example: with both fields at 0, ID 2 value 75 then ID 4 value 98
                    // emits spO2 0 with heartRate 75, then spO2 98 with heartRate 75.
                    for (BodyInfoBean bean : datas) {
                        if (bean.getBodyParID() == 2) {
                            heartRate = bean.getBodyParValues();
                        }else if (bean.getBodyParID() == 4) {//血氧
                            spO2 =  bean.getBodyParValues();
                        }
                        JSONObject dataJson = new JSONObject();
                        try {
                            dataJson.put("deviceType", 9);
                            dataJson.put("spO2", spO2);
                            dataJson.put("heartRate", heartRate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                            BleLog.e(tag, "spO2============" + bean.getBodyParID());
                        if(deviceCallback!=null){
                            deviceCallback.onDataReceived(0,dataJson.toString(),true);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The separate try block lets the sport request go out even if beginMeasuring throws. Its
        // result is sent as its own deviceType 1 JSON, and a null result is only logged.
        try {
            bandService.getSportsData(new IBandService.ICTBandSportListener() {
                @Override
                public void receiveSportData(SportBean data) {
                    if (null == data) {
                        BleLog.e(tag, "读取运动数据失败");
                    } else {
                        JSONObject dataJson = new JSONObject();
                        try {
                            dataJson.put("deviceType", 1);
                            dataJson.put("step", data.getCrtSteps());
                            dataJson.put("calorie", data.getCalorie());
                            dataJson.put("dist", data.getDistance());
                            if (deviceCallback != null) {
                                deviceCallback.onDataReceived(0,dataJson.toString(),true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        BleLog.e(tag, "步数——" + data.getCrtSteps() + "\n距离——" + data.getDistance() + "\n卡路里——" + data.getCalorie());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // 认证密码
    private void authenticate(String mConnectPassword) {
        try {
            // Code 0 reports the band as connected and discovered, with a null gatt and status 3,
            // before measuring starts. Any other code, or an exception, reports onError.
            bandService.sendWithPwdToBand(mConnectPassword, new IBandService.PasswordAuthenticationListener() {
                @Override
                public void passwordAuthenticationState(int connectCode) {
                    if (connectCode == 0) {
                        BleLog.e(tag, "passwordAuthenticationState绑定成功！");
                        gattCallback.onGattStatus(null, BluetoothGatt.STATE_CONNECTED);
                        gattCallback.onServicesDiscovered(null, 3);
                        startDataCollection();
                    } else {
                        BleLog.e(tag, "passwordAuthenticationState绑定失败！");
                        gattCallback.onError(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            gattCallback.onError(null);
        }
    }

    private static final int MSG_AUTHENTICATE=10000;
     /**
      * State 0 requests password authentication and schedules the PIN to be sent 8000 ms later
      * through MSG_AUTHENTICATE. Any other state, or an exception from connectICTBand, reports
      * onError. An exception while requesting is only logged.
      */
     public  void connectDevice(ICTDeviceScanBean mCBand,final String pins) {
        try {
            bandService.connectICTBand(mCBand, new IBandService.ConnectedICTBandStateListener() {
                @Override
                public void connectedState(int state) {
                    BleLog.e(tag, "connectCode====="+state);
                    if (state == 0) {
                        try {
                            // 请求密码认证
                             bandService.requestAuthenticationPwd();
                            Message msg=new Message();
                            msg.what=MSG_AUTHENTICATE;
                            msg.obj=pins;
                            handler.sendMessageDelayed(msg,8000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        BleLog.e(tag, "获取pin码值失败");
                        gattCallback.onError(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            gattCallback.onError(null);
        }
    }

     /**
      * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
      * that creates this object. That thread must have a Looper.
      */
     public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // obj holds the PIN string that connectDevice queued.
                case MSG_AUTHENTICATE:
                String pin=(String)msg.obj;
                    authenticate(pin);
                break;
                }
            }
        };

    public void disconnectBand(){
        try {
            bandService.disconnectICTBand();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The start and stop methods do no I/O here; each only stores the callback that the SDK
     * listeners push data to.
     */
    @Override
    public void startRead(IDeviceCallback callBack) {
        deviceCallback=callBack;
    }

    @Override
    public void startWrite(IDeviceCallback callBack, byte[] bytes) {
        deviceCallback=callBack;
    }

    @Override
    public void stopWrite(IDeviceCallback callBack, byte[] bytes) {
        deviceCallback=callBack;
    }

    @Override
    public void stopRead(IDeviceCallback callBack) {
        deviceCallback=callBack;
    }

    @Override
    public void startNotify(IDeviceCallback callBack) {
        deviceCallback=callBack;
    }

    @Override
    public void stopNotify(IDeviceCallback callBack) {
        deviceCallback=callBack;
    }

    @Override
    public void startIndicate(IDeviceCallback callBack) {
        deviceCallback=callBack;
    }

    /**
     * Runs when the scan timeout expires. In connect mode it means the target was not found, so
     * gattCallback gets onError. In list mode the final map goes to scanCallback.
     */
    private class StopRunnable implements Runnable {
        @Override
        public void run() {
            stopScanning();
            if (pairing) {
                gattCallback.onError(null);
            } else {
                if (scanCallback == null)
                    return;
                scanCallback.onDeviceFound(scanResults);
            }
        }
    }

    /**
     * The SDK scan is stopped and a pending StopRunnable is removed.
     */
    @Override
    public void stopScan() {
        // Removing StopRunnable rather than running it means a manual stop reports neither an
        // error nor a final list.
        measureState = 0;
        BleLog.e(tag, "stopScanBluetooth 1 ");
        handler.removeCallbacks(stopRunnable);
        stopScanning();
    }

    /**
     * The SDK listeners deliver data to deviceCallback already as JSON, so nothing is parsed here
     * and null is returned.
     */
    @Override
    public String parseData(int uuidTyp, String data) {
        return null;
    }
}
