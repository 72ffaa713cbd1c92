/*
 * Drives the soft-AP pairing flow shared by the device modules: startConfig scans for device
 * hotspots and reports each new one, connectModule joins a chosen hotspot and hands the device IP
 * to a subclass, and stopApHelper returns the phone to the router. Subclasses fill in scan data,
 * build their payload in prepareBean, talk to the device in requestDevInfo, and react via
 * updateFromBean and checkInternet. The ApHelper created in startConfig is used by all these
 * steps, so startConfig must run before connectModule or stopApHelper, and onDestroy releases it.
 */
package com.calsalio.ap.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.calsalio.ap.sdk.ApConnectHelper;
import com.calsalio.ap.sdk.help.ApHelper;
import com.calsalio.ap.sdk.help.ApHelperImpl;
import com.calsalio.ap.sdk.help.OnApConnectListener;
import com.calsalio.ap.sdk.help.OnApScanListener;
import com.calsalio.ap.sdk.help.OnRouterConnectListener;
import com.calsalio.ap.sdk.net.wifi.WifiStationManager;
import com.calsalio.log.Logc;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.impl.WiFiModuleFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Ap配置基础类
 */
public abstract class BaseApModuleFactory extends WiFiModuleFactory implements OnRouterConnectListener {

    protected ApHelper apHelper;

    /**
     * Upper-cased, colon-free BSSIDs already reported in the current scan, so each hotspot is
     * announced once; cleared on every start, stop and destroy.
     */
    private Set<String> scannedMacs = new HashSet<>();

    protected ModuleBean configBean;

    /**
     * udp回调是否结束
     */
    protected boolean udpFinished = false;

    @Override
    public int startConfig(final Activity activity, Object o) {
        // Result codes: 0 scanning started, 1 no argument, 2 argument is not a ModuleBean.
        int code;
        if (null == o) {
            code = 1;
        } else {
            if (o instanceof ModuleBean) {
                configBean = (ModuleBean) o;
                apHelper = new ApHelperImpl(activity);
                WifiStationManager.getInstance(activity); // the UDP receivers read the phone's address from it
                apHelper.setFilter(configBean.getRadioCastName());
                apHelper.setRouterConnectListener(this);

                WiFiBean routerWiFi = configBean.getRouterWiFi();
                if (routerWiFi != null) {
                    apHelper.setTarget(routerWiFi.getSsid(), routerWiFi.getPassword());
                }
                scannedMacs.clear();

                apHelper.startScan(new OnApScanListener() {
                    @Override
                    public void onApFound(ScanResult scanResult) {
                        if (configBean == null) {
                            onModuleConfigListener.onFailed(-1, "moduleBean is null");
                        } else {
                            if (onModuleConfigListener != null) {
                                // Example: BSSID aa:bb:cc:dd:ee:ff becomes aabbccddeeff, and the
                                // dedupe key is AABBCCDDEEFF while the MAC stored on the bean
                                // keeps the original case; results with an empty SSID are dropped.
                                String bssid = scanResult.BSSID.replaceAll(":", "");
                                if (!TextUtils.isEmpty(scanResult.SSID) && !TextUtils.isEmpty(bssid) && !scannedMacs.contains(bssid.toUpperCase())) {
                                    scannedMacs.add(bssid.toUpperCase());
                                    ModuleBean moduleBean = fillScanBean(configBean, scanResult);
                                    // Set after fillScanBean, so it overrides any MAC the subclass
                                    // wrote.
                                    moduleBean.setDevMacAddr(bssid);

                                    String ssid = scanResult.SSID;
                                    Logc.info("llll====扫描到设备  scanResult.SSID:" + ssid);
                                    moduleBean.setApWiFi(new WiFiBean<ScanResult>(ssid, moduleBean.getApPassword(), scanResult));

                                    onModuleConfigListener.onDeviceFound(moduleBean);

                                }
                            }
                        }
                    }
                });
                code = 0;
            } else {
                code = 2;
            }
        }
        return code;
    }

