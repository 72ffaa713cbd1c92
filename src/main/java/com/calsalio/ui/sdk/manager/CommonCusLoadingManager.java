/*
 * A process-wide singleton holding one LoadingController. setLoading and setLoadingView store it,
 * and all four getters return the same field, which is null until something is set.
 */
package com.calsalio.ui.sdk.manager;

import com.calsalio.ui.sdk.LoadingController;

/**
 * Holds the loading indicator the app registered; screens ask for it and fall back to their
 * own dialog when there is none (null).
 */
public class CommonCusLoadingManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance; the
     * lock is taken only while the field is still null.
     */
    private static volatile CommonCusLoadingManager instance;
    /**
     * A raw type, so each caller chooses T; a later set replaces the earlier controller.
     */
    private LoadingController loading;

    private CommonCusLoadingManager() {
    }

    public static CommonCusLoadingManager getInstance() {
        if (instance == null) {
            synchronized (CommonCusLoadingManager.class) {
                if (instance == null) {
                    instance = new CommonCusLoadingManager();
                }
            }
        }
        return instance;
    }

    public void setLoading(LoadingController loading) {
        this.loading = loading;
    }

    public void setLoadingView(LoadingController loading) {
        setLoading(loading);
    }

    public LoadingController getCustomLoading() {
        return loading;
    }

    public LoadingController getLoading() {
        return getCustomLoading();
    }

    public LoadingController getLoadingHandler() {
        return getCustomLoading();
    }

    public LoadingController getCusLoading() {
        return getCustomLoading();
    }
}
