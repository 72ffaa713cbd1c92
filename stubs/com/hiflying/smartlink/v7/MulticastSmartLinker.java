package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;

import smartconfig.LengthCodeSender;

/**
 * Stand-in for the Hi-Flying SmartLink v7 multicast linker (proprietary jar, not in any
 * registry). It sends the SSID and password as datagram lengths (LengthCodeSender, tag 0x37,
 * base 86, port 49998) for a module to pick up. No module answers here, so once started it runs
 * until stopped or until the timeout passes, which it reports through onTimeOut on the main
 * thread. One shared instance, like the jar's.
 */
public class MulticastSmartLinker implements ISmartLinker {
    public static final byte TAG = 0x37;
    public static final int BASE = 86;
    public static final int PORT = 49998;
    private static MulticastSmartLinker instance;
    private final LengthCodeSender sender = new LengthCodeSender("hf-v7", TAG, BASE, PORT, 20);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSmartLinkListener listener;
    private int timeoutMillis = 60000;
    private boolean onlyFindOneDevice;
    private boolean linking;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            linking = false;
            sender.stop();
            if (listener != null) {
                listener.onTimeOut();
            }
        }
    };

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTimeoutPeriod(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /** Whether linking ends with the first module that joins. */
    public void setOnlyFindOneDevice(boolean onlyFindOneDevice) {
        this.onlyFindOneDevice = onlyFindOneDevice;
    }

    public boolean isOnlyFindOneDevice() {
        return onlyFindOneDevice;
    }

    /** Starts linking; throws while a run is still going (stop it first). */
    @Override
    public synchronized void start(Context context, String password, String... ssid) throws Exception {
        if (linking) {
            throw new IllegalStateException("SmartLink is already running");
        }
        if (context == null || ssid == null || ssid.length == 0 || ssid[0] == null) {
            throw new IllegalArgumentException("SmartLink needs a context and an SSID");
        }
        linking = true;
        sender.start(ssid[0], password);
        handler.postDelayed(timeoutTask, timeoutMillis);
    }

    @Override
    public synchronized void stop() {
        linking = false;
        sender.stop();
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public boolean isSmartLinking() {
        return linking;
    }
}
