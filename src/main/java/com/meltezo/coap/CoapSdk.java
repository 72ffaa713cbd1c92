/*
 * Entry point for CoAP discovery: detect checks login, then starts every registered CoapImplBase
 * with this instance's context, timeout, observer, interceptor and extras. Implementations sit in
 * a static list shared by all instances, filled with CoapGenericImpl when the class loads. As a
 * LifecycleObserver it detects on resume and, while resumed, again whenever a Wi-Fi network state
 * broadcast finds a connected network. It unregisters that receiver on pause.
 */
package com.meltezo.coap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CoapSdk implements LifecycleObserver {
    /**
     * Shared by every CoapSdk; registering a class twice adds two instances and runs both.
     */
    private static final List<CoapImplBase> implementations = new ArrayList<>();
    private Context context;
    private int timeout;
    private Bundle extras;
    private EventFlow.EventObserver eventObserver;
    private EventFlow.EventInterceptor interceptor;
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception from the connectivity check or from detect is printed rather than
            // escaping onReceive.
            if (!TextUtils.equals(intent.getAction(), WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                return;
            }
            try {
                if (CoapUtils.isNetworkConnected(context)) {
                    Logc.debug("Network connected, start detect.");
                    // Repeated broadcasts can call detect many times; CoapGenericImpl drops starts
                    // less than 500 ms after its last accepted one.
                    detect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public CoapSdk(Context context) {
        // Timeout defaults to 10000 when none is given.
        configure(context, 10000, null, null);
    }

    public CoapSdk(Context context, EventFlow.EventObserver observer) {
        configure(context, 10000, observer, null);
    }

    public CoapSdk(Context context, int timeout, EventFlow.EventObserver observer) {
        configure(context, timeout, observer, null);
    }

    public CoapSdk(Context context, int timeout, EventFlow.EventInterceptor interceptor) {
        configure(context, timeout, null, interceptor);
    }

    public CoapSdk(Context context, int timeout, EventFlow.EventObserver observer, EventFlow.EventInterceptor interceptor) {
        configure(context, timeout, observer, interceptor);
    }

    static {
        registerImplementation(CoapGenericImpl.class);
        Logc.debug("CoAP SDK loaded, built at " + new Date(1655171557240L));
    }

    /**
     * 运行所有的 CoAP 实现
     */
    private void runImplementations() {
        for (CoapImplBase impl : implementations) {
            impl.start(context, timeout, eventObserver, interceptor, extras);
        }
    }

    private CoapImplBase getImplementation(int index) {
        return implementations.get(index);
    }

    private void configure(Context context, int timeout, EventFlow.EventObserver observer, EventFlow.EventInterceptor interceptor) {
        this.context = context;
        this.eventObserver = observer;
        this.interceptor = interceptor;
        this.timeout = timeout;
        // Each instance gets its own empty extras Bundle, filled only through putBooleanExtra.
        this.extras = new Bundle();
    }

    /**
     * 注册一个 CoAP 实现
     */
    public static void registerImplementation(Class<? extends CoapImplBase> clz) {
        try {
            // Goes through the class name and the public no-argument constructor. A class lacking
            // one, or whose constructor throws, is printed and left out of the list.
            CoapImplBase impl = (CoapImplBase) Class.forName(clz.getName()).getConstructor().newInstance();
            implementations.add(impl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {
        Logc.debug("Lifecycle.Event.ON_CREATE");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        Logc.debug("Lifecycle.Event.ON_DESTROY");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        Logc.debug("Lifecycle.Event.ON_PAUSE, unregister broadcast receiver.");
        // Must follow the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(networkReceiver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        Logc.debug("Lifecycle.Event.ON_RESUME, start auto detect, register broadcast receiver.");
        detect();
        context.registerReceiver(networkReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onStart() {
        Logc.debug("Lifecycle.Event.ON_START");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        Logc.debug("Lifecycle.Event.ON_STOP");
    }

    /**
     * 运行 CoAP 发现流程
     */
    public void detect() {
        // Without a login nothing runs. On the main thread each call runs the implementations on a
        // new thread; elsewhere they run on the caller's thread.
        boolean login = TokenManager.getInstance().isLogin();
        if (!login) {
            Logc.debug("No login. Detect skipped.");
            return;
        }
        // In main thread
        if (Looper.getMainLooper() == Looper.myLooper()) {
            new Thread(this::runImplementations).start();
        } else {
            runImplementations();
        }
    }

    public CoapSdk putBooleanExtra(String key, boolean value) {
        this.extras.putBoolean(key, value);
        return this;
    }
}
