package com.calsalio.library.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 业务后台平台登录
 *
 * @param <T> 登录成功后返回的信息
 * @param <H> activity或者fragment
 */
public interface ILoginSDK<T, H> {
    /**
     * 初始化login模块SDK
     * 一般放在Application中
     *
     * @param context 上下文
     */
    void init(Context context);

    /**
     * 带有参数的初始化
     *
     * @param context
     * @param initparams 初始化参数
     */
    void initWithKey(Context context, String initparams);

    /**
     * 设置登录调试模式，（正式上线将其设置为false）
     *
     * @param context
     * @param appKey  服务器上注册的appKey
     * @param debug   true 调试模式 正式上线必须设置为false
     */
    void configure(Context context, String appKey, boolean debug, boolean enableExt);

    /**
     * 设置登录回调
     *
     * @param trdpartyListener
     */
    void setLoginListener(ILoginListener<T> trdpartyListener);

    /**
     * 第三方账号登陆
     */
    void login(Activity activity);

    /**
     * 登录
     *
     * @param fragment activity或者fragment
     * @param args     登录的时候传递的参数
     */
    void thirdPartyLogin(Activity activity, H fragment, String args, int ... flags);

    /**
     * 注销登录
     *
     * @param activity
     */
    void logout(Activity activity);


    /**
     * 是否在登录中
     *
     * @return
     */
    boolean isLogin();

    /**
     * 获取登录实例
     *
     * @return
     */
    T getLoginInfo();

    /**
     * 内部方式授权
     *
     * @param activity
     */
    void authorize(Activity activity);

    /**
     * 内部方式取消授权
     *
     * @param activity
     */
    void cancelLogin(Activity activity);

    /**
     * 在重写的OnActivityResult中调用该方法
     *
     * @param requestCode
     * @param extroInfo   返回来的一些参数信息
     */
    void handleActivityResult(Activity activity, int requestCode, Bundle extroInfo);
}
