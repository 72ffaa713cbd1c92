/*
 * Watches connectivity changes through one broadcast receiver and passes each change to its
 * listeners and to HisMainManager. register sets the application context and the
 * ConnectivityManager; until it runs, nothing is delivered and the isXxx checks return false. On
 * each connectivity broadcast the receiver first notifies the listeners. It then starts the native
 * routine when Wi‑Fi reports connected and stops it when Wi‑Fi reports disconnected.
 */
package com.ixtero.easylink.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;

public class NetWorkManager {
    private static NetWorkManager instance;
    private static Object lock = new Object();

    private Context appContext;

    String tag = NetWorkManager.class.getSimpleName();

    public static NetWorkManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new NetWorkManager();
            }
        }
        return instance;
    }

    public interface OnNetChangeListener {
        void onNetChange(Context context, Intent intent);
    }

    /**
     * Add and remove lock this instance. A duplicate add is ignored, so adding a listener twice
     * still gives one callback per broadcast.
     */
    private ArrayList<OnNetChangeListener> listeners = new ArrayList<OnNetChangeListener>();

    public synchronized void addOnNetChangeListener(OnNetChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeOnNetChangeListener(OnNetChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private NetWorkReceiver receiver;

    /**
     * A second call unregisters the earlier receiver first. So at most one receiver from this
     * class is registered, and listeners are not called twice per broadcast.
     */
    public synchronized void register(Context context) {
        appContext = context.getApplicationContext();
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetWorkReceiver();
        appContext.registerReceiver(receiver, filter);
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Does nothing when no receiver is registered. connectivityManager is kept, so the isXxx
     * checks still answer after this call.
     */
    public synchronized void unregister() {
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            listeners.clear();
            receiver = null;
            appContext = null;
        }
    }
    private ConnectivityManager connectivityManager;



    private class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(tag, "----onReceive:"+action);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Listeners run before the Wi‑Fi state check, on the thread that delivers the
                // broadcast; for a receiver registered without a handler, that is the main thread.
                for (OnNetChangeListener listener : listeners) {
                    listener.onNetChange(context, intent);
                }
                ConnectivityManager connectManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // The broadcast's NetworkInfo extra and the current Wi‑Fi state must agree. A
                // mobile link reporting DISCONNECTED while Wi‑Fi stays connected changes nothing.
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED) && !mWifi.isConnected()) {
                        Log.d(tag, "@@@WIFI_DISCONNECTED@@@");
                        HisMainManager.getInstance().stopProtocol();
                    } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED) && mWifi.isConnected()) {
                        HisMainManager.getInstance().startProtocol();
                        Log.d(tag, "@@@WIFI_CONNECTED@@@");
                    }
                }
            }else {
                Log.d(tag, "@@@WIFI INFO IS NONE@@@");
            }
        }
    }

    /**
     * Check if there is any network connectivity
     */
    public boolean isNetworkAvailable() {
        // True only when an active network exists and is both available and connected; false until
        // register has set connectivityManager.
        boolean rs = false;
        if(connectivityManager!=null){
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()
                    && info.isConnected()) {
                rs = true;
            }
        }
        return rs;
    }

    /**
     * Check if there is any connectivity to a Wifi network
     */
    public boolean isWifiConnected() {
        boolean rs = false;
        if(connectivityManager!=null){
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Same test as isNetworkAvailable, but the active network must also be Wi‑Fi. When
            // Wi‑Fi and mobile are both up, only the one reported as active counts.
            if (info != null && info.isAvailable()
                    && info.isConnected()
                    && ConnectivityManager.TYPE_WIFI == info.getType()) {
                rs = true;
            }
        }
        return rs;
    }

    /**
     * Check if there is any connectivity to a mobile network
     */
    public boolean isMobileConnected() {
        boolean rs = false;
        if(connectivityManager!=null){
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Mirrors isWifiConnected for TYPE_MOBILE; one active network cannot make both return
            // true.
            if (info != null && info.isAvailable()
                    && info.isConnected()
                    && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                rs = true;
            }
        }
        return rs;
    }
}
