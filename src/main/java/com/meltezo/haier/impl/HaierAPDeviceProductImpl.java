/*
 * Wi-Fi product driver that finds devices by scanning for their hotspots and binds one of them
 * through soft-AP pairing. onProductStartConfig filters the scan by an SSID prefix chosen from the
 * product id and reports each new hotspot MAC that has a non-empty SSID on its own ModuleBean
 * copy. onProductStartBind joins the chosen device's hotspot and, once connected, hands the router
 * SSID and password to the bind SDK. On success the device and its clink JSON go to bindForCLink,
 * and onInternetChecked reports registration success once the router has internet. apHelper is
 * created in onProductStartConfig, so the stop and bind paths need that method to have run first.
 */
package com.meltezo.haier.impl;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.util.Log;

import com.meltezo.common.base.ModuleType;
import com.meltezo.common.wifi.factory.BaseClinkWifiProductFactory;
import com.meltezo.haier.HaierSDK;
import com.calsalio.ap.sdk.ApConnectHelper;
import com.meltezo.haier.ap.help.ApHelper;
import com.meltezo.haier.ap.help.ApHelperImpl;
import com.calsalio.ap.sdk.help.OnApConnectListener;
import com.calsalio.ap.sdk.help.OnApScanListener;
import com.meltezo.haier.ap.help.OnRouterConnectListener;
import com.calsalio.ap.sdk.util.WifiAdmin;
import com.meltezo.haier.interceptor.HaierInterceptor;
import com.meltezo.haier.ui.ConnectApActivity;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.ISoftApResultCallback;
import com.galdarix.uhome.usdk.bind.SoftApBindInfo;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动配网
 */
public class HaierAPDeviceProductImpl extends BaseClinkWifiProductFactory implements OnRouterConnectListener {

    private final static String logTag = "HaierAPDeviceProduct";

    private ApHelper apHelper;
    /**
     * Upper-cased MACs without colons already reported in the current scan; the set is cleared at
     * each config start, so devices found in an earlier run can be reported again.
     */
    private Set<String> scannedMacs = new HashSet<>();

    /**
     * Starts as the caller's moduleBean at config start and is replaced by the chosen copy at bind
     * start. The scan callback clones it, and the hotspot callbacks read its router and hotspot
     * Wi-Fi.
     */
    private ModuleBean bindModule;

    /**
     * Set by init; launchConnectAp uses its context to open the connect screen.
     */
    private DevArgsBean devArgs;

    public HaierAPDeviceProductImpl() {
        // The interceptor is created here but only receives the args later, in init.
        interceptor = new HaierInterceptor();
    }

    @Override
    public void init(DevArgsBean args) {

        // args and its context must be non-null, because both log lines dereference them before
        // anything is stored.
        Log.d(logTag, "\uD83E\uDD84" + args.toString());
        Log.d(logTag, "\uD83E\uDD84\uFE0F" + args.getContext().toString());
        this.devArgs = args;
        // The SDK singleton is initialised with the caller's context on every init call.
        HaierSDK.getInstance().init(args.getContext());

        if (interceptor != null) {
            interceptor.init(args);
        }
    }

    @Override
    public ModuleType getModuleType() {
        return ModuleType.WIFI;
    }

