/*
 * Configures a device that serves an HTTP settings page on its hotspot: once the phone has joined,
 * requestDevInfo polls sendConfigToAp once a second, posting the matched scan result's SSID,
 * encryption type and password as form parameters. The first non-empty response stops polling and
 * switches the phone back to the router; checkInternet then starts a cloud bind task for the bean
 * saved in prepareBean, which release stops.
 */
package com.calsalio.ap.sdk;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.calsalio.ap.sdk.BaseApModuleFactory;
import com.calsalio.module.api.DeviceBindTask;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 当前类主要用于设置设备AP口wifi信息
 */
public class HoTApModuleImpl extends BaseApModuleFactory {


    private Thread pollThread;
    private int pollIntervalMs = 1000;
    private int pollCount = 0;
    private int maxPollCount = 10;
    private boolean polling = true;
    private DeviceBindTask registerApi;
    private ModuleBean bindBean;

    @Override
    public int getModuleType() {
        return 1;
    }

    @Override
    protected void requestDevInfo(String ip) {
        polling = true;
        pollCount = 0;
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // With maxPollCount 10 the loop runs for counts 0 to 10, so at most 11 posts
                    // about a second apart, unless a success or stopConfig clears polling.
                    while (polling && pollCount <= maxPollCount) {
                        sendConfigToAp();
                        pollCount++;
                        Thread.sleep(pollIntervalMs);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        pollThread.start();
    }

    @Override
    protected ModuleBean fillScanBean(ModuleBean moduleBean, ScanResult scanResult) {
        // Returns the config bean itself, so every found hotspot shares one bean instance.
        return moduleBean;
    }

    @Override
    protected void prepareBean(ModuleBean moduleBean) {
        bindBean = moduleBean;
        if (moduleApi != null && moduleApi instanceof NetWorkApi) {
            moduleBean.setNetWorkApi((NetWorkApi) moduleApi);
        }
    }

    @Override
    public int getModuleId() {
        return 9;
    }

    @Override
    public int encode(short i) {
        return i == 1024 ? 1 : 0;

    }


    @Override
    public void stopConfig() {
        super.stopConfig();
        if (pollThread != null) {
            // Clearing polling first makes the loop exit even if the interrupt arrives outside the
            // sleep.
            polling = false;
            pollThread.interrupt();
        }
        pollCount = 0;
    }

    @Override
    public void release() {
        // Only stops the bind task; the poll thread is stopped in stopConfig.
        if (registerApi != null) {
            registerApi.stop();
        }
    }


    @Override
    public boolean checkInternet(Context context, String s, boolean b) {
        // The flag is returned unchanged; when it is true and a register listener exists, binding
        // of bindBean starts.
        if (b) {
            if (onModuleRegisterListener != null) {
                registerApi = new DeviceBindTask(onModuleRegisterListener, httpApi, socketUdpApi);
                registerApi.start4(bindBean);
            }
        }

        return b;
    }


    @Override
    protected boolean updateFromBean(Object o) {
        // Only the first call acts and reports progress 23; later calls return false.
        if (polling) {
            polling = false;
            if (pollThread != null) {
                pollThread.interrupt();
            }
            Logc.debug("isUdpDataFinish " + o.toString());
            if (onModuleRegisterListener != null) {
                onModuleRegisterListener.onProgress(23, "bind dev...");
            }
            return !polling;
        }
        return false;
    }


    /**
     * 配置信息到路由器
     */
    private void sendConfigToAp() {
        if (apHelper != null) {
            // Nothing is posted until the helper has a matched scan result; its SSID and the
            // target password go to the device.
            ScanResult router = apHelper.getMatchedScanResult();
            if (router != null) {
                try {

                    String response = postRouterSettings(router, apHelper.getTargetPassword());

                    System.out.println("devkit#uu====response: " + response);
                    // Any non-empty body counts as success; an IOException is logged and the next
                    // poll tries again.
                    if (!TextUtils.isEmpty(response)) {// 已配置成功

                        polling = false;
                        pollThread.interrupt();
                        Logc.debug("processHttp finish ");
                        stopApHelper();

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    System.err.println("devkit#uu====response.err: " + e.getMessage());
                }
            }
        }
    }

    private String postRouterSettings(ScanResult ssid, String pwd) throws IOException {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // Security type is derived from the scan's capabilities string; with no password the
        // encryption method is sent as 0.
        int chiperSuite = ModuleUtil.getSecurityType(ssid.capabilities);

        params.put("Setting_value", "4");
        params.put("WifiRepeater_WANAcceesType", "1");
        params.put("WifiRepeater_ssid", ssid.SSID);
        params.put("WifiRepeater_Encryptionmethod", TextUtils.isEmpty(pwd) ? "0" : String.valueOf(chiperSuite));
        // Key, cipher suite and format are added only when the security type is 2 or 4 and a
        // password is given; otherwise the request carries no key.
        if (chiperSuite == 1 || (chiperSuite != 2 && chiperSuite != 4) || TextUtils.isEmpty(pwd))
            ;
        else {
            params.put("WifiRepeater_ciphersuite", "2");
            params.put("WifiRepeater_format", "0");
            params.put("WifiRepeater_key", pwd);
        }
        params.put("garbage", "fuck must satisfy 100 bytes,come on baby.hit you,beat you wahahahahah...go fake off........");
        // 只输出参数名，不输出密码
        System.out.println("devkit#uu======-----开始doPost: " + params.keySet().toString());

        // Host comes from the slzn.ap.host system property, with a built-in fallback.
        return httpApi.postWithParams("http://" + System.getProperty("slzn.ap.host", "10.10.1.1"), "/boafrm/Xiaoluo_Receive_LEO", params);
    }


}
