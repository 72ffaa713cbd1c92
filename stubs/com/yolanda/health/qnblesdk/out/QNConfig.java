package com.yolanda.health.qnblesdk.out;

import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;

/**
 * Stand-in for the Yolanda QN scale SDK (com.yolanda.health.qnblesdk, a vendor aar no registry serves; obfuscated names as the callers use them): the scan settings: e()/b(boolean) only while the screen is on, f()/c(boolean) duplicates allowed, b(int) scan
 * duration ms, d()/a(int) unit, b()/a(boolean) broadcast scales included, h()/d(boolean) auto-connect; a(callback)
 * saves them.
 */
public class QNConfig {

    private boolean onlyScreenOn;
    private boolean allowDuplicates;
    private int duration = 0;
    private int unit;
    private boolean broadcast;
    private boolean autoConnect;
    private boolean saved;

    public boolean e() {
        return onlyScreenOn;
    }

    public void b(boolean onlyScreenOn) {
        this.onlyScreenOn = onlyScreenOn;
    }

    public boolean f() {
        return allowDuplicates;
    }

    public void c(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
    }

    public void b(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public int d() {
        return unit;
    }

    public void a(int unit) {
        this.unit = unit;
    }

    public boolean b() {
        return broadcast;
    }

    public void a(boolean broadcast) {
        this.broadcast = broadcast;
    }

    public boolean h() {
        return autoConnect;
    }

    public void d(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public void a(QNResultCallback callback) {
        saved = true;
        callback.a(CheckStatus.OK.getCode(), "saved");
    }
}
