package com.proton.ecgcard.connector;

import android.content.Context;

import com.proton.ecgcard.connector.callback.DataListener;
import com.wms.ble.callback.OnConnectListener;
import com.wms.ble.callback.OnScanListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Proton ECG card SDK (com.proton.ecgcard / com.wms.ble, a vendor aar no registry serves): scans for ECG cards and connects one by MAC. No card is present here: a scan starts and hears no card (the
 * caller ends it), and a connect fails through the listener's failure callback, as the SDK reports an absent card.
 */
public class EcgCardManager {

    private static final Map<String, EcgCardManager> managers = new HashMap<>();
    private static Context appContext;
    private static OnScanListener scanListener;

    private final String mac;
    private DataListener dataListener;
    private boolean connected;

    private EcgCardManager(String mac) {
        this.mac = mac;
    }

    public static void init(Context context) {
        appContext = context;
    }

    public static synchronized EcgCardManager getInstance(String mac) {
        EcgCardManager manager = managers.get(mac);
        if (manager == null) {
            manager = new EcgCardManager(mac);
            managers.put(mac, manager);
        }
        return manager;
    }

    public static void scanDevice(OnScanListener listener) {
        scanListener = listener;
        listener.a();
    }

    public static void stopScan() {
        if (scanListener != null) {
            OnScanListener listener = scanListener;
            scanListener = null;
            listener.b();
        }
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void connectEcgCard(OnConnectListener listener) {
        connected = false;
        listener.b();
    }

    public void disConnect(String mac) {
        connected = false;
        managers.remove(mac);
    }
}
