/*
 * Adapts a blood glucose meter driven through the SDK's SN_MainHandler to the DeviceInfo
 * interface, so scanning, connecting and readings all go through that handler and not through
 * direct GATT calls. The constructor registers a broadcast receiver and the reading callback. scan
 * collects devices that pass the name filter into scanResults. connect2 searches again and
 * connects to the device whose address equals targetMac, and disconnect tears both down. Readings
 * arrive asynchronously in dataCallBack, which turns meter status changes into gattCallback events
 * and current results into JSON for the IDeviceCallback stored by startRead and its sibling
 * methods. setDeviceInfo must run before connect2 so the target address is known.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.dortano.Impl.SC_BlueToothCallBack;
import com.dortano.Impl.SC_BlueToothSearchCallBack;
import com.dortano.Impl.SC_CurrentDataCallBack;
import com.dortano.domain.BloodSugarData;
import com.dortano.domain.BlueToothInfo;
import com.dortano.handler.SN_MainHandler;
import com.dortano.protocols.ProtocolVersion;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SannuoBGSdkInfo extends DeviceInfo
{
    /**
     * Substring matched against advertised names in scan; it is replaced whenever addDeviceName
     * runs, so setDeviceInfo changes what scan accepts.
     */
    private String nameFilter = "WEIXIN";
    /**
     * Address that connect2 waits for, set through setDeviceMac; the match uses String.equals, so
     * its case must equal what BluetoothDevice.getAddress reports.
     */
    private String targetMac = "";
    /**
     * Set only by connect2 and used by dataCallBack for status events, so those events rely on
     * connect2 having run first.
     */
    private MMBleGattCallback gattCallback;
    private IScanCallback scanCallback;
    /**
     * Bound to the main looper, so the scan timeout runs on the UI thread whichever thread calls
     * scan.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private SN_MainHandler snHandler = null;
    private boolean active;
    /**
     * unregisterReceiver must be called on the context used for registering, so connect2
     * re-registers on this one and not on its Activity argument.
     */
    private Context receiverContext;
    /**
     * Tracks registration so the receiver is never registered twice or unregistered while not
     * registered, which Android rejects with IllegalArgumentException.
     */
    private boolean receiverRegistered;

    public SannuoBGSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        addDeviceName(this.nameFilter);
        setDeviceMac(this.targetMac);
        // Registered until disconnect and again on connect2; the receiver only logs state and
        // error broadcasts.
        this.receiverContext = context;
        context.registerReceiver(this.stateReceiver, buildIntentFilter());
        this.receiverRegistered = true;
        // dataCallBack and stateReceiver are field initializers and so already exist here,
        // although they are declared further down.
        this.snHandler = SN_MainHandler.getBlueToothInstance(context);
        this.snHandler.registerReceiveBloodSugarData(this.dataCallBack);
    }

    public SannuoBGSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * Results collect in the inherited scanResults map keyed by name:mac and are pushed to cb on
     * every matching sighting, then once more when timeout milliseconds have passed.
     */
    @Override
    public void scan(IScanCallback cb, long timeout)
    {
        this.scanCallback = cb;
        this.scanResults.clear();
        this.snHandler.searchBlueToothDevice(new SC_BlueToothSearchCallBack() {
            @Override
            public void onBlueToothSeaching(Object blueToothInfo) {
                handleSearchResult((BlueToothInfo) blueToothInfo);
            }

            public void handleSearchResult(BlueToothInfo blueToothInfo) {
                String deviceName = blueToothInfo.getDevice().getName();
                String mac = blueToothInfo.getDevice().getAddress();
                // A null name never matches; with nameFilter WEIXIN a device named WEIXIN-1234 is
                // accepted and one named WEI is not.
                if ((deviceName != null) && (deviceName.contains(nameFilter)))
                {
                    HashMap resultMap = new HashMap<>();
                    // Entries hold only name and address, with no BluetoothDevice object.
                    resultMap.put("device", null);
                    resultMap.put("name", deviceName);
                    resultMap.put("mac", mac);
                    // The first entry for a name:mac pair is kept; repeat sightings still call
                    // onDeviceFound with the unchanged map.
                    if (!scanResults.containsKey(deviceName + ":" + mac)) {
                        scanResults.put(deviceName + ":" + mac, resultMap);
                    }

                    scanCallback.onDeviceFound(scanResults);
                }
            }
        });
        // Cancels a search that is still running and reports the map a final time, so the caller
        // gets a result even when nothing matched, as an empty map.
        this.mainHandler.postDelayed(new Runnable() { @Override public void run() {
            if (snHandler.isSearching()) {
                snHandler.cancelSearch();
            }
            if (scanCallback != null)
                scanCallback.onDeviceFound(scanResults);
        }
        }
        , timeout);
    }

    @Override
    public void stopScan()
    {
    }

    /**
     * Reacts to SDK broadcasts by logging or querying handler state only; it changes no field here
     * and notifies no callback.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)  {
            String action = intent.getAction();
            if ("SN_mainhandler.ACTION_SN_CONNECTION_STATE_CHANGED".equals(action)) {
                if (SannuoBGSdkInfo.this.snHandler.isUnSupport()) {
                    BleLog.info(SannuoBGSdkInfo.this.TAG,"手机设备不支持低功耗蓝牙，无法连接血糖仪");
                }else if(SannuoBGSdkInfo.this.snHandler.isConnected()) {
                    BleLog.info(SannuoBGSdkInfo.this.TAG,"snMainHandler.isConnected()");
                }else if(!SannuoBGSdkInfo.this.snHandler.isIdleState()) {
                    SannuoBGSdkInfo.this.snHandler.isDisconnecting();
                }
            }else if ("SN_mainhandler.ACTION_SN_ERROR_STATE".equals(action)){
                // Bundle.getInt returns 0 when the key is absent, and 0 matches no branch; any
                // code not listed is ignored as well.
                int err = intent.getExtras().getInt("EXTRA_ERROR_STATUS");
                if (err==2){
                    BleLog.info(SannuoBGSdkInfo.this.TAG,"错误码：E-2");
                }else if (err==0x10){
                    BleLog.info(SannuoBGSdkInfo.this.TAG,"错误：认证失败！");
                } else if (err==3){
                    BleLog.info(SannuoBGSdkInfo.this.TAG,"错误码：E-3！");
                }else if (err==6){
                    BleLog.info(SannuoBGSdkInfo.this.TAG,"错误码：E-6！");
                }else if(err==0x11){
                    BleLog.info(SannuoBGSdkInfo.this.TAG,"错误码：HI");
                }else if(err==0x12){
                    BleLog.info(SannuoBGSdkInfo.this.TAG,"错误码：LO");
                }else if(err==1){
                    BleLog.info(SannuoBGSdkInfo.this.TAG,"错误码：E-1！");
                }else if(err==0xff){
                    BleLog.info(SannuoBGSdkInfo.this.TAG,"未知错误！");
                }else if(err==6){
                    BleLog.info(SannuoBGSdkInfo.this.TAG,"E-6");
                }
            }else if ("SN_mainhandler.ACTION_SN_MC_STATE".equals(action)){
                intent.getExtras().getInt("EXTRA_MC_STATUS");
            }
        }
    };

    /**
     * Holds the same three actions that onReceive checks, so a new action has to be added in both
     * places.
     */
    private IntentFilter buildIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SN_mainhandler.ACTION_SN_CONNECTION_STATE_CHANGED");
        intentFilter.addAction("SN_mainhandler.ACTION_SN_ERROR_STATE");
        intentFilter.addAction("SN_mainhandler.ACTION_SN_MC_STATE");
        return intentFilter;
    }

    /**
     * Clears active and unregisters only when registered, so a second disconnect is harmless and
     * connect2 can register again later.
     */
    @Override
    public void disconnect() {
        this.active = false;
        this.snHandler.disconnectDevice();
        if (this.receiverRegistered) {
            this.receiverContext.unregisterReceiver(this.stateReceiver);
            this.receiverRegistered = false;
        }
    }

    /**
     * Starts a fresh SDK search and connects each reported device whose address equals targetMac.
     * Connect feedback of 0x10 is logged as success and anything else as failure, while the ready
     * signal to gattCallback comes later from dataCallBack status 1.
     */
    @Override
    public void connect2(MMBleGattCallback gattCallback,IScanCallback scanCallback, Activity context, View mask) {
        this.connectStep = 2;
        BleLog.e(TAG,"connectDevice == ");
        if (!this.receiverRegistered) {
            this.receiverContext.registerReceiver(this.stateReceiver, buildIntentFilter());
            this.receiverRegistered = true;
        }
        this.gattCallback = gattCallback;
        this.scanCallback = scanCallback;
        this.snHandler.searchBlueToothDevice(new SC_BlueToothSearchCallBack()  {

            @Override
            public void onBlueToothSeaching(Object blueToothInfo) {
                handleSearchResult((BlueToothInfo)blueToothInfo);
            }

            public void handleSearchResult(BlueToothInfo blueToothInfo) {
                final BluetoothDevice device = blueToothInfo.getDevice();
                String mac = device.getAddress();
                BleLog.info(SannuoBGSdkInfo.this.TAG,"action ===="+ (mac!=null&&mac.equals(targetMac)));
                if(mac!=null&&mac.equals(targetMac)){
                    SannuoBGSdkInfo.this.snHandler.connectBlueTooth(device, new SC_BlueToothCallBack() {
                        @Override
                        public void onConnectFeedBack(int i) {
                            if(i==0x10) {
                                BleLog.e(TAG, "onConnectFeedBack-----------success");
                            }else{
                                BleLog.e(TAG, "onConnectFeedBack-----------fail");
                            }
                        }
                    }, ProtocolVersion.WL_WEIXIN_AIR);
                }
            }
        });
    }

    /**
     * After the base bookkeeping, passes the values through the overridden addDeviceName and
     * setDeviceMac so nameFilter and targetMac follow them.
     */
    @Override
    public void setDeviceInfo(String deviceName, String deviceMac) {
        super.setDeviceInfo(deviceName, deviceMac);
        BleLog.e(TAG,"deviceName   " + deviceName);
        BleLog.e(TAG,"deviceMac  "+ deviceMac);
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * Keeps the base list and nameFilter in step; the name added last becomes the only filter scan
     * uses.
     */
    @Override
    public void addDeviceName(String deviceName) {
        super.addDeviceName(deviceName);
        this.nameFilter = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.targetMac = deviceMac;
    }

    /**
     * This and the other read, write, notify and indicate methods only store the callback. The SDK
     * pushes readings into dataCallBack, which reads that field, so no command bytes are sent and
     * cmd is ignored.
     */
    @Override
    public void startRead(IDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] cmd) {
        this.callback = callback;
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] cmd) {
        this.callback = callback;
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null because readings are turned into JSON in handleCurrentData and not parsed from
     * raw data.
     */
    @Override
    public String parseData(int type, String data) {
        return null;
    }

    /**
     * Registered with the SDK in the constructor; it forwards only live results and status 1 and 5
     * outward.
     */
    SC_CurrentDataCallBack dataCallBack = new SC_CurrentDataCallBack() {

        // Statuses other than 1, 2, 4 and 5 are ignored. Status 1 tells gattCallback the link is
        // up and services are found, and status 5, powered off, is reported through onError.
        @Override
        public void onStatusChange(int status) {
            if(status==1){
                BleLog.info(SannuoBGSdkInfo.this.TAG,"请插入试条测试！");
                // the meter is ready: report the connection and discovered services
                gattCallback.onGattStatus(null,2);
                gattCallback.onServicesDiscovered(null,3);
            }else if(status==2){
                BleLog.info(SannuoBGSdkInfo.this.TAG,"正在测试，请稍后！");
            }else if(status==4){
                BleLog.info(SannuoBGSdkInfo.this.TAG,"正在关机！");
            }else if(status==5){
                BleLog.info(SannuoBGSdkInfo.this.TAG,"已关机！");
                gattCallback.onError(null);
            }
        }

        @Override
        public void onReceiveSucess(Object object) {
            BloodSugarData bloodSugarData = (BloodSugarData) object;
            handleCurrentData(bloodSugarData);
        }

        @Override
        public void onReceiveSyncData(Object object) {
            BloodSugarData bloodSugarData = (BloodSugarData) object;
            handleSyncData(bloodSugarData);
        }

        // Records delivered by sync are only logged and never forwarded to callback.
        public void handleSyncData(BloodSugarData bloodSugarData) {
            float bloodSugarValue = bloodSugarData.getBloodSugarValue();
            Date creatTime = bloodSugarData.getCreatTime();
            BleLog.info(SannuoBGSdkInfo.this.TAG,"同步历史测试结果：" + bloodSugarValue
                    + "mmol/l,时间：" + creatTime.toLocaleString());
        }

        // A 5.6 mmol/l reading becomes {"deviceType":4,"glucoseValue":5.6} and goes to callback as
        // type 0; without a callback the reading is dropped after logging.
        public void handleCurrentData(BloodSugarData bloodSugarData) {
            float value = bloodSugarData.getBloodSugarValue();
            Date creatTime = bloodSugarData.getCreatTime();
            float temperature = bloodSugarData.getTemperature();
            BleLog.info(SannuoBGSdkInfo.this.TAG,"测试结果：" + value + "mmol/l,时间：" + creatTime.toLocaleString()+"当前温度："+temperature+"°");
            final JSONObject msgInfo = new JSONObject();
            // JSONObject.put throws for NaN or infinite values, so such a reading leaves only
            // deviceType in the object that is sent.
            try {
                msgInfo.put("deviceType", 4);
                msgInfo.put("glucoseValue", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onDataReceived(0,msgInfo.toString(), true);
            }

            BleLog.info(SannuoBGSdkInfo.this.TAG, "测试结果：" + value + "mmol/l,时间：" + creatTime.toLocaleString()+"当前温度："+temperature+"°");
        }
    };

    private int connectStep = 0;


}
