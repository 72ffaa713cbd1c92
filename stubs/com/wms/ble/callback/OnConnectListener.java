package com.wms.ble.callback;

/**
 * Stand-in for the Proton ECG card SDK (com.proton.ecgcard / com.wms.ble, a vendor aar no registry serves): connection callback; a() connected, b() connection failed, c() disconnected.
 */
public interface OnConnectListener {

    void a();

    void b();

    void c();
}
