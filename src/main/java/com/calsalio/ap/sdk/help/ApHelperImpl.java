/*
 * Implements the helper's scan and connect actions on top of Android Wi-Fi utilities. Scanning
 * triggers a system scan every few seconds, and the scan callback records the result that matches
 * the router SSID and reports every SSID that starts with the filter. connectAp joins the device
 * hotspot and polls about once a second until it holds that SSID and an IP address, retrying with
 * alternating connection methods. connectRouterLoop then joins the router and releases the helper
 * once the listener confirms internet access. The latest scan list lives in a field that both the
 * callback and the connect loop replace, and that network creation reads.
 */
package com.calsalio.ap.sdk.help;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.calsalio.ap.sdk.util.Util;
import com.calsalio.ap.sdk.util.WifiAdmin;
import com.calsalio.ap.sdk.util.WifiConnect;
import com.calsalio.ap.sdk.util.WifiUtils;
import com.calsalio.module.util.Logc;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个帮助类用户不需要手动执行，所有耗时的操作都在一条后台线程的步骤循环里完成，在循环中检查目标Ap和wifi是否连接上了。
 * 连接完毕后会锁定当前线程.
 */
public class ApHelperImpl extends ApHelper {

    /**
     * Sleep in milliseconds between scan triggers; scanIntervalLong applies when
     * Util.needLongScanInterval() is true. These fields are static, so changing either one affects
     * every instance.
     */
    public static int scanInterval = 3000;
    public static int scanIntervalLong = 10000;
    /**
     * This field and autoConnectManager must stay without initializers. initHelpers assigns them
     * from the superclass constructor, which runs before this class's field initializers, so an
     * initializer would overwrite them.
     */
    private WifiUtils wifiUtils;

    private WifiAdmin autoConnectManager;
    /**
     * Replaced wholesale by the scan callback and by connectAp, and read when connectWifi and
     * connectNoPass build network configurations.
     */
    private List<ScanResult> scanResults = new ArrayList<>();

    @Override
    void initHelpers() {
        wifiUtils = new WifiUtils(context);
        autoConnectManager = new WifiAdmin(context);
        wifiUtils.setOnWiFiListListener(new WifiUtils.OnWiFiListListener() {
            @Override
            public void onWiFiList(List<ScanResult> scanResult) {
                scanResults = scanResult;
                if (scanResults != null) {

                    // Because the walk runs from the end, the lowest-index SSID equal to
                    // targetSsid (ignoring case) is the one left in matchedScanResult.
                    for (int i = scanResults.size() - 1; i >= 0; i--) {
                        ScanResult result = scanResults.get(i);
                        if (result == null || TextUtils.isEmpty(result.SSID)) {
                            continue;
                        }
                        String currentSsid = result.SSID;
                        if (!TextUtils.isEmpty(targetSsid) && !TextUtils.isEmpty(currentSsid)
                                && targetSsid.equalsIgnoreCase(currentSsid)) {
                            matchedScanResult = result;
                        }
                        Logc.i("uu====扫描到设备 filter:" + filter +
                                " scanResult.SSID:" + result.SSID);
                        // The prefix test ignores case, so an empty filter matches every SSID
                        // while a null filter reports none.
                        if (filter != null && currentSsid.toUpperCase()
                                .startsWith(filter.toUpperCase())) {
                            if (scanListener != null) {
                                scanListener.onApFound(result);
                            }
                        }

                    }

                }
            }
        });

    }

    public ApHelperImpl(Context context) {
        super(context);
    }

    @Override
    public String getIp() {
        String[] ips = Util.getIpAddresses(context);
        // Returns the first address, or null when no addresses come back or the first one is
        // empty.
        if (ips != null && !TextUtils.isEmpty(ips[0])) {
            return ips[0];
        }
        return null;
    }

    @Override
    public boolean isConnected() {

        String currentSsid = WifiUtils.getCurrentSsid(context);

        // Checks the device hotspot (connectSsid), not the router, and also requires some IP
        // address to be present.
        boolean targetSsidConnected = ssidMatches(currentSsid, connectSsid);

        String[] ips = Util.getIpAddresses(context);

        return targetSsidConnected && ips != null;
    }

