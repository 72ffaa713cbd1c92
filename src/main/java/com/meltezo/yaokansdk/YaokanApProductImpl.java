/*
 * Runs SoftAP provisioning and cloud binding for Wi-Fi products whose ids are in a static
 * supported list. The inline interceptor keeps the init arguments and claims the Wi-Fi input step
 * for supported ids. onProductStartConfig then creates a ClinkYaokanSdk and sends it the router
 * SSID and password, and onMessage turns a successful SoftApConfigResult into a found device.
 * onProductStartBind builds bind parameters from that result. onModuleConnect wraps the register
 * listener, so a successful bind also pushes a config value for the new device. Stopping config or
 * destroying releases the configurator, so the next start builds a new one.
 */
package com.meltezo.yaokansdk;

import com.meltezo.common.api.TortanexApi;
import com.meltezo.common.api.response.SetConfigBean;
import com.meltezo.common.wifi.factory.BaseClinkWifiProductFactory;
import com.meltezo.yaokansdk.utils.LogUtils;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.ArgsInterceptor;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.Interceptor;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.dorlavex.yaokansdk.callback.MessageListener;
import com.dorlavex.yaokansdk.model.SoftApConfigResult;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YaokanApProductImpl extends BaseClinkWifiProductFactory {

    /**
     * The list is static and shared by every instance; 11779 is present from class load, and
     * addSupportedProductId appends more ids.
     */
    private static final List<Integer> SUPPORTED_PRODUCT_IDS = new ArrayList<>();

    static {
        SUPPORTED_PRODUCT_IDS.add(11779);
    }

    private ClinkYaokanSdk configurator;
    private DevArgsBean devArgs;
    private WiFiInputParamBean inputParam;

    /**
     * Kept in a field so the same listener is handed to each new configurator created in
     * onProductStartConfig.
     */
    private MessageListener msgListener = this::onMessage;

    public YaokanApProductImpl() {
        interceptor = new Interceptor() {
            @Override
            public DevGuideArgsBean getArgs() {
                Logc.info("Interceptor.getArgs()");
                return null;
            }

            @Override
            public void init(DevArgsBean args) {
                Logc.info("Interceptor.init with param=" + args);
                devArgs = args;
            }

            @Override
            public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, ArgsInterceptor argsInterceptor) {
                Logc.info("onInterceptor");
                // productId is the factory's inherited field, not a value from wiFiInputParamBean,
                // and init must already have stored devArgs, or the step is declined.
                if (devArgs != null && SUPPORTED_PRODUCT_IDS.contains(productId)) {
                    inputParam = wiFiInputParamBean;
                    return true;
                }
                return false;
            }
        };
    }

    private void wrapRegisterListener() {
        // The original listener is captured first so that the wrapper delegates to it instead of
        // to itself; when no listener is set, nothing is wrapped.
        final ModuleRegisterListener listener = onModuleRegisterListener;
        if (listener != null) {
            onModuleRegisterListener = new ModuleRegisterListener() {
                @Override
                public void onFailed(int code, Throwable throwable) {
                    listener.onFailed(code, throwable);
                }

                @Override
                public void onSuccess(Object data) {
                    listener.onSuccess(data);
                    if (data instanceof DeviceBean) {
                        DeviceBean deviceBean = (DeviceBean) data;
                        // Each successful bind that delivers a DeviceBean sends a one-key config
                        // object, Base_Mac_TypeSet_Null set to 2, for the new device id through
                        // TortanexApi, after the original listener has been told.
                        TortanexApi tortanexApi = new TortanexApi.Builder().build();
                        JSONObject object = new JSONObject();
                        try {
                            object.put("Base_Mac_TypeSet_Null", 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Success and failure are only logged, and the returned subscription is
                        // not stored.
                        tortanexApi.setConfig(deviceBean.getDeviceId(), object.toString()).subscribe((SetConfigBean setConfigBean) -> LogUtils.logInfo("Set config OK:" + setConfigBean),
                                                                                                  (Throwable throwable) -> LogUtils.logError(throwable.getMessage()));
                    } else {
                        String message = "Error: unexpected data:" + data;
                        Logc.error(message);
                    }
                }

                @Override
                public void onProgress(int code, String msg) {
                    listener.onProgress(code, msg);
                }
            };
        }
    }

    private String buildDeviceKey(SoftApConfigResult result) {
        final String delimiter = "@";
        return result.getMac() + delimiter + result.getDid();
    }

    private void onMessage(MsgType msgType, YkMessage msg) {
        Logc.info("Recv message type=" + msgType + ", message=" + msg);
        // Acts only on a SoftApConfigResult with code 0, and only while a config listener and a
        // module bean exist; other messages are just logged.
        if (onModuleConfigListener != null && moduleBean != null
                && msgType == MsgType.SoftApConfigResult && msg != null
                && msg.getCode() == 0) {
            SoftApConfigResult softApConfig = (SoftApConfigResult) msg.getData();
            // The result object itself is stored as the module, and onProductStartBind later reads
            // it back.
            moduleBean.setDevMacAddr(softApConfig.getMac());
            moduleBean.setModule(softApConfig);
            onModuleConfigListener.onDeviceFound(moduleBean);
        }
    }

    public static void addSupportedProductId(int productId) {
        List<Integer> targets = SUPPORTED_PRODUCT_IDS;
        // Adding an id that is already present does nothing, so the list holds each id once.
        if (!targets.contains(productId)) {
            targets.add(productId);
        }
    }

    @Override
    public void init(DevArgsBean args) {
        super.init(args);
    }

    @Override
    public int onModuleConnect(Object activity, ModuleRegisterListener onModuleRegisterListener) {
        // The parameter shadows the field, and wrapRegisterListener reads the inherited field, so
        // it wraps whatever listener super left there.
        int ret = super.onModuleConnect(activity, onModuleRegisterListener);
        LogUtils.logInfo("Registering register listener:" + onModuleRegisterListener);
        wrapRegisterListener();
        return ret;
    }

    @Override
    protected void onProductDestroy() {
        Logc.info("Destroy");
        // Destroy shares the stop logic, which releases the configurator.
        onProductStopConfig();
    }

    @Override
    public int onProductStartBind() {
        Object target = moduleBean.getModule();
        if (onModuleRegisterListener != null) {
            // Progress codes 22 and 23 are reported before the module is checked, so they are sent
            // even when binding then fails.
            onModuleRegisterListener.onProgress(22, "Get dev info");
            onModuleRegisterListener.onProgress(23, "Binding");
        }
        // Binding needs the SoftApConfigResult stored by onMessage; any other module object fails
        // with code 1 and returns 2.
        if (target instanceof SoftApConfigResult) {
            SoftApConfigResult result = (SoftApConfigResult) target;
            try {
                JSONObject bindParams = new JSONObject();
                // The MAC serves as the device id, through fillDeviceId and the deviceId key,
                // while did goes under wifiId; bindForCLink is keyed by the module's MAC, which
                // onMessage set from the same result.
                fillDeviceId(bindParams, result.getMac());
                bindParams.put("wifiId", result.getDid());
                bindParams.put("deviceId", result.getMac());
                String params = bindParams.toString();
                bindForCLink(moduleBean.getDevMacAddr(), params);
                return 0;
            } catch (JSONException e) {
                e.printStackTrace();
                onModuleRegisterListener.onFailed(1, e);
                return 2;
            }
        }
        String error = "ERROR: unexpected param=" + target;
        Logc.error(error);
        onModuleRegisterListener.onFailed(1, new Exception(error));
        return 2;
    }

    @Override
    public int onProductStartConfig() {
        Logc.info("Start config product id " + productId);
        // The configurator is created and started once, then reused across starts until stop
        // clears it.
        if (configurator == null) {
            this.configurator = new ClinkYaokanSdk(activity);
            configurator.setCallback(msgListener);
            configurator.start();
        }
        // With no module bean or no router Wi-Fi, the call returns 1 and sends nothing, but the
        // started configurator is kept.
        if (moduleBean != null && moduleBean.getRouterWiFi() != null) {
            WiFiBean wiFiBean = moduleBean.getRouterWiFi();
            configurator.startSoftApConfig(productId, wiFiBean.getSsid(), wiFiBean.getPassword());
            return 0;
        } else {
            Logc.info("ERROR: Null object");
            return 1;
        }
    }

    @Override
    protected void onProductStopConfig() {
        Logc.info("Stop config");
        if (configurator != null) {
            // cleanup runs before the field is cleared, so the next start builds and starts a
            // fresh configurator.
            configurator.cleanup();
            configurator = null;
        }
    }

}
