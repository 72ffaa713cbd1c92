/*
 * Stores the caller's app ID in Key and, in initSdk, hands the application, ID, secret and host to
 * AppDelegate before starting the login delegate and the database layer.
 */
package com.calsalio.appliances.integral;

import android.app.Application;

import com.calsalio.appliances.integral.constant.Key;
import com.calsalio.basic.AppDelegate;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;

/**
 * 积分商城-sdk使用类
 */
public class IntegralSDK {

    /**
     * 设置应用ID
     * @param appId 应用ID
     */
    public static void setAppId(String appId){
        // Only Key is updated here; AppDelegate keeps whatever ID initSdk gave it.
        Key.APP_ID = appId;
    }

    /**
     * 初始化SDK
     *
     * @param application    调用者的Application
     * @param appId          调用者调用API时的身份标识
     * @param appSecret      调用者调用API时使用的密钥
     * @param host           域名服务器主地址
     */
    public static void initSdk(Application application, String appId, String appSecret, String host) {
        // Key.APP_ID and AppDelegate both receive the same appId.
        Key.APP_ID = appId;
        AppDelegate.init(application);
        AppDelegate.setAppId(appId);
        AppDelegate.setAppSecret(appSecret);
        AppDelegate.setHost(host);
        HetLoginSDKDelegate.init(application.getApplicationContext());
        AppDelegate.initActiveAndroid(6);
    }
}
