/*
 * Hosts an H5 control page for a Bluetooth device and links it to a BLE manager taken from the
 * product factory bound to the device's product id. initBleManagerCom obtains and initialises that
 * manager, in some cases only later inside an interceptor callback. initControlData waits for it,
 * then builds the config and delegate and starts the permission check. Device data goes from the
 * delegate through onUpdateInView to the H5 bridge, and run data is also uploaded. Commands from
 * the page go through send to the delegate, and their result returns through iCtrlCallback to the
 * callback stored by the latest send.
 */
package com.meltezo.common.ble.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.meltezo.ble.base.manager.ClinkBleLocalManager;
import com.meltezo.common.R;
import com.meltezo.common.ble.control.BleNsdControlDelegate;
import com.meltezo.common.ble.control.bean.BleNsdConfig;
import com.meltezo.common.ble.factory.BaseClinkBleProductFactory;
import com.meltezo.common.manager.BindProductManager;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.base.H5BaseBleControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;

import java.util.TreeMap;

import rx.functions.Action1;

/**
 * 蓝牙通用控制框
 */
public class H5ComBleNon3AControlActivity extends H5BaseBleControlActivity{
    private final String TAG = HetH5SdkBaseManager.LOG_TAG_PREFIX + H5ComBleNon3AControlActivity.class.getSimpleName();
    /**
     * Created in initControlData and released in destroyBleManagerCom, so it is null before setup
     * and after teardown; send checks for this.
     */
    private BleNsdControlDelegate deviceControlDelegate;
    private BleNsdConfig bleConfig;
    private IH5BleCallBack ih5BleCallBack;
    /**
     * Bound in onCreate to the looper of the thread running onCreate; it runs the initControlData
     * retries and is emptied in onDestroy.
     */
    private Handler handler;
    /**
     * Set by initBleManagerCom, either at once or later in the interceptor callback;
     * initControlData waits until it is non-null.
     */
    private BaseBleNsdManager bleManager;
    /**
     * Only the callback of the latest send is kept, so a result reported after a newer send
     * reaches the newer caller.
     */
    private IMethodCallBack methodCallBack;

    /**
     * Receives data pushed by the delegate after setOnUpdateDataInView, and the first config
     * pushed from dealWithConnect; each method forwards to the bridge only when it exists.
     */
    OnUpdateInView onUpdateInView = new OnUpdateInView() {
        @Override
        protected void onUpdateRun(String json) {
            Logc.debug(TAG, "onUpdateRun : json " + " " + json);
            // Null or empty JSON is dropped; non-empty run data is pushed to the page and also
            // passed to updataRealData for upload.
            if (!TextUtils.isEmpty(json)) {
                if (h5BridgeManager != null) h5BridgeManager.updateRunData(json);
                updataRealData(json);
            }
        }

        @Override
        protected void onUpdateConfig(String json) {
            Logc.debug(TAG, "onUpdateConfig : json " + " " + json);
            if (!TextUtils.isEmpty(json)) {
                if (h5BridgeManager !=null) h5BridgeManager.updateConfigData(json);
            }
        }

        @Override
        protected void onDeviceOnline() {
            Logc.debug(TAG, "device online");
            // The page is told 1 for online and 0 for offline.
            if (h5BridgeManager !=null) h5BridgeManager.updateDeviceState(1);
        }

        @Override
        protected void onDeviceOffline() {
            Logc.debug(TAG, "device offline");
            if (h5BridgeManager !=null) h5BridgeManager.updateDeviceState(0); }

        @Override
        protected void onDeviceError(String message) {
            // Device errors are only logged and are not forwarded to the page.
            Logc.info(TAG, message);
        }

        @Override
        protected void onUpdateWarm(String json) {
            // Warning data reaches the page through the bridge's error-data update.
            if (!TextUtils.isEmpty(json)) {
                if (h5BridgeManager !=null) h5BridgeManager.updateErrorData(json);
            }
        }
    };

    @Override
    public void initControlData() {
        // When the manager is not ready yet, the method retries itself after 1000 ms until
        // initBleManagerCom has set it; onDestroy drops pending retries.
        if (bleManager ==null){
            handler.postDelayed(this::initControlData,1000);
            return;
        }
        deviceControlDelegate = new BleNsdControlDelegate(this);
        bleConfig = new BleNsdConfig();
        bleConfig.setDeviceBean(deviceBean);
        bleConfig.setBleManager(bleManager);
        bleConfig.setMac(deviceBean.getMacAddress());
        // The ids are narrowed by casts that keep only the low bits, so a subtype id of 300
        // becomes 44 as a byte.
        bleConfig.setDeviceType((short) deviceBean.getDeviceTypeId());
        bleConfig.setDeviceSubType((byte) deviceBean.getDeviceSubtypeId());
        bleConfig.setConnectTimeOut(5);
        // Each connection status change is logged and passed to the page through sendBleState.
        bleConfig.setConnectStatusCallback(status -> {
            Logc.debug(TAG + "connect_status", "" + status);
            sendBleState(status);
        });
        // The delegate is created and given its listener before dealWithConnect, because the
        // bluetooth_ready listener registered there uses both the delegate and onUpdateInView.
        deviceControlDelegate.onCreate(bleConfig);
        deviceControlDelegate.setOnUpdateDataInView(onUpdateInView);
        dealWithConnect();
    }