    @Override
    protected void applyTarget(String targetSsid, String targetPassword) {
        this.targetSsid = targetSsid;
        this.targetPassword = targetPassword;
    }

    @Override
    public void stopScan() {
        // super.stopScan parks the worker in WAIT, and the platform scan is stopped as well.
        super.stopScan();
        Logc.e("uu##tortanex ApHelperImpl.stopScan ..."+step.name());
        if (wifiUtils != null) {
            wifiUtils.stopScan();
        }
    }

    @Override
    protected void scanWifi() throws InterruptedException {
        // Each call is one scan cycle. The worker calls it repeatedly while SCANNING, so results
        // arrive through the callback about every 3 s, or every 10 s with the long interval; an
        // interrupt surfaces from the sleep.
        wifiUtils.startScan();//扫描一下。
        wifiUtils.setScanCallback(true);//申请回调
        if (Util.needLongScanInterval()) {
            Thread.sleep(scanIntervalLong);
        } else {
            Thread.sleep(scanInterval);
        }
    }


    @Override
    protected void connectAp(String ssid, String password) throws InterruptedException {

        boolean apConnectSuccess = false, apConnTimeout = false;

        int apSize;

        String pass = password;
        String message;

        if (connectListener != null) {
            message = "ready to connect ssid:" + ssid + "," + pass;
            Logc.i("ready to connect ssid:" + ssid);
            connectListener.onApConnState(5, message);
            // The listener decides after how many failed checks onApConnectFailed is first asked.
            // Without a listener no failure callback is made, so the default of 15 has no effect.
            apSize = connectListener.getApConnectCount();
        } else {
            apSize = 15;
        }


        // When mode is 0 the first attempt uses connectWithCipher through WifiAdmin; any other
        // mode uses connectWifi.
        if (mode == 0) {
            connectWithCipher(ssid, pass);
        } else {
            connectWifi(ssid, pass);
        }

        int connApCount = 0, connCount = 0;
        String currentSsid;
        String[] addresses;
        // Exits only once the current SSID equals the hotspot and an IP address is available.
        // Otherwise it keeps polling about once a second until an interrupt is thrown from a
        // sleep.
        while (true) {

            currentSsid = WifiUtils.getCurrentSsid(context);
            apConnectSuccess = ssidMatches(currentSsid, ssid);
            addresses = Util.getIpAddresses(context);
            if (apConnectSuccess && addresses != null) {
                break;
            }


            connApCount++;

            if (connectListener != null) {
                Logc.d("uu== connApCount:" + connApCount + " ApCountTrigger:" + apSize);
                // When onApConnectFailed returns false, apConnTimeout is set. This stops further
                // failure callbacks and the periodic reconnects, but polling continues.
                if (connApCount >= apSize && !apConnTimeout) {
                    apConnTimeout = !connectListener.onApConnectFailed(context, ssid, password);
                }
            }


            // Every seventh failed check retries and alternates methods: check 7 uses
            // connectWithCipher (connCount 0), check 14 uses connectWifi, and check 21 uses
            // connectWithCipher again.
            if (connApCount % 7 == 0 && !apConnTimeout) {
                Logc.i("==uu===重新连接热点 ");
                if (connectListener != null) {
                    connectListener.onApConnState(6, "reconnect ap");
                }
                if (connCount % 2 == 0) {
                    connectWithCipher(ssid, password);
                } else {
                    connectWifi(ssid, password);
                }
                connCount++;
                Thread.sleep(1000);
            }

            Logc.e(" uu== 未连上设备热点，当前连接WiFi:" + currentSsid + " 设备热点:" + ssid + " ip:" +
                    (addresses != null && addresses.length > 0 ? addresses[0] : "") + " connCount:" +
                    connCount + " checkCount:" + connApCount + ",apConnTimeout:" +
                    apConnTimeout);

            // A scan with callbacks turned off refreshes the list without notifying scanListener;
            // the result only decides whether a missing hotspot is logged.
            if (wifiUtils != null) {
                wifiUtils.startScan();//扫描一下。
                wifiUtils.setScanCallback(false);//取消回调
            }

            Thread.sleep(1000);
            scanResults = wifiUtils.getScanResults();
            boolean hotSpotSsidPresent = false;
            if (scanResults != null) {
                for (int i = scanResults.size() - 1; i >= 0; i--) {
                    ScanResult result = scanResults.get(i);
                    if (result == null || TextUtils.isEmpty(result.SSID)) {
                        continue;
                    }
                    // Quotes are stripped before the SSID is compared, ignoring case, with the
                    // hotspot SSID.
                    String currSsid = result.SSID.replace("\"", "");
                    if (currSsid.equalsIgnoreCase(ssid)) {
                        hotSpotSsidPresent = true;
                    }
                }
            }
            if (!hotSpotSsidPresent) {
                Logc.e("uu== 设备热点已经不存在");
            }


        }

        // addresses is non-null here, because the loop only breaks when it is.
        message = "uu== 已经连上热点:" + currentSsid +
                ",Ip地址:" + addresses[0];
        Logc.w(message);
        if (connectListener != null) {
            connectListener.onApConnState(7, message);
            connectListener.onApConnected(addresses[0]);
        }
        // Parks the worker; otherwise the CONNECT step would run connectAp again.
        enterWait();
    }


