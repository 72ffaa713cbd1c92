package com.dorlavex.yaokansdk.esptouch;

/**
 * Called once for each result as it is added, not once at the end.
 */
public interface EsptouchListener {

    /**
     * Invoked when an esptouch result is added.
     */
    void onEsptouchResultAdded(IEsptouchResult result);

}