    @Override
    public void stopConfig() {
        // 暂停扫描获取设备
        if (apHelper != null) {
            apHelper.stopScan();
        }
        // Clearing lets the next startConfig report the same hotspots again.
        scannedMacs.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scannedMacs.clear();
        if (apHelper != null) {
            // The helper is nulled, so connectModule or stopApHelper need a fresh startConfig
            // afterwards; release() then lets the subclass stop its own threads and sockets.
            apHelper.release();
            apHelper = null;
        }
        release();

    }

    @Override
    protected int connectModule(Object o) {
        // Same codes as startConfig: 0 connecting, 1 missing argument or hotspot SSID, 2 wrong
        // type.
        int code;
        if (null == o) {
            code = 1;
        } else {
            if (o instanceof ModuleBean) {
                ModuleBean moduleBean = (ModuleBean) o;

                WiFiBean apWiFi = moduleBean.getApWiFi();

                if (apWiFi == null) {
                    return 1;
                }

                if (TextUtils.isEmpty(apWiFi.getSsid())) {
                    return 1;
                }

                // Runs before connecting so the subclass payload is ready by the time
                // onApConnected fires.
                prepareBean(moduleBean);

                // 连接设备AP
                udpFinished = false;
                apHelper.connect(apWiFi.getSsid(), apWiFi.getPassword(), new OnApConnectListener() {

                    @Override
                    public int getApConnectCount() {
                        return ApConnectHelper.getInstance().getApConnectCount();
                    }

                    @Override
                    public boolean onApConnectFailed(Context context, String s, String s1) {
                        Logc.info("onApConnectFailed " + s + "," + s1);
                        // Falls back to the process-wide ApConnectHelper, which returns false
                        // unless a handler was plugged in.
                        return ApConnectHelper.getInstance().handleConnectFailed(context, s, s1);
                    }

                    @Override
                    public void onApConnected(String devIp) {
                        Logc.info("onApConnected " + devIp);

                        if (null != onModuleRegisterListener) {
                            // Progress value 22 marks the step between joining the hotspot and
                            // querying the device.
                            onModuleRegisterListener.onProgress(22,
                                    "get dev info...");
                        }

                        requestDevInfo(devIp);

                    }

                    @Override
                    public void onApConnState(int connState, String msg) {
                        Logc.info("onApConnState " + connState + "," + msg);
                        // State goes to the register listener when present, otherwise to the
                        // config listener.
                        if (null != onModuleRegisterListener) {
                            onModuleRegisterListener.onProgress(connState, msg);

                        } else if (onModuleConfigListener != null) {
                            onModuleConfigListener.onProgress(connState, msg);
                        }
                    }
                });

                code = 0;

            } else {
                code = 2;
            }
        }
        return code;
    }

    /**
     * 参数填充
     *
     * @param moduleBean moduleBean
     * @param scanResult scanResult
     * @return ModuleBean
     */
    protected abstract ModuleBean fillScanBean(ModuleBean moduleBean, ScanResult scanResult);

    /**
     * bean数据处理
     *
     * @param moduleBean moduleBean
     */
    protected abstract void prepareBean(ModuleBean moduleBean);

    /**
     * 获取设备信息，处理udp数据
     *
     * @param ip devip
     */
    protected abstract void requestDevInfo(String ip);

    /**
     * The module's connection kind (1: Wi-Fi soft-AP).
     */
    public abstract int getModuleType();

    /**
     * After configuration the phone must be back on the router (an address on its SSID) before the internet
     * check.
     */
    @Override
    public int getRouterCheckMode() {
        return 1;
    }

    /**
     * 断开AP信道，连接外网
     */
    protected void stopApHelper() {
        // Requires the helper from startConfig; after onDestroy it is null.
        apHelper.connectRouter();
    }

}
