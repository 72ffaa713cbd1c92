/*
 * Java front for the native LSWifiConfigNative sender. Settings live in fields and reach native
 * code only when configure runs. Results come back through the static notifyResult, which forwards
 * them to the delegate of the shared instance. Creating that instance the first time resets native
 * state.
 */
package com.calrovia.wificonfig;

public class LSWifiConfig {

    static LSWifiConfig instance;

    public LSWifiConfigDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(LSWifiConfigDelegate delegate) {
        this.delegate = delegate;
    }

    private LSWifiConfigDelegate delegate = null;
    private int timeout = 60;
    private int mode = 2;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Modes above 2 are clamped and stored back. The interval is 2 for mode 0, 10 for mode 1 and
     * 25 otherwise, so setMode(5) stores 2 and sends with 25. Timeout and interval are pushed
     * before start so that the run uses them.
     */
    public void configure(final String ssid, final String password) {
        if (mode > 2) {
            mode = 2;
        }
        int airKissInterval = mode == 0 ? 2 : (mode == 1 ? 10 : 25);
        setNativeTimeoutTime(this.timeout);
        setNativeSendInterval(airKissInterval);
        start(ssid, password);
    }

    public void stopConfig() {
        stop();
    }

    // Result callback invoked from the native library (LSWifiConfigNative)
    static void notifyResult(int resultCode) {
        // Results that arrive with no delegate are dropped; code 0 maps to Success, 1 to TimeOut
        // and any other value to Error.
        if (getInstance().getDelegate() == null) {
            return;
        }
        switch (resultCode) {
            case 0:
                getInstance().getDelegate().onResult(getInstance(), LSWifiConfigCode.Success);
                break;
            case 1:
                getInstance().getDelegate().onResult(getInstance(), LSWifiConfigCode.TimeOut);
                break;
            default:
                getInstance().getDelegate().onResult(getInstance(), LSWifiConfigCode.Error);
                break;
        }
    }

    public static LSWifiConfig getInstance() {
        if (instance == null) {
            instance = new LSWifiConfig();
            reset();
        }
        return instance;
    }

    private void start(String ssid, String password) { LSWifiConfigNative.start(ssid, password); }

    private void stop() { LSWifiConfigNative.stop(); }

    private int getNativeTimeoutTime() { return LSWifiConfigNative.getTimeoutTime(); }

    private void setNativeTimeoutTime(int timeout) { LSWifiConfigNative.setTimeoutTime(timeout); }

    private void setNativeSendInterval(int interval) { LSWifiConfigNative.setSendInterval(interval); }

    private static void reset() { LSWifiConfigNative.reset(); }

    public static String version() { return LSWifiConfigNative.version(); }
}
