/*
 * Shared holder for two screen-option objects that have the same class name but come from
 * different packages. Callers set them and screens read them back; both start null and are stored
 * as given.
 */
package com.calsalio.hetsmartloginuisdk.manager;

import com.calsalio.hetsmartloginuisdk.model.SafeActivityParam;

public class HetLoginUIManager {

    private static HetLoginUIManager instance;

    /**
     * Private, so getInstance is the only way to obtain the holder.
     */
    private HetLoginUIManager() {

    }

    public static HetLoginUIManager getInstance() {
        if (instance == null) {
            synchronized (HetLoginUIManager.class) {
                if (instance == null) {
                    instance = new HetLoginUIManager();
                }
            }
        }
        return instance;
    }


    /**
     * Holds this package's SafeActivityParam, with its keyboard and logo flags; it stays null
     * until setActivityParam is called.
     */
    private SafeActivityParam activityParam;

    public SafeActivityParam getActivityParam() {
        return activityParam;
    }

    public void setActivityParam(SafeActivityParam activityParam) {
        this.activityParam = activityParam;
    }

    /** Options of the account-safety screen (which rows it hides); null shows them all. */
    private com.calsalio.hetloginuisdk.model.SafeActivityParam safeActivityParam;

    public com.calsalio.hetloginuisdk.model.SafeActivityParam getSafeActivityParam() {
        return safeActivityParam;
    }

    public void setSafeActivityParam(com.calsalio.hetloginuisdk.model.SafeActivityParam safeActivityParam) {
        this.safeActivityParam = safeActivityParam;
    }
}