    @Override
    protected void initBleManagerCom() {
        // The factory is looked up by product id and cast; when no product is bound, the activity
        // closes.
        BaseClinkBleProductFactory temFactory = (BaseClinkBleProductFactory) BindProductManager.getInstance().getProduct(deviceBean.getProductId());
        if (temFactory == null) {
            Logc.info(TAG, "onCreate: can't find factory!");
            H5ComBleNon3AControlActivity.this.finish();
            return;
        } else {
            bleManager = temFactory.getBleManager();
            // When the factory has no manager yet, the factory is initialised first with the
            // product id and this context.
            if (bleManager == null) {
                DevArgsBean devArgsBean = new DevArgsBean(deviceBean.getProductId());
                devArgsBean.setContext(this);
                temFactory.init(devArgsBean, false);
                if (temFactory.getInterceptor() != null) {
                    WiFiInputParamBean data = new WiFiInputParamBean(temFactory.getClinkModuleId(), H5ComBleNon3AControlActivity.this, null, null);
                    // With an interceptor, setup finishes in this callback: the manager is read
                    // again, reset with onDestroy, given the device and initialised.
                    temFactory.onInterceptor(data, k -> {
                        Logc.info(TAG, "onInterceptor: result callback!");
                        bleManager = temFactory.getBleManager();
                        if (bleManager == null) {
                            Logc.info(TAG, "onCreate: can't find manager!");
                            H5ComBleNon3AControlActivity.this.finish();
                            return;
                        } else {
                            bleManager.onDestroy();
                            bleManager.setDeviceBean(deviceBean);
                            bleManager.init(H5ComBleNon3AControlActivity.this);
                        }
                    });
                    // Returning here skips the shared setup below, so an interceptor-provided
                    // manager is initialised only inside the callback.
                    return;
                } else {
                    bleManager = temFactory.getBleManager();
                    if (bleManager == null) {
                        Logc.info(TAG, "onCreate: can't find manager!");
                        H5ComBleNon3AControlActivity.this.finish();
                        return;
                    } else bleManager.onDestroy();
                }
            }
            // Reached when the factory already had a manager or when the non-interceptor path
            // found one.
            bleManager.setDeviceBean(deviceBean);
            bleManager.init(H5ComBleNon3AControlActivity.this);
        }
    }

