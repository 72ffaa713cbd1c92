/*
 * Runs a Wi-Fi configuration session through an SCLibrary instance that the constructor prepares
 * with the context. setSsid and setPassword hand the router name and password both to SCLibrary
 * and to the static SCCtlOps fields. startScan then runs runScan on a new thread, which applies
 * the device key and broadcast SSID, sets SCLibrary's static values and waits up to 30 seconds,
 * then up to about 90 more with different values. The volatile scanDone flag is what stop uses to
 * end those waits from another thread.
 */
package com.tordalia.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

/**
 * 配网操作类
 *
 */
public class EcoBaoManager {

    /**
     * Two minutes in milliseconds, stored into SCLibrary.b; runScan's own waits add up to at most
     * about 121 seconds.
     */
    private static final int DEFAULT_TIMEOUT_MS = 2 * 60 * 1000;
    final String logTag = "EcoBaoManager";
    private SCLibrary scLibrary = new SCLibrary();
    private Context context;
    private String deviceSsid = "";//广播的wifi ssid
    private String deviceKey = "";//序列号

    /**
     * Starts true, so no session counts as active; runScan sets it false before waiting, and stop
     * or the end of runScan sets it true again. volatile makes a write from stop on another thread
     * visible to the polling loops.
     */
    volatile boolean scanDone = true;

    public EcoBaoManager(Context context) {
        this.context = context;
        // j() and then a(context) are called in this order before any other SCLibrary call made
        // here.
        scLibrary.j();
        scLibrary.a(context);
    }

    /**
     * 设置ssid
     *
     * @param ssid
     */
    public void setSsid(String ssid) {
        scLibrary.b(ssid);
        // Also kept in the static SCCtlOps.b because runScan passes that value to scLibrary.b
        // again after its other setup calls, so it must be set before startScan.
        SCCtlOps.b = ssid;
    }

    /**
     * 设置密码
     *
     * @param pass
     */
    public void setPassword(String pass) {
        // Kept in SCCtlOps.c for runScan, which passes it on again only while SCCtlOps.a is false.
        SCCtlOps.c = pass;
        scLibrary.c(pass);
    }

    /**
     * 开始扫描发送
     */
    public void startScan() {

        // runScan blocks for up to about two minutes in sleeps, so it runs off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "EcoBaoManager.startScan ssis:" + SCCtlOps.b);
                runScan();
            }
        }).start();
    }

    /**
     * 释放内存
     */
    public void release() {
        // Calls p(), as stop does, then k(); scanDone is left unchanged, so a running runScan
        // keeps waiting until its own limits.
        scLibrary.p();
        scLibrary.k();
        Log.i(logTag, "EcoBaoManager.release.");
    }

    /**
     * 停止
     */
    public void stop() {
        Log.i(logTag, "EcoBaoManager.stop.");
        this.scanDone = true;
        scLibrary.p();
    }

    /**
     * 设置设备广播的ssid
     *
     * @param deviceSsid
     */
    public void setDeviceSsid(String deviceSsid) {
        this.deviceSsid = deviceSsid;
    }

    /**
     * 设置设备的sn
     *
     * @param deviceKey
     */
    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    private void runScan() {
        // If h() never returns non-zero, the loop ends with mode 0 and that value is still passed
        // to scLibrary.a(mode) below.
        int n = 200;
        int mode = scLibrary.h();
        // 最多重试200次，直到取得非0的模式
        while (n > 0 && mode == 0) {
            mode = scLibrary.h();
            n--;
        }

        scLibrary.i();
        scLibrary.d(deviceKey);//设备的sn作为智能配置的ssid
        // An empty deviceSsid, the default, falls back to the device key, so scLibrary.e always
        // receives a value.
        if (deviceSsid.length() > 0) {
            scLibrary.e(deviceSsid);
        } else {
            scLibrary.e(deviceKey);
        }

        scLibrary.b(SCCtlOps.b);//设置路由器的名称
        if (SCCtlOps.a == false) {
            scLibrary.c(SCCtlOps.c);//设置需要连接的路由器的密码
        }

        // Cleared before the session's calls, so a stop() arriving from here on ends the wait
        // loops below.
        this.scanDone = false;
        scLibrary.a(mode);
        scLibrary.n();
        // n is reused as elapsed milliseconds for the first wait.
        n = 0;

        // These static values are set after n() and before o(); applyDeviceTuning may then replace
        // e and c.
        SCLibrary.b = DEFAULT_TIMEOUT_MS;

        SCLibrary.c = 50;
        SCLibrary.e = 10;
        SCLibrary.d = 1;
        applyDeviceTuning();

        scLibrary.o();

        // First wait: checks scanDone once per second and gives up after 30 sleeps (30000 ms); an
        // interruption also breaks out and goes straight to the check below.
        while (true) {
            boolean done;
            try {
                Thread.sleep(1000);
                n = n + 1000;
                done = this.scanDone;
                if (done == true) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }

            if (n >= 30000) {
                break;
            }
        }

        // Still running after the first wait: c is raised to 200 and n becomes a countdown in
        // seconds. The do-while sleeps before testing, so it runs at most 91 sleeps (n goes 89
        // down to -1) unless stop sets scanDone.
        if (this.scanDone == false) {
            n = 90;
            SCLibrary.c = 200;
            SCLibrary.e = 10;
            SCLibrary.d = 1;
            try {
                do {
                    Thread.sleep(1000);

                    n = n - 1;
                    if (n < 0) {
                        break;
                    }

                } while (!this.scanDone);
            } catch (InterruptedException e) {
                e.printStackTrace();

            }
            // However the second wait ends, the session is marked done and p() is called; when
            // stop ended the first wait, this block is skipped because stop already called p().
            this.scanDone = true;
            scLibrary.p();
        }
    }

    /**
     * Overrides SCLibrary.e for a few manufacturer and model strings, then, when the current Wi-Fi
     * link speed is above 78 Mbps, sets c to 100 and e to 15, which replaces any model-specific
     * value.
     */
    private void applyDeviceTuning() {

        if (Build.MANUFACTURER.equalsIgnoreCase("Samsung") == true) {
            if (Build.MODEL.equalsIgnoreCase("G9008") == true) {
                SCLibrary.e = 10;
            } else if (Build.MODEL.contains("SM-G9208") == true) {
                SCLibrary.e = 10;
            } else if (Build.MODEL.contains("N900") == true) {
                SCLibrary.e = 5;
            } else if (Build.MODEL.contains("SM-N910U") == true) {
                SCLibrary.e = 5;
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") == true) {
            if (Build.MODEL.equalsIgnoreCase("MI 4W") == true) {
                SCLibrary.e = 5;
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Sony") == true) {
            // indexOf > 0 matches only when "Xperia" appears after the first character of the
            // model string.
            if (Build.MODEL.indexOf("Xperia") > 0) {
                SCLibrary.e = 5;
            }
        }

        WifiManager manager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        int linkSpeed = info.getLinkSpeed();
        if (linkSpeed > 78) {

            SCLibrary.c = 100;
            SCLibrary.e = 15;
        }
    }
}
