/*
 * Eager singleton holding the module's application context and app signature. init must run first;
 * until then getContext returns null.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Application;
import android.content.Context;

/**
 * H5 模块的全局状态：应用上下文和应用签名（下载页面包时交给云端）
 */
public class HetH5SdkBaseManager {

    public static final String TAG = "HetH5Sdk-";
    public static final String LOG_TAG_PREFIX = TAG;

    private static final HetH5SdkBaseManager INSTANCE = new HetH5SdkBaseManager();

    private Context context;
    private String appSign;

    public static HetH5SdkBaseManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appSign) {
        // Keeps the application context, which lives as long as the process, in this static
        // singleton.
        this.context = application.getApplicationContext();
        this.appSign = appSign;
    }

    public Context getContext() {
        return context;
    }

    public String getAppSign() {
        return appSign;
    }

    /**
     * Replaces the signature given to init; the context is left as it was.
     */
    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }
}
