/*
 * Contract for a provisioning task: attach a listener, collect one or up to maxNumber results,
 * stop it, and set or query cancellation.
 */
package com.dorlavex.yaokansdk.esptouch;

import java.util.List;

public interface EsptouchTask {
    String VERSION = "v0.3.7.2";

    void setListener(EsptouchListener listener);

    IEsptouchResult getResult() throws RuntimeException;

    List<IEsptouchResult> getResults(int maxNumber) throws RuntimeException;

    void stop();

    void setCancelled(boolean cancelled);
    boolean isCancelled();
}
