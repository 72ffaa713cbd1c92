/*
 * Keeps the most recent account and password in one shared instance, in memory and mirrored into
 * ACache under a single key whenever an app context exists. save writes both copies, get falls
 * back to the disk copy only while memory is empty, and clear drops both; every method locks the
 * instance.
 */
package com.calsalio.basic.data.api.login;

import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.login.model.LoginInfo;
import com.calsalio.basic.utils.ACache;

/**
 * 缓存最近一次登录的帐号和密码（用于凭证失效后重新登录）
 */
public class LoginCache {

    private static final String KEY = "het_login_info";
    private static final LoginCache instance = new LoginCache();
    private LoginInfo memory;

    public static LoginCache getInstance() {
        return instance;
    }

    public synchronized void save(String account, String password) {
        memory = new LoginInfo(account, password);
        Context c = AppDelegate.getAppContext();
        if (c != null) {
            ACache.get(c).put(KEY, memory);
        }
    }

    /**
     * 缓存的帐号，没有时为 null
     */
    public synchronized LoginInfo get() {
        if (memory == null) {
            Context c = AppDelegate.getAppContext();
            if (c != null) {
                // A missing value, or one that is not a LoginInfo, leaves memory null, so the next
                // get reads the disk copy again.
                Object o = ACache.get(c).getAsObject(KEY);
                if (o instanceof LoginInfo) {
                    memory = (LoginInfo) o;
                }
            }
        }
        return memory;
    }

    public synchronized void clear() {
        memory = null;
        Context c = AppDelegate.getAppContext();
        if (c != null) {
            ACache.get(c).remove(KEY);
        }
    }
}