    @Override
    public int onProductStartConfig() {
        // Returns 1 when there is no module, 2 when the instanceof check fails, and 0 once
        // scanning has started; found devices then arrive through
        // onModuleConfigListener.onDeviceFound.
        if (moduleBean != null) {
            if (moduleBean instanceof ModuleBean) {
                bindModule = moduleBean;

                //开始扫描AP
                apHelper = new ApHelperImpl(activity);

                //设置AP的前缀
                int productId = bindModule.getProductId();
                // Example: product 0x2B45 shares the "U-FAS" prefix with 0x2B39, while an unlisted
                // id such as 0x2000 matches any SSID that begins with "U-".
                switch (productId) {
                    case 0x2104:
                        apHelper.setSsidFilter("U-DW");
                        break;
                    case 0x2106:
                        apHelper.setSsidFilter("U-WTD");
                        break;
                    case 0x2B39:
                    case 0x2B45:
                        apHelper.setSsidFilter("U-FAS");
                        break;
                    case 0x2B6A:
                        apHelper.setSsidFilter("U-LIGHT");
                        break;
                    case 0x2054:
                        apHelper.setSsidFilter("U-DTC");
                        break;
                    case 0x2055:
                        apHelper.setSsidFilter("U-EHD");
                        break;
                    case 0x2056:
                        apHelper.setSsidFilter("U-VCL");
                        break;
                    default:
                        apHelper.setSsidFilter("U-");
                        break;
                }
                //监听路由器WiFi状态
                apHelper.setRouterListener(this);
                // Router credentials are optional at this point, but onApConnected later fails
                // the bind when they are missing.
                WiFiBean wiFiBean = bindModule.getRouterWiFi();
                if (wiFiBean != null) {
                    apHelper.setRouter(wiFiBean.getSsid(), wiFiBean.getPassword());
                }

                // Clearing the set before startScan lets a repeated start report devices from an
                // earlier run again.
                scannedMacs.clear();
                apHelper.startScan(new OnApScanListener() {
                    @Override
                    public void onApFound(ScanResult scanResult) {
                        if (bindModule == null) {
                            onModuleConfigListener.onFailed(-1, "moduleBean is null");
                            return;
                        }

                        if (onModuleConfigListener != null) {
                            // A BSSID of "AA:bb:01:02:03:04" is stored as "AAbb01020304" on the
                            // bean and checked as "AABB01020304", so a difference in letter case
                            // alone never causes a second report.
                            String mac = scanResult.BSSID.replaceAll(":", "");
                            if (!TextUtils.isEmpty(scanResult.SSID)
                                    && !TextUtils.isEmpty(mac)
                                    && !scannedMacs.contains(mac.toUpperCase())) {
                                scannedMacs.add(mac.toUpperCase());

                                // Each hotspot is reported on its own copy of bindModule, so an
                                // earlier report keeps its MAC and AP Wi-Fi.
                                ModuleBean values = bindModule.clone();
                                values.setDevMacAddr(mac);
                                String ssid = scanResult.SSID;
                                Logc.info("llll====扫描到设备  scanResult.SSID:" + ssid);
                                Log.d(logTag, "\uD83E\uDD84 llll====扫描到设备  scanResult.SSID:" + ssid);
                                // The hotspot password comes from the copy's getApPassword, and
                                // the ScanResult is kept alongside it in the WiFiBean.
                                values.setApWiFi(new WiFiBean(ssid, values.getApPassword(), scanResult));
                                onModuleConfigListener.onDeviceFound(values);
                            }
                        }
                    }
                });


            } else {
                Log.d(logTag, "\uD83E\uDD84 扫描热点CASTERROR");
                return 2;
            }
        } else {
            Log.d(logTag, "\uD83E\uDD84 扫描热点没有热点");
            return 1;
        }
        Log.d(logTag, "\uD83E\uDD84 扫描热点SUCESS");
        return 0;
    }

    @Override
    public JSONObject onClinkParam() {
        // Reads the device that onSuccess stored on moduleBean; with none stored, the object is
        // returned empty, and a module of another type fails the cast.
        uSDKDevice dev = (uSDKDevice) moduleBean.getModule();
        Log.d(logTag, "\uD83E\uDD84上传clink参数");
        try {
            JSONObject object = new JSONObject();
            if (dev != null) {
                Log.d(logTag, "\uD83E\uDD84组装clink参数" +
                        "     UplusId:" + dev.getUplusId() +
                        "      mac:" + dev.getDeviceId());
                object.put("wifiId", dev.getUplusId());
                object.put("mac", dev.getDeviceId());
            }
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the base class's parameters are returned instead.
            return super.onClinkParam();
        }

    }

