/*
 * Keeps the latest connection state in one shared manager and fans each new state out to
 * registered observers. Receivers call setConnectionState, which stores the value and notifies
 * each observer in registration order, while updateState stores it without notifying. The state
 * starts at -1 until the first update arrives.
 */
package com.meltezo.haier.ap.net.helper;

import com.meltezo.haier.ap.net.observer.NetConnectionObserver;
import com.meltezo.haier.ap.net.subject.NetConnectionSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理连接的observer
 */
public class NetObserverManager implements NetConnectionSubject {
    private static NetObserverManager instance = new NetObserverManager();

    private List<NetConnectionObserver> observers = null;
    /**
     * -1 means no state has arrived yet, and isConnected reports -1 as connected because only 0
     * counts as disconnected.
     */
    private int connectionState = -1;

    public static NetObserverManager getInstance() {
        if (instance == null) {
            instance = new NetObserverManager();
        }
        return instance;
    }

    public NetObserverManager(){
        observers = new ArrayList<>();
    }

    /**
     * Unlike setConnectionState, no observer hears about this change.
     */
    public void updateState(int state) {
        this.connectionState = state;
    }

    public int getConnectionState(){
        return connectionState;
    }

    public boolean isConnected(){
        // 0 表示未连接
        return connectionState != 0;
    }

    @Override
    public void registerObserver(NetConnectionObserver observer) {
        if (observers!=null) {
            // Skipping duplicates means an observer is called once per state change, not once per
            // registration.
            if(!observers.contains(observer)){
                observers.add(observer);
            }
        }
    }

    @Override
    public void removeObserver(NetConnectionObserver observer) {
        if (observers!=null){
            if (observers.contains(observer)) {
                observers.remove(observer);
            }
        }
    }

    @Override
    public void setConnectionState(int state) {
        this.connectionState = state;
        if(observers==null || observers.isEmpty()) {
            return;
        }
        // Observers run on the caller's thread, one after another, each receiving the value just
        // stored.
        for (NetConnectionObserver observer : observers) {
            observer.onConnectionChanged(this.connectionState);
        }
    }
}
