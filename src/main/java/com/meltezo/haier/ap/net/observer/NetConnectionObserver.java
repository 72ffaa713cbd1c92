/*
 * Callback contract through which the manager hands each new connection type to observers.
 */
package com.meltezo.haier.ap.net.observer;

public interface NetConnectionObserver {
    /**
     * 网络连接变化的回调方法
     */
    void onConnectionChanged(int type);
}