    @Override
    protected void onProductStopConfig() {
        Log.d(logTag, "\uD83E\uDD84停止配置");
        // Runs the same helper steps as resetApConfig, after first stopping the SDK's
        // configuration.
        HaierSDK.getInstance().stopConfig();
        apHelper.pause();
        apHelper.connectRouter();//连接手机连接
    }

    @Override
    protected void onProductDestroy() {
        Log.d(logTag, "\uD83E\uDD84回收内存");
        HaierSDK.getInstance().destroy();
    }

    /**
     * Binds the reported device the caller picked (moduleBean). Returns 1 when it holds no hotspot
     * or no SSID. Returns 0 once the connect attempt starts, and results then arrive through the
     * listener.
     */
    @Override
    public int onProductStartBind() {
        Log.d(logTag, "\uD83E\uDD84开始绑定啦");
        // bindModule switches to the caller's chosen copy, so the callbacks below read that
        // device's router and hotspot Wi-Fi.
        bindModule = moduleBean;
        //连接设备热点
        WiFiBean apBean = bindModule.getApWiFi();
        if (apBean == null) return 1;
        if (TextUtils.isEmpty(apBean.getSsid())) return 1;
        // The hotspot is joined with an empty password rather than the AP password that the scan
        // stored.
        apHelper.connectAp(apBean.getSsid(), "", new OnApConnectListener() {
            @Override
            public int getApConnectCount() {
                Log.d(logTag, "\uD83E\uDD84getApConnectCount");
                return ApConnectHelper.getInstance().getApConnectCount();
            }

            @Override
            public boolean onApConnectFailed(Context context, String SSID, String BSSID) {
                Log.d(logTag, "\uD83E\uDD84连接设备热点失败");
                // The manual-connect screen opens before ApConnectHelper handles the failure, and
                // ApConnectHelper's answer is what this callback returns.
                launchConnectAp();
                return ApConnectHelper.getInstance().handleConnectFailed(context, SSID, BSSID);
            }

            @Override
            public void onApConnected(String BSSID) {
                Log.d(logTag, "\uD83E\uDD84连接设备热点成功");
                if (onModuleRegisterListener != null)
                    onModuleRegisterListener.onProgress(22, "get dev info...");
                WiFiBean routerWiFi = bindModule.getRouterWiFi();
                // A missing router network ends the bind here, and the failure goes to the config
                // listener, not the register listener.
                if (routerWiFi == null) {
                    if (onModuleConfigListener != null) {
                        onModuleConfigListener.onFailed(-1, "router wifi is null");
                    }
                    return;
                }
                // The router's SSID and password are passed in; the first parameter of
                // startSoftApBind is named apSsid but carries the router SSID.
                startSoftApBind(routerWiFi.getSsid(), routerWiFi.getPassword());
            }

            @Override
            public void onApConnState(int state, String mgs) {
                Log.d(logTag, "\uD83E\uDD84连接设备热点状态: " + mgs);
                if (onModuleRegisterListener != null)
                    onModuleRegisterListener.onProgress(state, mgs);
            }
        });

        return 0;
    }

