/*
 * Process-wide singleton list of activities in the order they were added, with the last one
 * treated as current. Every method synchronizes on the single instance. The finish methods remove
 * entries from the list before or while calling finish, and skip finish for activities already
 * finishing.
 */
package com.calsalio.basic.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 打开的界面栈（HetBaseActivity 自动登记），可按类关闭或全部关闭
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Null and an already-listed activity are ignored, so each activity appears at most once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 最上面的界面，没有时为 null */
    public synchronized Activity currentActivity() {
        // The current activity is the most recently added one still in the list, not necessarily
        // the one in the foreground.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭该类的全部界面
     */
    public synchronized void finishActivity(Class<?> cls) {
        // Removal goes through the iterator to avoid ConcurrentModificationException. The match is
        // by exact class, so subclasses of cls are left open.
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next();
            if (a.getClass() == cls) {
                it.remove();
                if (!a.isFinishing()) {
                    a.finish();
                }
            }
        }
    }

    /**
     * 关闭全部界面
     */
    public synchronized void finishAllActivity() {
        // Iterates over a copy, so changes to the list made while activities finish cannot break
        // the loop; the list is cleared afterwards either way.
        for (Activity a : new ArrayList<>(activities)) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        activities.clear();
    }

    public synchronized int size() {
        return activities.size();
    }
}
