/*
 * Implements the helper steps with two Wi-Fi helpers: WifiUtils for scanning and network
 * configuration, and WifiAdmin for a second connect path. Scan results arrive through a WifiUtils
 * callback. It records the router's scan result and reports SSIDs matching the prefix filter to
 * the scan listener. connectToAp polls about once a second until the phone is on the device AP
 * with an IP, retrying every seventh check and alternating the two connect paths.
 * connectRouterLoop polls the same way for the router and, once the router listener accepts, waits
 * and releases the helper. Progress is reported as numbered onApConnState codes.
 */
package com.meltezo.haier.ap.help;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.meltezo.haier.ap.util.Util;
import com.calsalio.ap.sdk.help.ApStep;
import com.calsalio.ap.sdk.util.WifiAdmin;
import com.calsalio.ap.sdk.util.WifiConnect;
import com.calsalio.ap.sdk.util.WifiUtils;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

public class ApHelperImpl extends ApHelper {
    /**
     * Replaced by every scan callback and by connectToAp's polling; connectWifi and
     * connectNoPassWifi read it when adding a network.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Sleep after each scan request in the SCANNING step; being static, a change applies to every
     * instance.
     */
    public static int scanIntervalMs = 3 * 1000;
    public static int longScanIntervalMs = 10 * 1000;
    /**
     * Has no initializer, so the value initWifi assigns during the superclass constructor is kept.
     */
    private WifiUtils wifiUtils;
    private WifiAdmin autoConnectManager;

    public ApHelperImpl(Context context) {
        super(context);
    }

