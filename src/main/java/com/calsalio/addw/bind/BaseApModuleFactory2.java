/*
 * Provisions a device through its own WiFi hotspot. startConfig creates an ApHelperImpl, scans for
 * hotspots and reports each matching device once to the config listener. connectModule then joins
 * the chosen device's hotspot and, once connected, passes the server string to the subclass's
 * startHeartbeat. Subclasses supply prepareBind, which runs before the hotspot connect,
 * buildBindBean for scan results, and startHeartbeat for sending setup data. Scanning, connecting
 * and cancelAp all use the apHelper that startConfig creates, so startConfig has to run before
 * connectModule or cancelAp.
 */
package com.calsalio.addw.bind;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.calsalio.ap.sdk.ApConnectHelper;
import com.calsalio.ap.sdk.help.ApHelper;
import com.calsalio.ap.sdk.help.OnApConnectListener;
import com.calsalio.ap.sdk.help.OnRouterConnectListener;
import com.calsalio.ap.sdk.help.OnApScanListener;
import com.calsalio.ap.sdk.help.ApHelperImpl;
import com.calsalio.addw.ble.MUtil;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.impl.WiFiModuleFactory;
import com.calsalio.module.util.Logc;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseApModuleFactory2 extends WiFiModuleFactory implements OnRouterConnectListener {
    /**
     * Created in startConfig and released and set to null in onDestroy; startConfig releases any
     * earlier helper before replacing it, so only one is live.
     */
    protected ApHelper apHelper;
    /**
     * Device template passed to startConfig; every scan result is matched against it, and
     * buildBindBean gets moduleBean2.clone() rather than the template itself.
     */
    protected ModuleBean moduleBean2;

    /**
     * Keys are BSSIDs with colons removed and upper-cased, so "aa:bb:.." and "AA:BB:.." count as
     * one device; cleared on each new scan, on stopConfig and on onDestroy.
     */
    protected Set<String> foundMacs = new HashSet<>();

    /**
     * ap连接设备
     */
    private void connectAp(String ssid, String pwd) {
        apHelper.connect(ssid, pwd, new OnApConnectListener() {
            @Override
            public int getApConnectCount() {
                return ApConnectHelper.getInstance().getApConnectCount();
            }

            @Override
            public boolean onApConnectFailed(Context context, String ssid, String pwd) {
                return ApConnectHelper.getInstance().handleConnectFailed(context, ssid, pwd);
            }

            @Override
            public void onApConnState(final int state, final String netWorkInfo) {
                if (null != onModuleRegisterListener)
                    onModuleRegisterListener.onProgress(state, netWorkInfo);
            }

            @Override
            public void onApConnected(final String serverStr) {
                if (null != onModuleRegisterListener) {
                    onModuleRegisterListener.onProgress(22, "get dev info...");
                }
                startHeartbeat(serverStr);
            }
        });
    }

    /**
     * Returns 1 when the bean has no AP WiFi data or an empty SSID, and 2 when the argument is not
     * a ModuleBean. It returns 0 once the hotspot connect has been started; the outcome of the
     * connection arrives later through the listener.
     */
    @Override
    protected int connectModule(Object deviceBean) {
        Logc.error("连接Ap设备:" + deviceBean.toString());
        if (null != socketUdpApi)
            socketUdpApi.register(this);
        else
            Logc.error("socketUdpApi is null");

        if (deviceBean instanceof ModuleBean) {
            final ModuleBean moduleBean = (ModuleBean) deviceBean;
            WiFiBean apWiFiBean = moduleBean.getApWiFi();
            if (apWiFiBean == null)
                return 1;
            final String ssid = apWiFiBean.getSsid();
            if (TextUtils.isEmpty(ssid))
                return 1;
            // prepareBind runs before connecting, so the subclass has its data ready by the time
            // onApConnected calls startHeartbeat.
            prepareBind(moduleBean);
            // The device hotspot is joined with the password from its AP WiFi data.
            final String apPwd = apWiFiBean.getPassword();
            // A null password is passed as an empty string.
            apHelper.connect(ssid, apPwd == null ? "" : apPwd, new OnApConnectListener() {
                @Override
                public int getApConnectCount() {
                    return ApConnectHelper.getInstance().getApConnectCount();
                }

                @Override
                public boolean onApConnectFailed(Context context, String ssid, String pwd) {
                    Logc.info("onApConnectFailed " + ssid);
                    return ApConnectHelper.getInstance().handleConnectFailed(context, ssid, pwd);
                }

                @Override
                public void onApConnState(int state, String netWorkInfo) {
                    Logc.info("onApConnState " + state + "," + netWorkInfo);
                    // Progress goes to the register listener when one is set, otherwise to the
                    // config listener, never to both.
                    if (null != onModuleRegisterListener)
                        onModuleRegisterListener.onProgress(state, netWorkInfo);
                    else if (null != onModuleConfigListener)
                        onModuleConfigListener.onProgress(state, netWorkInfo);
                }

                @Override
                public void onApConnected(String serverStr) {
                    Logc.info("onApConnected " + serverStr);
                    // Progress 22 is reported before startHeartbeat takes over with the server
                    // string from the helper.
                    if (null != onModuleRegisterListener) {
                        onModuleRegisterListener.onProgress(22, "get dev info...");
                    }
                    startHeartbeat(serverStr);
                }
            });
            return 0;
        } else
            return 2;
    }

    /**
     * Clears duplicate tracking, closes the UDP socket and releases the helper; afterwards
     * connectModule and cancelAp have no helper until startConfig runs again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        foundMacs.clear();
        if (null != socketUdpApi)
            socketUdpApi.close();
        if (null != apHelper) {
            apHelper.release();
            apHelper = null;
        }
    }

    @Override
    public int startConfig(Activity mContext, Object deviceBean) {

        // Returns 1 for null, 2 for a non-ModuleBean and 0 once scanning has started; found
        // devices arrive asynchronously through onApFound.
        if (deviceBean == null)
            return 1;
        if (!(deviceBean instanceof ModuleBean))
            return 2;
        moduleBean2 = (ModuleBean) deviceBean;
        if (null != apHelper)
            apHelper.release();
        apHelper = new ApHelperImpl(mContext);
        // Scanning is filtered by the bean's broadcast name; when router WiFi data is present, its
        // SSID and password are passed to the helper as the target.
        apHelper.setFilter(moduleBean2.getRadioCastName());
        apHelper.setRouterConnectListener(this);
        WiFiBean routerWifiBean = moduleBean2.getRouterWiFi();

        if (routerWifiBean != null)
            apHelper.setTarget(routerWifiBean.getSsid(), routerWifiBean.getPassword());

        foundMacs.clear();
        apHelper.startScan(new OnApScanListener() {
            @Override
            public void onApFound(ScanResult scanResult) {
                if (moduleBean2 == null)
                    return;
                // A result is reported only when a config listener is set, the SSID parses as a
                // device type, the parsed type matches the template, and the BSSID has not been
                // reported since the last clear.
                if (onModuleConfigListener != null) {
                    String mac = scanResult.BSSID.replaceAll(":", "");
                    String ssid = scanResult.SSID;
                    if (TextUtils.isEmpty(ssid))
                        return;
                    ModuleBean tempBean = new ModuleBean();
                    boolean isScan = MUtil.parseDeviceType(tempBean, ssid);
                    boolean isEq = MUtil.isSameDevice(tempBean, moduleBean2);
                    if (isScan && isEq && !TextUtils.isEmpty(mac) && !foundMacs.contains(mac.toUpperCase())) {
                        foundMacs.add(mac.toUpperCase());
                        // The MAC and AP WiFi are set again after buildBindBean returns, so these
                        // two fields always end up with the values set here.
                        ModuleBean resultBean = buildBindBean(moduleBean2.clone(), scanResult);
                        // The MAC keeps the letter case of the scan result; only the duplicate key
                        // is upper-cased.
                        resultBean.setDevMacAddr(mac);
                        resultBean.setApWiFi(new WiFiBean(scanResult.SSID, resultBean.getApPassword(), scanResult));
                        onModuleConfigListener.onDeviceFound(resultBean);
                    }
                }
            }
        });
        return 0;
    }

    @Override
    public void stopConfig() {
        if (apHelper != null)
            apHelper.stopScan();
        foundMacs.clear();
    }

    /**
     * After configuration the phone must be back on the router (an address on its SSID) before the internet
     * check.
     */
    @Override
    public int getRouterCheckMode() {
        return 1;
    }

    /**
     * 关闭ap状态
     */
    protected void cancelAp() {
        apHelper.connectRouter();
    }


    public abstract int getModuleType();

    /**
     * 准备绑定数据
     */
    protected abstract void prepareBind(final ModuleBean bean);


    /**
     * Called for each new matching scan result with a clone of the template; the returned bean is
     * reported to the config listener after its MAC and AP WiFi are overwritten.
     */
    protected abstract ModuleBean buildBindBean(ModuleBean tempBean, ScanResult result);

    /**
     * 发送配网数据
     */
    protected abstract void startHeartbeat(String serverStr);
}
