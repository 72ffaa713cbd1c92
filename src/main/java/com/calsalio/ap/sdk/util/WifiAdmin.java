/*
 * Wraps WifiManager for switching Wi-Fi on and off, scanning, reading the current connection, and
 * adding, enabling or removing saved network configurations. It caches three snapshots in fields:
 * connectionInfo is read at construction and refreshed only by isConnectedTo and
 * getCurrentNetworkId; configuredNetworks is filled by scan or refreshConfiguredNetworks;
 * scanResults is filled by scan or addNetworkForSsid. Getters and list-based methods read these
 * caches, so scan or a refresh must run first. The connect methods build a WifiConfiguration with
 * a quoted SSID, add it to the system and enable it with attemptConnect set.
 */
package com.calsalio.ap.sdk.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.calsalio.module.util.Logc;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;

/**
 * 管理Wifi连接的类。
 */
public class WifiAdmin
{
    private WifiManager wifiManager;
    //保存有WifiConfiguration类的状态信息
    private List<WifiConfiguration> configuredNetworks;
    // 保存有网络信息
    private WifiInfo connectionInfo;
    // 扫描结果
    private List<ScanResult> scanResults;
    // 当Wifi设置为加锁时，保持后台Wifi活动
    WifiManager.WifiLock wifiLock;

    /**
     * The connection info is read once here; the getters return this snapshot until a refreshing
     * method replaces it.
     */
    public WifiAdmin(Context context)
    {
        // 取得WifiManager对象
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // 取得WifiInfo对象
        connectionInfo = wifiManager.getConnectionInfo();
    }

    /**
     * 关闭WiFi
     */
    public boolean closeWifi()
    {
        // Returns false both when the system refuses and when Wi-Fi is already off.
        if (wifiManager.isWifiEnabled())
        {
            return wifiManager.setWifiEnabled(false);
        }
        return false;
    }

    /**
     * 获取wifi状态
     */
    public int getWifiState()
    {
        return wifiManager.getWifiState();
    }

    /**
     * 锁定wifi连接
     */
    public void acquireWifiLock()
    {
        // The field starts null, so createWifiLock must run before this and before
        // releaseWifiLock.
        wifiLock.acquire();
    }

    /**
     * 解锁定wifi连接
     */
    public void releaseWifiLock()
    {
        if (wifiLock.isHeld())
        { // 判断时候锁住
            wifiLock.release();
        }
    }

    /**
     * 创建wifi锁
     */
    public void createWifiLock()
    {
        wifiLock = wifiManager.createWifiLock("test");
    }

    /**
     * 探测并保存已经配置好的Wifi
     */
    public List<WifiConfiguration> refreshConfiguredNetworks()
    {
        List<WifiConfiguration> network = wifiManager.getConfiguredNetworks();
        // A null or empty system list leaves the previous cache in place, so the returned list may
        // be older than the system state, or null if nothing was ever loaded.
        if (network != null && network.size() > 0)
        {
            configuredNetworks = network;
            Logc.debug("uu== ====getConfiguration:" + network.size());
        }
        return configuredNetworks; // getConfiguredNetworks()的返回值
    }

    /**
     * 使某个已经配置好的网络处于可用状态
     */
    public void enableConfiguredNetwork(int index)
    {
        // Indexes into the cached list from scan or refreshConfiguredNetworks; an index past its
        // end is ignored.
        if (index >= configuredNetworks.size())
        {
            return;
        }
        WifiConfiguration wifiConfiguration = configuredNetworks.get(index);
        wifiManager.enableNetwork(wifiConfiguration.networkId, true);
    }

    /**
     * 探测并保存Wifi
     */
    public void scan()
    {
        // startScan only requests a scan; getScanResults returns what the system already holds, so
        // the results may predate this request.
        wifiManager.startScan();
        scanResults = wifiManager.getScanResults(); // 获取收集到的ScanReults
        configuredNetworks = wifiManager.getConfiguredNetworks(); // 获取配置好的网络连接
    }

    public List<ScanResult> getScanResults()
    {
        return scanResults;
    }

