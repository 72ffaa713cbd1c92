/*
 * Observer registration for NetConnectionObserver objects, plus an integer connection-state
 * setter.
 */
package com.meltezo.haier.ap.net.subject;

import com.meltezo.haier.ap.net.observer.NetConnectionObserver;

public interface NetConnectionSubject {
    void registerObserver(NetConnectionObserver o);
    void removeObserver(NetConnectionObserver o);
    void setConnectionState(int state);
}