    /*
    * 去到目标wifi进行连接
    * */
    @Override
    protected void connectRouterLoop() throws InterruptedException {

        if (connectListener != null) {
            String message = "ready to connect router:" + targetSsid + "," + targetPassword;
            connectListener.onApConnState(8, message);
        }

        //路由器配置监听
        int currentRouterCheckMode = 0;
        // Mode -1 returns without connecting. The step stays CONNROUTER, so the worker calls this
        // method again on its next iteration.
        if (routerConnectListener != null) {
            currentRouterCheckMode = routerConnectListener.getRouterCheckMode();
            if (currentRouterCheckMode == -1) {
                return;
            }
        }


        Logc.e("connect router:" + targetSsid);

        connectWifi(targetSsid, targetPassword);

        int connCount = 0;

        while (true) {
            String[] addresses = Util.getIpAddresses(context);
            if (addresses != null) {
                if (connectListener != null) {
                    String message = "connect router sucess,ip:" + addresses[0];
                    connectListener.onApConnState(9, message);
                }

                String currentSsid = WifiUtils.getCurrentSsid(context);
                boolean targetSsidConnected = ssidMatches(currentSsid, targetSsid);
                String message;
                // Mode 0 accepts any IP address, while mode 1 also requires the current SSID to be
                // the router. Code 9 is reported on every poll that has an address.
                if (currentRouterCheckMode == 0 ||
                        (currentRouterCheckMode == 1 && targetSsidConnected)) {
                    Logc.i("uu==WiFi网畅通==当前WiFi:" + currentSsid + " 路由器WiFi:" + targetSsid +
                            " IP:" + addresses[0] + " internet:" + true);
                    if (routerConnectListener != null) {
                        // Success needs the listener's internet check, so without a
                        // routerConnectListener this loop never returns and keeps reconnecting.
                        if (routerConnectListener.checkInternet(context, addresses[0], true)) {
                            if (connectListener != null) {
                                message = "internet is good";
                                connectListener.onApConnState(10, message);
                            }
                            enterWait();
                            // release interrupts the worker, which is this same thread. running is
                            // already false, so processSteps exits once this method returns.
                            release();
                            return;
                        }
                    }
                }
            }

            connCount++;
            // Each iteration sleeps 1 s, so the router connection is requested again about every
            // ten seconds.
            if (connCount % 10 == 0) {
                if (connectListener != null) {
                    String message = "reconnect router";
                    connectListener.onApConnState(11, message);
                }
                connectWifi(targetSsid, targetPassword);
            }

            Thread.sleep(1000);
        }

    }

