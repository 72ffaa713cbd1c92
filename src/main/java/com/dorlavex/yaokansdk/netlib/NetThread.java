/*
 * Polls the connectivity type on its own thread and passes only changes to the manager singleton.
 * Shutdown ends the loop both through the flag and by interrupting the sleep.
 */
package com.dorlavex.yaokansdk.netlib;

import android.content.Context;

import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.NetworkType;
import com.dorlavex.yaokansdk.utils.NetworkUtil;

/**
 * Watches the phone's network every few seconds and tells Yaokan when its type changes, until
 * shutdown.
 */
public class NetThread extends Thread {
    private static final long PERIOD_MS = 3000;
    private final Context context;
    /**
     * Volatile so a shutdown from another thread is seen by the loop.
     */
    private volatile boolean running = true;
    /**
     * Starts null, so the first poll always counts as a change and is reported.
     */
    private NetworkType last;

    public NetThread(Context context) {
        super("yk-net");
        this.context = context;
        // Daemon, so this thread alone does not keep the process running.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (running) {
            NetworkType now = NetworkUtil.getNetworkType(context);
            if (now != last) {
                last = now;
                Yaokan yaokan = Yaokan.getInstance();
                // With no instance yet, the change is still recorded in last and will not be
                // resent.
                if (yaokan != null) {
                    yaokan.onNetworkChanged(now);
                }
            }
            try {
                Thread.sleep(PERIOD_MS);
            } catch (InterruptedException e) {
                // An interrupt from shutdown ends the thread at once instead of waiting for the
                // flag.
                return;
            }
        }
    }

    public void shutdown() {
        running = false;
        interrupt();
    }
}