    @Override
    void initWifi() {
        wifiUtils = new WifiUtils(context);
        autoConnectManager = new WifiAdmin(context);
        wifiUtils.setOnWiFiListListener(new WifiUtils.OnWiFiListListener() {
            @Override
            public void onWiFiList(List<ScanResult> scanResults) {
                ApHelperImpl.this.scanResults = scanResults;
                if (ApHelperImpl.this.scanResults != null) {
                    // Walks from the end. When several entries match the router SSID, the one at
                    // the lowest index is assigned last and kept.
                    for (int i = ApHelperImpl.this.scanResults.size() - 1; i >= 0; i--) {
                        ScanResult scanResult = ApHelperImpl.this.scanResults.get(i);
                        if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID)) {
                            String scaRouterSsid = scanResult.SSID;

                            if (!TextUtils.isEmpty(routerSsid)) {
                                if (!TextUtils.isEmpty(scaRouterSsid) && routerSsid.equalsIgnoreCase(scaRouterSsid)) {
                                    routerScanResult = scanResult;
                                }
                            }

                            Logc.info("uu====扫描到设备 filter:" + ssidFilter + " scanResult.SSID:" + scanResult.SSID);
                            // Case-insensitive prefix match; for example, filter "dev" matches
                            // SSID "DEV_1234". A null filter reports nothing.
                            if (ssidFilter != null && scaRouterSsid.toUpperCase().startsWith(ssidFilter.toUpperCase())) {
                                if (ApHelperImpl.this.scanListener != null) {
                                    ApHelperImpl.this.scanListener.onApFound(scanResult);
                                }
                            }
                        }
                    }

                }


            }
        });
    }

    @Override
    public String getRouterIp() {
        String[] ips = Util.getWifiRouteIps(context);
        // Only the first address is used, and null is returned when the array is missing or its
        // first entry is empty.
        if (ips != null && !TextUtils.isEmpty(ips[0])) {
            return ips[0];
        }
        return null;

    }

    @Override
    public boolean isRouterConnected() {
        String currentSsid = (WifiUtils.getCurrentSsid(context));

        // Compares against the device AP SSID. hasIp becomes true whenever the address array is
        // non-null, without checking its entries.
        boolean isConnectedWifiAp = isSsidMatch(currentSsid, apSsid);
        String[] ips = Util.getWifiRouteIps(context);
        boolean hasIp = false;
        if (ips != null) {
            hasIp = true;
        }
        return isConnectedWifiAp && hasIp;
    }

    @Override
    protected void storeRouterInfo(String routerSsid, String routerPassword) {
        this.routerSsid = routerSsid;
        this.routerPassword = routerPassword;
    }

    @Override
    public void pause() {
        // The step is switched to WAIT before scanning stops, so the worker does not start another
        // scan pass.
        super.pause();
        Logc.info("uu##tortanex ApHelperImpl.stopScan ..." + step.name());
        if (wifiUtils != null) {
            wifiUtils.stopScan();
        }
    }

    @Override
    protected void scanWifi() throws InterruptedException {
        wifiUtils.startScan();
        wifiUtils.setScanCallback(true);
        // The longer interval applies when Util.isAndroid9OrAbove reports true. The worker is
        // asleep meanwhile, so a step change waits for the sleep to end.
        if (Util.isAndroid9OrAbove()) {
            Thread.sleep(longScanIntervalMs);
        } else {
            Thread.sleep(scanIntervalMs);
        }
    }

    /**
     * app connect device ap
     *
     * @param ssid
     * @param password
     */
    @Override
    protected void connectToAp(String ssid, String password) throws InterruptedException {
        // Set once onApConnectFailed returns false. After that no more failure callbacks or
        // reconnects are issued, but polling continues.
        boolean apConnTimeout = false;
        // Fifteen checks when there is no listener; otherwise the listener's count is used.
        int apConnectCount = 15;
        if (connectListener != null) {
            String msg = "ready to connect ssid:" + ssid + "," + password;
            Logc.info("ready to connect ssid:" + ssid);
            connectListener.onApConnState(5, msg);
            apConnectCount = connectListener.getApConnectCount();
        }
        // The first attempt follows mode; later retries alternate regardless of mode.
        if (mode == 0) {
            connectWithAutoManager(ssid, password);
        } else {
            connectWifi(ssid, password);
        }

        int connApCount = 0;
        int connCount = 0;
        while (true) {
            String currentSsid = (WifiUtils.getCurrentSsid(context));
            boolean isConnected = isSsidMatch(currentSsid, ssid);
            String[] apIp = Util.getWifiRouteIps(context);
            // Success needs both the SSID match and a non-null address array. It reports code 7,
            // passes the first address to onApConnected, then switches to WAIT.
            if (isConnected && apIp != null) {
                String msg = "uu== 已经连上热点:" + currentSsid + ",Ip地址:" + apIp[0];
                Logc.i(msg);
                if (connectListener != null) {
                    connectListener.onApConnState(7, msg);
                    connectListener.onApConnected(apIp[0]);
                }
                enterWait();
                break;
            }
            connApCount++;
            if (connectListener != null) {
                Logc.error("uu== connApCount:" + connApCount + " ApCountTrigger:" + apConnectCount);
                // With a count of 15, the listener is first asked at check 15 and again at every
                // later check for as long as it returns true.
                if (connApCount >= apConnectCount && !apConnTimeout) {
                    apConnTimeout = !connectListener.onApConnectFailed(context, ssid, password);
                }
            }
            // Retries at checks 7, 14, 21 and so on. An even connCount uses WifiAdmin and an odd
            // one uses connectWifi, so the first retry always uses WifiAdmin, followed by an extra
            // one-second pause.
            if (connApCount % 7 == 0 && !apConnTimeout) {
                Logc.info("==uu===重新连接热点 ");
                if (connectListener != null) {
                    connectListener.onApConnState(6, "reconnect ap");
                }
                // alternate between the two connect methods
                if (connCount % 2 == 0) {
                    connectWithAutoManager(ssid, password);
                } else {
                    connectWifi(ssid, password);
                }
                ++connCount;
                Thread.sleep(1000);
            }
            boolean hasConnectedAp = false;
            Logc.info(" uu== 未连上设备热点，当前连接WiFi:" + currentSsid + " 设备热点:" + ssid + " ip:"
                    + (apIp != null && apIp.length > 0 ? apIp[0] : "") + " connCount:" + connCount + " checkCount:" + connApCount + ",apConnTimeout:" + apConnTimeout);
            // The loop ends only on success or when running is cleared; switching the step does
            // not end it.
            if (!running) {
                break;
            }
            if (wifiUtils != null) {
                wifiUtils.startScan();
                wifiUtils.setScanCallback(false);
            }
            Thread.sleep(1000);
            // Results are read one second after a fresh scan request to see whether the device AP
            // is still visible. This only logs and does not end the loop.
            scanResults = wifiUtils.getScanResults();
            if (scanResults != null) {
                for (int i = scanResults.size() - 1; i >= 0; i--) {
                    ScanResult scanResult = scanResults.get(i);
                    if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID)) {
                        // Quotes are stripped before the case-insensitive comparison.
                        String apSSid_scan = scanResult.SSID.replace("\"", "");
                        if (apSSid_scan.equalsIgnoreCase(ssid)) {
                            hasConnectedAp = true;
                            break;
                        }
                    }
                }
            }
            if (!hasConnectedAp) {
                Logc.info("uu== 设备热点已经不存在");
            }
        }

    }

    /**
     * AP connect router
     *
     * @throws InterruptedException
     */
    @Override
    protected void connectRouterLoop() throws InterruptedException {
        String tag = "uu==";
        if (connectListener != null) { //router wifi
            String msg = "ready to connect router:" + routerSsid + "," + routerPassword;
            connectListener.onApConnState(8, msg);
        }
        // Stays 0 when there is no router listener.
        int maxRetryCount = 0;
        if (routerListener != null) {
            maxRetryCount = routerListener.getRetryCount();
            // Returns without connecting and without changing the step.
            if (maxRetryCount == -1) {//not check routing
                return;
            }
        }
        // The router is always joined through connectWifi, whatever mode is set.
        connectWifi(routerSsid, routerPassword);
        int connCount = 0;
        while (true) {
            boolean doorConnect = false;
            String[] routerIp = Util.getWifiRouteIps(context);
            if (routerIp != null) {
                if (connectListener != null) {
                    String msg = "connect router sucess,ip:" + routerIp[0];
                    connectListener.onApConnState(9, msg);
                }
                String currentSsid = (WifiUtils.getCurrentSsid(context));
                boolean isConnectedRouter = isSsidMatch(currentSsid, routerSsid);
                // With 0, any Wi-Fi with an address passes; with 1, the current SSID must also
                // equal routerSsid; other values never pass. Success also needs a router listener
                // whose onInternetChecked returns true.
                if (maxRetryCount == 0 || (maxRetryCount == 1 && isConnectedRouter == true)) {
                    Logc.info(tag + "WiFi网畅通==当前WiFi:" + currentSsid + " 路由器WiFi:" + routerSsid + " IP:" + routerIp[0] + " internet:true");
                    if (routerListener != null && routerListener.onInternetChecked(context, routerIp[0], true)) {
                        doorConnect = true;
                    }
                }
            }
            if (doorConnect) {
                if (connectListener != null) {
                    connectListener.onApConnState(10, "internet is good");
                }
                // enterWait followed by release stops both threads; the break then returns to a
                // worker loop that sees running as false.
                enterWait();
                release();
                break;
            }
            connCount++;
            // Reconnects on every tenth poll, roughly every ten seconds.
            if (connCount % 10 == 0) {
                if (connectListener != null) {
                    connectListener.onApConnState(11, "reconnect router");
                }
                connectWifi(routerSsid, routerPassword);
            }
            // Also ends when a caller switches the step away, for example via pause or startScan.
            if (!running || step != ApStep.CONNROUTER) {
                break;
            }
            Thread.sleep(1000);
        }
    }

    /**
     * Returns true when the phone is already on the SSID or a connect was issued. It returns false
     * when an open network's saved entry was only re-enabled, or a secured network could not be
     * added. Callers in this class ignore the result and poll instead.
     */
    private boolean connectWifi(String ssid, String password) {
        String tag = "uu==";
        String currentSSID = WifiUtils.getCurrentSsid(context);
        Logc.info(tag + " ====connectWiFi 当前WIFI信息:" + currentSSID + " 目标热点:" + ssid + " PASS:"
                + (TextUtils.isEmpty(password) ? "" : "******"));
        if (ssid != null && currentSSID != null && currentSSID.equalsIgnoreCase(ssid)) {
            return true;
        }
        // Refreshed so that getNetworkId sees the current list of configured networks.
        wifiUtils.getWifiAdmin().refreshConfiguredNetworks();
        // Android's WifiConfiguration stores SSIDs in double quotes, so "MyWifi" is looked up as
        // "\"MyWifi\"".
        String tempSsid = "\"" + ssid + "\"";
        int wifiItemId = wifiUtils.getNetworkId(tempSsid);
        Logc.info(tag + " ====connectWiFi wifiItemId:" + wifiItemId);
        if (TextUtils.isEmpty(password)) {
            if (wifiItemId != -1) {
                wifiUtils.saveNetwork(ssid, password);
                if (wifiUtils.enableNetwork(wifiItemId)) {
                    Logc.info(tag + "===connectWiFi 正在连接指定WIFI:" + ssid + " wifiItemId:" + wifiItemId);
                } else {
                    Logc.info(tag + "===connectWiFi 正在连接指定WIFI失败...:" + ssid + " wifiItemId:" + wifiItemId);
                }
            } else {
                // With no saved entry, connectNoPassAp adds and enables the open network, and this
                // method returns true.
                boolean isConnectNoPassAp = connectNoPassAp(ssid, "");
                if (isConnectNoPassAp) {
                    Logc.info(tag + "===connectWiFi 经判断,已经连接WIFI:" + ssid);
                    return true;
                } else {
                    Logc.info(tag + "===connectWiFi 正在连接的指定WIFI失败:" + ssid + " wifiItemId:" + wifiItemId);
                }
                wifiUtils.removeNetwork(wifiUtils.getConfiguration(tempSsid));
                wifiUtils.saveNetwork(ssid, password);
            }
            return false;
        } else {
            if (wifiItemId != -1) {
                if (wifiUtils.enableNetwork(wifiItemId)) {
                    Logc.info(tag + "==connectWiFi正在连接有密码WIFI:" + ssid);
                }
            } else {
                // Builds the configuration from the latest scanResults; -1 means it could not be
                // added.
                int index = wifiUtils.addNetwork(scanResults, ssid, password);
                if (index == -1) {
                    Logc.info(tag + "==connectWiFi有密码WIFI连接失败:" + ssid);
                    return false;
                } else {
                    // Refreshed again so the newly added entry is known before it is enabled.
                    wifiUtils.getWifiAdmin().refreshConfiguredNetworks();
                    if (wifiUtils.enableNetwork(index)) {
                        Logc.info(tag + "==connectWiFi正在连接有密码WIFI:" + ssid);
                    }
                }
            }
        }
        return true;
    }


    private boolean connectNoPassAp(String ap, String password) {
        String tag = "uu==";
        Logc.info(tag + " ====connNoPassAp:" + ap);
        // Arguments are passed in reverse order to match connectNoPassWifi's (password, SSID)
        // signature. The result does not depend on the outcome.
        connectNoPassWifi(password, ap);
        return true;
    }

    private boolean isSsidMatch(String currentSsid, String apSSid) {
        // Case-insensitive; false when either side is null or empty.
        return !TextUtils.isEmpty(apSSid) && !TextUtils.isEmpty(currentSsid) && apSSid.equalsIgnoreCase(currentSsid);
    }

    private void connectNoPassWifi(String apPwd, String Ap) {
        WifiAdmin wifiAdmin = wifiUtils.getWifiAdmin();
        if (apPwd != null) {
            int index = wifiAdmin.addNetworkForSsid(scanResults, Ap, apPwd);
            Logc.info("uu== ====connNoPass:" + index);
            if (index != -1) {
                // Disconnects from the current network before enabling the new entry.
                wifiUtils.disconnect();
                wifiUtils.enableNetwork(index);
            }
        }
    }

    private boolean connectWithAutoManager(String ssid, String password) {
        WifiConnect.WifiCipherType type = WifiConnect.WifiCipherType.WIFICIPHER_NOPASS;
        // A null or empty password selects an open network; any other password selects WPA.
        if (!TextUtils.isEmpty(password)) {
            type = WifiConnect.WifiCipherType.WIFICIPHER_WPA;
        }
        try {
            // Any exception is swallowed, and the method returns false in every case.
            autoConnectManager.connect(ssid, password, type);
        } catch (Exception e) {
        }
        return false;

    }

    private boolean isWifiReady() {
        return WifiUtils.isWifiEnabled();
    }


}
