/*
 * Passes two event-bus events on to registered listeners. The first addListener subscribes through
 * RxManage to "login_success" and "logout_success", and each event then calls every listener with
 * true or false. onTerminate drops the subscriptions and the listeners, and the next addListener
 * subscribes again.
 */
package com.calsalio.basic.data.api.token;

import com.calsalio.basic.base.RxManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪登录状态：收到 "login_success" 或 "logout_success" 事件时通知登记的监听者。
 */
public class UserLoginStatusManager {

    public interface OnLoginStatusListener {
        void onLoginStatusChanged(boolean login);
    }

    private static UserLoginStatusManager instance;
    private final List<OnLoginStatusListener> listeners = new ArrayList<>();
    private RxManage rxManage;

    public static synchronized UserLoginStatusManager getInstance() {
        if (instance == null) {
            instance = new UserLoginStatusManager();
        }
        return instance;
    }

    public synchronized void addListener(OnLoginStatusListener listener) {
        if (rxManage == null) {
            rxManage = new RxManage();
            // The subscription is made lazily here, so events raised before the first addListener
            // are not seen.
            rxManage.on("login_success", o -> notifyListeners(true));
            rxManage.on("logout_success", o -> notifyListeners(false));
        }
        // Null and already-registered listeners are ignored, so each listener is called once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(OnLoginStatusListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(boolean login) {
        List<OnLoginStatusListener> copy;
        synchronized (this) {
            // Listeners are called on a snapshot outside the lock, so a callback may add or remove
            // listeners without a ConcurrentModificationException.
            copy = new ArrayList<>(listeners);
        }
        for (OnLoginStatusListener l : copy) {
            l.onLoginStatusChanged(login);
        }
    }

    public boolean isLogin() {
        return TokenManager.getInstance().isLogin();
    }

    /**
     * 应用结束：取消事件订阅并清除监听者
     */
    public synchronized void onTerminate() {
        if (rxManage != null) {
            rxManage.clear();
            rxManage = null;
        }
        listeners.clear();
    }
}