    /**
     * 启动AP配网
     */
    private void startSoftApBind(String apSsid, String apPwd) {
        Log.d(logTag, "\uD83E\uDD84AP配网开始");
        // The BSSID read here is only logged.
        String bssid = new WifiAdmin(activity).getBssid();
        Log.d(logTag, "ap bssid = " + bssid);
        // Reset and auto-connect are off, the device entry gets the router SSID, a null second
        // value and the router password, and the timeout is 60.
        SoftApBindInfo softApBindInfo = new SoftApBindInfo.Builder()
                .setResetEnabled(false)
                .setDevice(apSsid, null, apPwd)
                .setAutoConnect(false)
                // the router's SSID (this SDK copy takes no BSSID; the current network's is only logged)
                .setSsid(apSsid)
                .setTimeout(60)
                .build();
        Binding.getInstance().bindSoftAp(softApBindInfo, new ISoftApResultCallback<uSDKDevice>() {

            @Override
            public void onSoftApReady() {
                Log.d(logTag, "\uD83E\uDD84switchNetworkNotify...");
            }

            @Override
            public void onProgress(BindProgress progress, String deviceMac, String deviceType) {
                Log.d(logTag, "\uD83E\uDD84haier progress" + progress.getStateDescription() + ", " + deviceMac + ", " + deviceType);
                // Matches the stage by its exact description text: at that stage the phone leaves
                // the device hotspot and reconnects to the router, and any other wording skips
                // this step.
                if (progress.getStateDescription().equals("发送配置信息")) {
                    resetApConfig();
                }
            }

            @Override
            public void onSuccess(uSDKDevice device) {
                //绑定成功
                Log.d(logTag, "\uD83E\uDD84haier bind success : " + device.toString());
                // The bound device replaces the module, and its id becomes the identify value used
                // by both the clink JSON and bindForCLink.
                moduleBean.setModule(device);
                moduleBean.setIdentify(device.getDeviceId());
                //回传clink参数
                JSONObject object = new JSONObject();
                try {
                    object.put("wifiId", device.getUplusId());
                    object.put("mac", device.getDeviceId());
                    // fillDeviceId adds to the same object; a JSON error is only logged, and
                    // whatever was already put is still sent.
                    fillDeviceId(object, moduleBean.getIdentify());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String clink = object.toString();
                bindForCLink(moduleBean.getIdentify(), clink);
            }

            @Override
            public void onFailure(uSDKError error) {
                //绑定失败回调
                Log.d(logTag, error.toString());
                Log.d(logTag, "\uD83E\uDD84haier bind fail : " + error.getDescription());
                error.getDescription().equals("SDK未启动");
                if (onModuleConfigListener != null) {
                    // Every SDK failure reaches the config listener as code -1 together with the
                    // error text.
                    onModuleConfigListener.onFailed(-1, "bind failed : " + error.toString());
                }
            }
        });
    }

    /**
     * 停止AP处理并重新连接路由器
     */
    private void resetApConfig() {
        Log.d(logTag, "\uD83E\uDD84haier duank");
        // Shared by the bind progress callback; it does the same as onProductStopConfig without
        // stopping the SDK.
        apHelper.pause();
        apHelper.connectRouter();//连接手机连接
    }


    @Override
    public int getRetryCount() {
        Log.d(logTag, "\uD83E\uDD84连接路由器状态");
        return 0;
    }

    @Override
    public boolean onInternetChecked(Context context, String SSID, boolean isInternetConnected) {
        Log.d(logTag, "\uD83E\uDD84onRouterConnected");
        // Steps 23 and 24 and onSuccess fire one after another with the current moduleBean, and
        // only when the router has internet; the value returned equals isInternetConnected.
        if (isInternetConnected) {
            if (onModuleRegisterListener != null) {
                onModuleRegisterListener.onProgress(23, "dev bindding info...");
                onModuleRegisterListener.onProgress(24, "dev bind sucess...");
                onModuleRegisterListener.onSuccess(moduleBean);
            } else {
                Log.d(logTag, "\uD83E\uDD84onRouterConnected: no register listener!");
            }
        }
        return isInternetConnected;
    }

    /**
     * Needs init() to have stored devArgs, and bindModule its hotspot (checked in onProductStartBind).
     */
    protected void launchConnectAp() {
        Intent intent = new Intent();
        intent.setClass(devArgs.getContext(), ConnectApActivity.class);
        // The SSID extra names the hotspot of the chosen device, which is the one the failed
        // connect attempt was trying to join.
        intent.putExtra("ssid", bindModule.getApWiFi().getSsid());
        devArgs.getContext().startActivity(intent);
    }
}
