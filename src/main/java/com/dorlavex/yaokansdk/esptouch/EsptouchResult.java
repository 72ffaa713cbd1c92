/*
 * Holds one provisioning result: success flag, BSSID and device address fixed at construction,
 * plus a cancel flag that can change later. The flag is an AtomicBoolean, so a setCancelled on one
 * thread is seen by isCancelled on another.
 */
package com.dorlavex.yaokansdk.esptouch;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

public class EsptouchResult implements IEsptouchResult {

    private final boolean succeeded;
    private final String bssid;
    private final InetAddress address;
    private AtomicBoolean cancelled;


    public EsptouchResult(boolean succeeded, String bssid, InetAddress address) {
        this.succeeded = succeeded;
        this.bssid = bssid;
        this.address = address;
        cancelled = new AtomicBoolean(false);
    }

    @Override
    public String getBssid() {
        return bssid;
    }

    @Override
    public boolean isSuccess() {
        return succeeded;
    }

    @Override
    public InetAddress getAddress() {
        return address;
    }


    public void setCancelled(boolean cancelled) {
        this.cancelled.set(cancelled);
    }

    @Override
    public boolean isCancelled() {
        return cancelled.get();
    }

    @Override
    public String toString() {
        Object[] args = {
                this.bssid,
                this.address == null ? null : this.address.getHostAddress(),
                this.succeeded,
                this.cancelled.get(),
        };
        return String.format("bssid=%s, address=%s, suc=%b, cancel=%b", args);
    }

}
