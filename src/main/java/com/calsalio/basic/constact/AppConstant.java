package com.calsalio.basic.constact;

/**
 * 应用的开放平台配置和运行环境
 */
public class AppConstant {
    /** 开放平台 AppId，由 AppDelegate.setAppId 设置 */
    public static String APPID = "";
    /** 开放平台 AppSecret，由 AppDelegate.setAppSecret 设置 */
    public static String APP_SECRET = "";
    /** 运行环境 0:正式版 1:预发版 2:测试版 */
    public static int hostType = 0;
}