    /**
     * 按序号列出所有扫描结果
     */
    public StringBuffer describeScanResults()
    {
        StringBuffer stringBuffer = new StringBuffer();
        // Labels are 1-based, so the first result is written as Index_1.
        for (int i = 0; i < scanResults.size(); i++)
        {
            stringBuffer.append("Index_" + new Integer(i + 1).toString() + ":");
            stringBuffer.append((scanResults.get(i))
                    .toString()); // 所有扫描结果
            stringBuffer.append("\n");
        }
        return stringBuffer;
    }

    /**
     * 获取mac地址
     */
    public String getMacAddress()
    {
        // Reads the cached snapshot; when there is none, the text NULL is returned.
        return (connectionInfo == null) ? "NULL" : connectionInfo
                .getMacAddress();
    }

    /**
     * 获取BSSID
     */
    public String getBssid()
    {
        return (connectionInfo == null) ? "NULL" : connectionInfo.getBSSID();
    }

    /**
     * 获取IP地址
     */
    public int getIpAddress()
    {
        // WifiInfo packs the address into an int; intToIp turns it into dotted text.
        return (connectionInfo == null) ? 0 : connectionInfo.getIpAddress();
    }

    /**
     * 获取接入点ID
     */
    public int getNetworkId()
    {
        return (connectionInfo == null) ? 0 : connectionInfo.getNetworkId();
    }

    /**
     * 获取连接信息
     */
    public String describeConnection()
    {
        return (connectionInfo == null) ? "NULL" : connectionInfo.toString();
    }

    /**
     * 添加一个网络并连接
     */
    public void addAndEnableNetwork(WifiConfiguration wifiConfiguration)
    {
        int netId = wifiManager.addNetwork(wifiConfiguration);
        // The id from addNetwork goes straight to enableNetwork with attemptConnect true, asking
        // the system to connect to that network.
        wifiManager.enableNetwork(netId, true);
    }

    /**
     * 断开指定ID的网络
     */
    public void disableNetwork(int netId)
    {
        wifiManager.disableNetwork(netId);
        // Disables the given network and then drops the current connection, whichever network that
        // is.
        wifiManager.disconnect();
    }

    /**
     * 打开WiFi
     */
    public boolean enableWifi()
    {
        if (!wifiManager.isWifiEnabled())
        {
            return wifiManager.setWifiEnabled(true);
        }
        // Wi-Fi that is already on counts as success, which connect relies on.
        return true;
    }

    /**
     * 连接到一个已经配置好的Wifi
     */
    public boolean connect(String ssid, String password, WifiConnect.WifiCipherType wifiCipherType)
    {
        if (!enableWifi())
        {
            return false;
        }

        //wifi正在打开时循环等待，直到打开完成
        while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING)
        {
            try
            {
                Thread.currentThread().sleep(100);
            }
            catch (InterruptedException e)
            {

            }
        }
        WifiConfiguration config = createConfiguration(ssid, password, wifiCipherType);
        // A null configuration ends the attempt with false before any saved network is touched.
        if (config == null)
        {
            return false;
        }

        //查找配置过的网络，如果有，移除
        WifiConfiguration netId = findConfigurationBySsid(ssid);
        if (netId != null)
        {
            int tmp = netId.networkId;
            wifiManager.removeNetwork(netId.networkId);
        }

