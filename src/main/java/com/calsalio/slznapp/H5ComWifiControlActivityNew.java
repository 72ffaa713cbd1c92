/*
 * Hosts an H5 control page for a Wi-Fi device and connects it to the device over MQTT through a
 * DeviceMqttControlDelegate. initControlData builds the delegate, routes its protocol and state
 * callbacks into the base class's h5BridgeManager, and starts it. onPause stops the delegate,
 * onResume restarts it only after initialization has run, and onDestroy releases it. Commands from
 * the page arrive in send, are cleaned of bookkeeping fields, forwarded to the delegate, and
 * answered with code 0 on success or -1 on failure.
 */
package com.calsalio.slznapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.device.logic.control.DeviceMqttControlDelegate;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;

public class H5ComWifiControlActivityNew extends H5CommonBaseControlActivity {

    private DeviceMqttControlDelegate deviceControlDelegate;

    private final String logTag = HetH5SdkBaseManager.TAG + H5ComWifiControlActivityNew.class.getSimpleName();

    /**
     * Set only after the delegate has been started once; onResume checks it so it never starts a
     * delegate before initControlData has built one.
     */
    private boolean controlInitialized=false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context, such as the application,
     * which Android otherwise rejects for startActivity.
     */
    public static void launch(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, H5ComWifiControlActivityNew.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initControlData() {
        controlInitialized=false;
        deviceControlDelegate = new DeviceMqttControlDelegate();
        deviceControlDelegate.setOnDevProtocolComplete(new IDevProtocolComplete() {
            @Override
            public void onDevConfigProtocolComplete(String devConfigProtocol) {
                // Callbacks can arrive while the bridge is not set; in that case the protocol text
                // is dropped, not queued.
                if (h5BridgeManager != null)
                    h5BridgeManager.updateConfigData(devConfigProtocol);
            }

            @Override
            public void onDevRunProtocolComplete(String devRunProtocol) {
                if (h5BridgeManager != null)
                    h5BridgeManager.updateRunData(devRunProtocol);
            }
        });
        // The protocol listener is attached before init and the view listener before start, so the
        // first data the delegate reports reaches the page.
        deviceControlDelegate.init(deviceBean, null);
        deviceControlDelegate.setOnUpdateInView(updateView);
        if(!controlInitialized&&deviceControlDelegate!=null){
            deviceControlDelegate.start();
            controlInitialized=true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceControlDelegate != null){
            deviceControlDelegate.release();
        }
        // Clearing the flag keeps a resume after destruction from starting the released delegate.
        if (controlInitialized)
            controlInitialized=false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (deviceControlDelegate != null){
            deviceControlDelegate.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controlInitialized) {
            if (deviceControlDelegate != null) {
                deviceControlDelegate.start();
            }
        }
    }

    /**
     * Forwards device events to the page: errors and warnings both go through updateErrorData,
     * config and run data through their own channels, and online/offline become device state 1 and
     * 0; empty content is ignored.
     */
    OnUpdateInView updateView = new OnUpdateInView() {
        @Override
        protected void onDeviceError(String content) {
            Logc.warn(logTag, content);
            if (!TextUtils.isEmpty(content) && h5BridgeManager != null) {
                h5BridgeManager.updateErrorData(content);
            }
        }

        @Override
        protected void onUpdateWarm(String content) {
            if (!TextUtils.isEmpty(content) && h5BridgeManager != null)
                h5BridgeManager.updateErrorData(content);
        }

        @Override
        protected void onUpdateConfig(String content) {
            if (!TextUtils.isEmpty(content) && h5BridgeManager != null)
                h5BridgeManager.updateConfigData(content);
        }

        @Override
        protected void onUpdateRun(String content) {
            if (!TextUtils.isEmpty(content) && h5BridgeManager != null)
                h5BridgeManager.updateRunData(content);
        }

        @Override
        protected void onDeviceOnline() {
            Logc.debug(logTag, "device online");
            if (h5BridgeManager != null)
                h5BridgeManager.updateDeviceState(1);
        }

        @Override
        protected void onDeviceOffline() {
            Logc.debug(logTag, "device offline");
            if (h5BridgeManager != null)
                h5BridgeManager.updateDeviceState(0);
        }
    };

    /**
     * Example: {"power":1,"updateTime":5,"userId":"u","updateFlag":0} is sent as {"power":1} and
     * sets ProtocolManager's update flag; with "updateFlag":1 the field stays and the flag is left
     * alone; with no updateFlag the flag is set. The contains checks scan the raw text, so a key
     * is removed only when has confirms it is a top-level key.
     */
    @Override
    protected void send(String commond, final IMethodCallBack callBack) {
        if (!TextUtils.isEmpty(commond)) {
            JSONObject object = null;
            try {
                object = new JSONObject(commond);
                if (commond.contains("updateTime")) {
                    if (object.has("updateTime")) {
                        object.remove("updateTime");
                    }
                }
                if (commond.contains("userId")) {
                    if (object.has("userId")) {
                        object.remove("userId");
                    }
                }
                if (commond.contains("updateFlag")) {
                    int type = object.getInt("updateFlag");
                    if (type == 0) {
                        object.remove("updateFlag");
                        ProtocolManager.getInstance().setUpdateFlag(true);
                    }
                } else {
                    ProtocolManager.getInstance().setUpdateFlag(true);

                }
            } catch (JSONException e) {
                // Text that is not JSON leaves object null and fails below with -1; an exception
                // after parsing keeps the partly cleaned object, which is still sent.
                Logc.debug(logTag, e.toString());
            }
            if (object == null) {
                callBack.onFailed(-1, -1);
                return;
            }

            String commond2 = object.toString();
            if (deviceControlDelegate == null)
                return;
            // Transport failures and protocol errors both reach the page as the same (-1, -1)
            // result.
            deviceControlDelegate.send(commond2, new ICtrlCallback() {
                @Override
                public void onSucess() {
                    callBack.onSucess(0, 0);
                }

                @Override
                public void onFailed(Throwable err) {
                    callBack.onFailed(-1, -1);
                }

                @Override
                public void onProtocolError(Throwable err) {
                    callBack.onFailed(-1, -1);
                }
            });
        } else
            callBack.onFailed(-1, -1);
    }

    @Override
    public void onRightClick(){
        // clazzRightClick comes from the base activity; in both branches the device travels under
        // the extra key "DeviceBean".
        if (clazzRightClick != null) {
            Intent intent=new Intent(this,clazzRightClick);
            intent.putExtra("DeviceBean",deviceBean);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logc.error(logTag,e);
            }
        } else {
            //默认跳转到设备详情页
            try {
                // Loading the detail screen by name needs no compile-time dependency on its
                // module; if the class is absent the click only logs.
                Class cls=Class.forName("com.calsalio.device.ui.DeviceDetailActivity");
                Intent intent=new Intent(this,cls);
                intent.putExtra("DeviceBean",deviceBean);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                Logc.error(logTag,e);
            }

        }
    }

}