    private void dealWithConnect() {
        // Listeners are registered under event keys before check runs; each denial shows a toast,
        // and the bluetooth deny and refused-to-open cases use the same message.
        PermissionCheck.getInstance().register("bluetooth_deny", o -> showPermissionDeniedToast(R.string.common_bluetooth_deny_permission));
        PermissionCheck.getInstance().register("defy_open_bluetooth", o -> showPermissionDeniedToast(R.string.common_bluetooth_deny_permission));
        PermissionCheck.getInstance().register("defy_open_gps", o -> showPermissionDeniedToast(R.string.common_deny_gps_permission));
        PermissionCheck.getInstance().register("bluetooth_ready", o ->
        {
            deviceControlDelegate.getMac();
            if(bleManager instanceof ClinkBleLocalManager){
                // A ClinkBleLocalManager supplies its config protocol string directly; any other
                // manager's module is serialised to JSON with Gson and sent as config.
                onUpdateInView.updateConfig(((ClinkBleLocalManager)bleManager).getConfigProtocol());
            }else{
                onUpdateInView.updateConfig(GsonUtil.getInstance().toJson(bleManager.getModule()));
            }
        });
        // Runs after every listener is registered, so whichever outcome it reports finds its
        // handler.
        PermissionCheck.getInstance().check();
    }
    private void showPermissionDeniedToast(@StringRes int stringRes) {
        ToastUtil.showToast(this, getString(stringRes));
    }
    /**
     * Starts the activity with the packed parameter bean; the reader must use this exact extra key
     * string.
     */
    public static void startH5BleNon3AControlActivity(Context context, H5PackParamBean bean) {
        Intent intent = new Intent(context, H5ComBleNon3AControlActivity.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", bean);
        // NEW_TASK lets a non-activity context, such as the application, start this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void destroyBleManagerCom() {
        if (ih5BleCallBack != null) {
            ih5BleCallBack = null;
        }
        if (deviceControlDelegate != null) {
            deviceControlDelegate.onDestroy();
            deviceControlDelegate = null;
        }
    }


    @Override
    protected void clearBleHistroyDateCom() {

    }

    @Override
    protected void getBLEHistoryDataCom(IH5BleHistroyCallBack ih5BleHistroyCallBack) {
        Logc.debug(TAG,"getBLEHistoryData");
    }

    @Override
    protected void getBLERealTimeDataCom(IH5BleCallBack ih5BleCallBack) {
        Logc.debug(TAG,"getBLERealTimeData1111");
    }

    @Override
    protected void getBLETimeDataCom(IH5BleCallBack ih5BleCallBack) {
        Logc.debug(TAG,"getBLETimeData");
    }

    @Override
    protected void setBLETimeDataCom(IH5BleCallBack ih5BleCallBack) {
        Logc.debug(TAG,"setBLETimeDataCom");
    }

    /**
     * 上传云端数据
     */
    private synchronized void updataRealData(String json) {
        // Upload happens only when a device bean exists and the manager's upload flag is set; the
        // response is only logged.
        if (deviceBean != null && bleManager.getUploadFlag()) {
            String url = AppDelegate.getHttpVersion() + "/device/data/common/upload";
            String deviceId = deviceBean.getDeviceId();
            // TreeMap keeps the request parameters sorted by key.
            TreeMap<String, String> map = new TreeMap<>();
            map.put("deviceId", deviceId);
            map.put("json", json);
            map.put("dataType", "2");
            map.put("protocolVersion", "");
            if (h5BridgeManager != null)
                h5BridgeManager.relNativeProxyHttp(url, map, 0, 1, new IMethodCallBack() {
                    @Override
                    public void onSucess(int code, Object data) {
                        Logc.debug(TAG, code + ", upload success " + data);
                    }

                    @Override
                    public void onFailed(int code, Object data) {
                        Logc.info(TAG, code + ", upload failed " + data);
                    }
                });
        }
    }

    /**
     * 获取实时数据
     */
    private synchronized void getRealData() {
        if (deviceBean != null) {
            String url = AppDelegate.getHttpVersion() + "/device/data/get";
            String deviceId = deviceBean.getDeviceId();
            TreeMap<String, String> map = new TreeMap<>();
            map.put("deviceId", deviceId);
            if (h5BridgeManager != null)
                h5BridgeManager.relNativeProxyHttp(url, map, 1, 1, new IMethodCallBack() {
                    @Override
                    public void onSucess(int code, Object data) {
                        Logc.debug(TAG, code + ", getRealData success " + data);
                    }

                    @Override
                    public void onFailed(int code, Object data) {
                        Logc.info(TAG, code + ", getRealData failed " + data);
                    }
                });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, on the looper of the calling thread.
        handler = new Handler(Looper.myLooper());
        // An unbind event published through RxManage closes the page; the subscription is removed
        // in onDestroy.
        RxManage.getInstance().register("unbind", new Action1<Object>() {
            @Override
            public void call(Object o) {
                Logc.debug(TAG, "设备解绑");
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including scheduled initControlData
        // retries, so none run after destroy.
        handler.removeCallbacksAndMessages(null);
        RxManage.getInstance().unregister("unbind");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRightClick() {
        // A configured right-click class is opened with the device bean; otherwise the device
        // detail activity is looked up by name through reflection.
        if (clazzRightClick != null) {
            Intent intent = new Intent(H5ComBleNon3AControlActivity.this, clazzRightClick);
            intent.putExtra("DeviceBean", deviceBean);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing activity is only logged, so the click then does nothing visible.
                Logc.info(TAG, e);
            }
        } else {
            try {
                Intent intent = new Intent(H5ComBleNon3AControlActivity.this, Class.forName("com.calsalio.device.ui.DeviceDetailActivity"));
                intent.putExtra("DeviceBean", deviceBean);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                // When the detail class cannot be loaded, the error is only logged and no screen
                // opens.
                Logc.info(TAG, e);
            }

        }

    }

    @Override
    protected void send(String json, IMethodCallBack callBack) {
        // The callback is stored before forwarding; if the delegate is null, the command is not
        // sent and the callback is never called.
        methodCallBack = callBack;
        if (deviceControlDelegate != null) {
            deviceControlDelegate.send(json, iCtrlCallback);
        }
    }
    private ICtrlCallback iCtrlCallback = new ICtrlCallback() {
        @Override
        public void onSucess() {
            Logc.debug(TAG, "success");
           if (methodCallBack != null) methodCallBack.onSucess(0,0);
        }

        @Override
        public void onFailed(Throwable tr) {
            Logc.debug(TAG + "onFailed:", tr.getMessage());

            // The message is read once so the empty check and the report use the same value.
            String msg = tr.getMessage();
            // A failure is reported with code -1 and its message, or with the exception's
            // description when the message is null or empty.
            if (!TextUtils.isEmpty(msg)){
                if (methodCallBack != null) methodCallBack.onFailed(-1,msg);
            } else if (methodCallBack != null) {
                methodCallBack.onFailed(-1, tr.toString());
            }
        }

        @Override
        public void onProtocolError(Throwable tr) {
            Logc.debug(TAG + "onProtocolError", tr.getMessage());
            String msg = tr.getMessage();
            // Protocol errors are reported to the H5 caller in the same way as failures.
            if (!TextUtils.isEmpty(msg)){
                if (methodCallBack != null) methodCallBack.onFailed(-1,msg);
            } else if (methodCallBack != null) {
                methodCallBack.onFailed(-1, tr.toString());
            }
        }
    };

}
