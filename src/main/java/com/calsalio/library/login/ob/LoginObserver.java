package com.calsalio.library.login.ob;

import com.calsalio.library.observer.OnObserverListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the libraries that watch the login state when the user logs in or out.
 */
public class LoginObserver {

    private static volatile LoginObserver instance;

    private final List<OnObserverListener<LoginState>> observers = new ArrayList<>();

    private LoginObserver() {
    }

    public static LoginObserver getInstance() {
        if (instance == null) {
            synchronized (LoginObserver.class) {
                if (instance == null) {
                    instance = new LoginObserver();
                }
            }
        }
        return instance;
    }

    /**
     * Adds an observer once; null is ignored.
     */
    public synchronized void addObserver(OnObserverListener<LoginState> observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(OnObserverListener<LoginState> observer) {
        observers.remove(observer);
    }

    /**
     * Tells every observer the new state, on the caller's thread. A null state is dropped.
     */
    public void notifyState(LoginState state) {
        if (state == null) {
            return;
        }
        List<OnObserverListener<LoginState>> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (OnObserverListener<LoginState> observer : copy) {
            observer.onChanged(state);
        }
    }

    /**
     * Same as notifyState.
     */
    public void notifyLoginState(LoginState state) {
        notifyState(state);
    }

    /**
     * Same as notifyState.
     */
    public void notifyObservers(LoginState state) {
        notifyState(state);
    }
}