        int netID = wifiManager.addNetwork(config);
        Logc.debug("uu ====connect netID" + netID);
        // Disconnect, enable with attemptConnect, then reconnect; the result only says whether
        // enableNetwork accepted the id, not whether the link came up.
        wifiManager.disconnect();
        boolean enabled = wifiManager.enableNetwork(netID, true);
        wifiManager.reconnect();
        return enabled;
    }

    /**
     * 查找配置好的网络，如果是已经配置过的网络，则返回已配置好的该网络
     */
    private WifiConfiguration findConfigurationBySsid(String ssid)
    {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration existingConfig : existingConfigs)
        {
            // WifiConfiguration stores SSIDs wrapped in double quotes, so the plain name is quoted
            // before the exact comparison.
            if (existingConfig.SSID.equals("\"" + ssid + "\""))
            {
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * 创建Wifi配置
     */
    private WifiConfiguration createConfiguration(String ssid, String password, WifiConnect.WifiCipherType wifiCipherType)
    {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedGroupCiphers.clear();
        wifiConfiguration.allowedKeyManagement.clear();
        wifiConfiguration.allowedPairwiseCiphers.clear();
        wifiConfiguration.allowedProtocols.clear();


        wifiConfiguration.SSID = "\"" + ssid + "\"";

        //分为三种情况：没有密码  WPA  WEP
        if (wifiCipherType == WifiConnect.WifiCipherType.WIFICIPHER_NOPASS || TextUtils.isEmpty(password))
        {
            wifiConfiguration.wepKeys[0] = "";
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfiguration.wepTxKeyIndex = 0;
        }

        if (wifiCipherType == WifiConnect.WifiCipherType.WIFICIPHER_WEP)
        {
            wifiConfiguration.preSharedKey = "\"" + password + "\"";
            wifiConfiguration.hiddenSSID = true;
            wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfiguration.wepTxKeyIndex = 0;
        }

        // This is the only branch that returns the built configuration; for the NOPASS and WEP
        // types the method falls through to return null.
        if (wifiCipherType == WifiConnect.WifiCipherType.WIFICIPHER_WPA)
        {
            wifiConfiguration.preSharedKey = "\"" + password + "\"";
            wifiConfiguration.hiddenSSID = true;
            wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            return wifiConfiguration;
        }
        return null;
    }

    /**
     * 判断是否连接到指定结果
     */
    public boolean isConnectedTo(ScanResult result)
    {
        if (result == null)
        {
            return false;
        }
        // Refreshes the cached connection info as a side effect.
        connectionInfo = wifiManager.getConnectionInfo();
        String quotedSSID = "\"" + result.SSID + "\"";
        if (connectionInfo.getSSID() == null)
        {
            return false;
        }
        // Suffix match against the quoted SSID, so a connection reported as "Home" with its quotes
        // matches a scan result whose SSID is Home.
        return connectionInfo.getSSID().endsWith(quotedSSID);
    }

    /**
     * 将 IP 地址从 int 类型转换为字符串的形式
     */
    public String intToIp(int i)
    {
        String ip = "";
        try
        {
            // Lowest byte first: for example 0x0101A8C0 becomes the bytes C0, A8, 01, 01, giving
            // 192.168.1.1.
            byte[] addressBytes = {(byte) (0xff & i),
                    (byte) (0xff & (i >> 8)),
                    (byte) (0xff & (i >> 16)),
                    (byte) (0xff & (i >> 24))};
            //inetAddress只是一个数据表现形式
            InetAddress address = Inet4Address.getByAddress(addressBytes);
            ip = address.getHostAddress(); // 所以此处也是0.0.0.0格式
            return ip;
        }
        catch (Exception e)
        {
            // Any failure yields an empty string instead of an exception.
            return "";
        }
    }

    public int getCurrentNetworkId()
    {
        // Also refreshes the cached connection info that the other getters read.
        connectionInfo = wifiManager.getConnectionInfo();
        return connectionInfo.getNetworkId();
    }

    public static String rssiToLevel(int rssi)
    {
        // By absolute value: above 100 gives the no-signal label, 81 to 100 weak, 61 to 80 the
        // same strong label across two bands, 51 to 60 fairly strong, and 50 or less very strong;
        // for example -65 gives 65 and the strong label.
        return Math.abs(rssi) <= 100 ? (Math.abs(rssi) > 80 ? "弱" : (Math.abs(rssi) > 70 ? "强" :
                (Math.abs(rssi) > 60 ? "强" : (Math.abs(rssi) > 50 ? "较强" : "极强")))) : "无信号";
    }

    /**
     * 添加网络并且保存
     */
    public boolean addNetworkAndSave(WifiConfiguration wifiConfig)
    {
        if (wifiConfig == null)
        {
            return false;
        }
        boolean isConnect = false;
        int netID = wifiManager.addNetwork(wifiConfig);
        isConnect = wifiManager.enableNetwork(netID, true);
        // saveConfiguration persists the system's network list after the add; the returned value
        // reflects only enableNetwork.
        wifiManager.saveConfiguration();

        System.out.println("===uuu==addNetwork= " + isConnect);
        return isConnect;
    }

    public boolean connectSpecificAP(ScanResult scanResult)
    {

        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        // 先断开连接
        wifiManager.disconnect();

        boolean res = false;
        boolean find = false;
        if (existingConfigs != null)
        for (WifiConfiguration existingConfig : existingConfigs)
        {
            // Matches by BSSID, so only saved entries that carry this access point's address are
            // reused.
            if (existingConfig.BSSID != null && existingConfig.BSSID.equals(scanResult.BSSID))
            {// 找到user指定的ap进行连接
                find = true;
                res = wifiManager.enableNetwork(existingConfig.networkId, true);
                break;
            }
        }
        // With no saved match, a configuration is built from the scan result's capabilities with
        // an empty password, then added, enabled and saved; a null configuration makes this path
        // return false.
        Logc.debug("uu== connectSpecificAP:" + find);

        // Android首次连接新wifi时，无上述配置信息，故要new一个
        // 首次连接密码空
        return find ? res : addNetworkAndSave(createConfigurationFor(scanResult, ""));
    }

    public WifiConfiguration createConfigurationFor(ScanResult scanResult, String password)
    {
        WifiConfiguration config = new WifiConfiguration();
        config.hiddenSSID = false;
        config.status = WifiConfiguration.Status.ENABLED;
        // A missing scan result or capability string returns null, which addNetworkAndSave turns
        // into false.
        if (scanResult == null || scanResult.capabilities == null)
        {
            return null;
        }
        // Checks run in the order WEP, PSK, EAP, so a capability string containing both PSK and
        // EAP is set up as PSK; anything else is treated as open.
        if (scanResult.capabilities.contains("WEP"))
        { // 是WEP加密类型
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            config.SSID = "\"" + scanResult.SSID + "\"";
            config.wepTxKeyIndex = 0;
            config.wepKeys[0] = password;
        }
        else if (scanResult.capabilities.contains("PSK"))
        { // WPA
            config.SSID = "\"" + scanResult.SSID + "\"";
            // For PSK only SSID and preSharedKey are set; the key management and cipher sets stay
            // as created.
            config.preSharedKey = "\"" + password + "\"";
        }
        else if (scanResult.capabilities.contains("EAP"))
        {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            config.SSID = "\"" + scanResult.SSID + "\"";
            config.preSharedKey = "\"" + password + "\"";
        }
        else
        { // 以上都不是，设置成无密码

            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.SSID = "\"" + scanResult.SSID + "\"";
            // Open networks get no pre-shared key.
            config.preSharedKey = null;
        }
        return config;
    }

    /**
     * Looks netID up only in the cached configuredNetworks, which must be loaded first. Returns
     * false when the id is not in that list or enableNetwork refuses it.
     */
    public boolean connectWifi(int netID)
    {

        Logc.debug("===uuuu++ConnectWifi++ " + (configuredNetworks == null ? "bull" : configuredNetworks.size()));
        for (int i = 0; i < configuredNetworks.size(); i++)
        {
            if (configuredNetworks.get(i).networkId == netID)
            {
                // 启用一次；失败时返回false，由调用方的轮询重新连接
                if (!wifiManager.enableNetwork(netID, true))
                {
                    Logc.debug(String.valueOf(configuredNetworks.get(i).status));
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public int addNetworkForSsid(List<ScanResult> scanResults, String ssid, String pw_config)
    {
        // Replaces the cached scan list with the one given, so later calls see these results.
        this.scanResults = scanResults;
        // Stays -1 when no result has exactly the given SSID or when every add attempt fails.
        int addNetworkID = -1;
        for (int i = 0; i < scanResults.size(); i++)
        {
            ScanResult scanResult = scanResults.get(i);
            String mySSID = scanResult.SSID;
            if (!mySSID.equals(ssid))
            {
                continue;
            }
            WifiConfiguration wifiConfiguration = new WifiConfiguration();
            wifiConfiguration.SSID = "\"" + mySSID + "\"";
            wifiConfiguration.preSharedKey = "\"" + pw_config + "\"";
            wifiConfiguration.hiddenSSID = false;
            wifiConfiguration.status = WifiConfiguration.Status.ENABLED;

            addNetworkID = wifiManager.addNetwork(wifiConfiguration);
            // A rejected add moves on to the next result with the same SSID, such as another
            // access point of that network; the first accepted id is returned.
            if (addNetworkID == -1)
            {
                continue;
            }
            break;
        }
        return addNetworkID;
    }


}