    /**
     * 连接到指定ssid的wifi
     *
     * @param ssid
     * @param pass
     * @return
     */
    private boolean connectWifi(String ssid, String pass) {

        String currentSsid = WifiUtils.getCurrentSsid(context);
        Logc.e("uu== ====connectWiFi 当前WIFI信息:" + currentSsid + " 目标热点:" + ssid);
        // Returns true when the device is already on the SSID (ignoring case). Otherwise the
        // result only tells whether a connection was requested; the callers here ignore it and
        // rely on their polling loops.
        if (!(ssid == null || currentSsid == null) && currentSsid.equalsIgnoreCase(ssid)) {
            return true;

        } else {

            // For an open network, a saved configuration looked up by the quoted SSID is
            // re-enabled and false is returned. With no saved configuration, an open-network
            // configuration is added and connected through connectNoPassAp.
            if (TextUtils.isEmpty(pass)) {
                wifiUtils.disconnect();
                int networkId = wifiUtils.getNetworkId("\"" + ssid + "\"");
                Logc.i("uu== ====connectWiFi wifiItemId:" + networkId);
                if (networkId != -1) {
                    wifiUtils.saveNetwork(ssid, pass);
                    if (wifiUtils.enableNetwork(networkId)) {
                        Logc.i("uu=====connectWiFi 正在连接指定WIFI:" + ssid + " wifiItemId:" + networkId);

                    } else {
                        Logc.i("uu=====connectWiFi 正在连接指定WIFI失败...:" + ssid + " wifiItemId:" + networkId);
                    }
                } else {
                    if (connectNoPassAp(ssid, "")) {
                        Logc.i("uu=====connectWiFi 经判断,已经连接WIFI:" + ssid);
                        return true;
                    } else {
                        Logc.i("uu=====connectWiFi 正在连接的指定WIFI失败:" + ssid + " wifiItemId:" + networkId);
                        wifiUtils.removeNetwork(wifiUtils.getConfiguration("\"" + ssid + "\""));
                        wifiUtils.saveNetwork(ssid, pass);
                    }

                }
                return false;
            } else if (!TextUtils.isEmpty(pass)) {

                // For a secured network, the configuration is built from the current scanResults;
                // a result of -1 means it could not be added.
                int wifiItemId = wifiUtils.addNetwork(scanResults, ssid, pass);
                if (wifiItemId == -1) {
                    Logc.i("uu====connectWiFi有密码WIFI连接失败:" + ssid);
                    return false;
                } else {
                    wifiUtils.disconnect();

                    if (wifiUtils.enableNetwork(wifiItemId)) {
                        Logc.i("uu====connectWiFi正在连接有密码WIFI:" + ssid);
                    }
                }

            } else {
                Logc.i("uu====connectWiFi WIFI密码不能为空:" + ssid);
            }

            return true;
        }

    }


    private boolean connectNoPassAp(String ssid, String pass) {
        Logc.i("uu== ====connNoPassAp:" + ssid);
        // connectNoPass takes the password first, so the arguments are swapped here; the result is
        // true whatever connectNoPass does.
        connectNoPass(pass, ssid);
        return true;
    }

    /**
     * A null or empty SSID on either side counts as no match; otherwise the two are compared for
     * equality ignoring case.
     */
    private boolean ssidMatches(String currentSsid, String targetSsid) {
        return !TextUtils.isEmpty(targetSsid) && !TextUtils.isEmpty(currentSsid)
                && targetSsid.equalsIgnoreCase(currentSsid);
    }

    private void connectNoPass(String pass, String ssid) {
        // Uses the WifiAdmin owned by wifiUtils rather than autoConnectManager, and refreshes the
        // configured-network list before connecting to the new id.
        WifiAdmin adminTool = wifiUtils.getWifiAdmin();

        if (pass != null) {
            int netId = adminTool.addNetworkForSsid(scanResults, ssid, pass);
            Logc.i("uu== ====connNoPass:" + netId);
            if (netId != -1) {
                adminTool.refreshConfiguredNetworks();
                adminTool.connectWifi(netId);
            }
        }
    }


    private boolean connectWithCipher(String ssid, String pass) {

        // A non-empty password selects WPA, otherwise an open network; the method returns false in
        // every case.
        WifiConnect.WifiCipherType type = WifiConnect.WifiCipherType.WIFICIPHER_NOPASS;
        if (!TextUtils.isEmpty(pass)) {
            type = WifiConnect.WifiCipherType.WIFICIPHER_WPA;
        }

        try {
            autoConnectManager.connect(ssid, pass, type);
        } catch (Exception e) {
            // 连接失败时忽略异常
        }
        return false;

    }

    private boolean checkWifiEnabled() {
        return WifiUtils.isWifiEnabled();
    }


}
