/*
 * Lazily builds one shared manager that owns a cached thread pool, created on the first
 * getInstance call.
 */
package com.calrovia.weidong.lzsimplenetlibs.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Function：网络请求管理
 */
public class HttpRequestManager {
    private static HttpRequestManager instance;
    private ExecutorService executor;

    private HttpRequestManager() {
        executor = Executors.newCachedThreadPool();
    }

    public static HttpRequestManager getInstance() {
        if (instance == null) {
            synchronized (HttpRequestManager.class) {
                // The second check stops a thread that passed the outer check while another thread
                // was creating the manager from building a second one.
                if (instance == null) {
                    instance = new HttpRequestManager();
                }
            }
        }
        return instance;
    }

}
