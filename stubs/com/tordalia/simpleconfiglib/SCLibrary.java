package com.tordalia.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiManager;

import smartconfig.LengthCodeSender;

/**
 * Stand-in for Realtek's SimpleConfig library (a vendor jar, not served by any registry), with the jar's obfuscated
 * names as EcoBaoManager calls them. Configuration: j() resets, a(Context) binds the phone's Wi-Fi, b/c set the
 * router SSID and password, d/e the device pin and SSID, h() reads the phone's Wi-Fi mode (0 without Wi-Fi),
 * a(int) keeps it, n() builds the frame, o() sends it, p() stops, k() releases. The statics tune the sending:
 * b the total time in ms, c the pause between rounds in ms. The frame goes out as datagram lengths
 * (LengthCodeSender, tag 0x52, base 116, port 49995).
 */
public class SCLibrary {
    public static final byte TAG = 0x52;
    public static final int BASE = 116;
    public static final int PORT = 49995;
    public static int b = 120000;
    public static int c = 50;
    public static int d = 1;
    public static int e = 10;

    private Context context;
    private String ssid;
    private String password;
    private String pin;
    private String deviceSsid;
    private int mode;
    private LengthCodeSender sender;
    private Thread timer;

    public void j() {
        ssid = null;
        password = null;
        pin = null;
        deviceSsid = null;
        mode = 0;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    public void b(String ssid) {
        this.ssid = ssid;
    }

    public void c(String password) {
        this.password = password;
    }

    public void d(String pin) {
        this.pin = pin;
    }

    public void e(String deviceSsid) {
        this.deviceSsid = deviceSsid;
    }

    /**
     * 1 while the phone's Wi-Fi is on, 0 without it.
     */
    public int h() {
        if (context == null) {
            return 0;
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled() ? 1 : 0;
    }

    public void i() {
        p();
    }

    public void a(int mode) {
        this.mode = mode;
    }

    public void n() {
        sender = new LengthCodeSender("simpleconfig", TAG, BASE, PORT, Math.max(1, c));
    }

    public synchronized void o() {
        if (sender == null) {
            n();
        }
        sender.start(ssid, SCCtlOps.a ? "" : password);
        final LengthCodeSender running = sender;
        final long until = System.currentTimeMillis() + b;
        timer = new Thread(() -> {
            try {
                while (System.currentTimeMillis() < until) {
                    Thread.sleep(100);
                }
                running.stop();
            } catch (InterruptedException ignored) {
            }
        }, "simpleconfig-timer");
        timer.setDaemon(true);
        timer.start();
    }

    public synchronized void p() {
        if (sender != null) {
            sender.stop();
        }
        if (timer != null) {
            timer.interrupt();
            timer = null;
        }
    }

    public void k() {
        p();
        sender = null;
        context = null;
    }
}
