package com.calsalio.hetloginuisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetQrLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetPersonalInfoActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;
import com.calsalio.library.module.ModuleCallback;
import com.calsalio.library.module.ModuleController;

/**
 * Describe: 与界面相关的模块控制类class，提供界面打开接口，监听登录状态接口
 */
public class LoginSDK implements ModuleController<HetUserInfoBean,
        HetLoginActivity.LaunchMode> {

    /**
     * 设置登录状态监听
     *
     * @param moduleCallback 模块回调接口
     */
    @Override
    public void setCallback(ModuleCallback<HetUserInfoBean> moduleCallback) {
        LoginApi.setLoginListener(moduleCallback);
    }

    /**
     * 打开设置个人信息界面
     *
     * @param mContext 上下文对象
     */
    @Override
    public void attach(Context mContext) {
        SetPersonalInfoActivity.startSetPersonInfoActivity(mContext);
    }

    /**
     * 以 startActivityForResult 方式打开登录界面
     *
     * @param activity 上下文对象
     * @param resultCode 请求码
     * @param bundle 附加参数
     */
    @Override
    public void onActivityResult(Activity activity, int resultCode, Bundle bundle) {
        HetLoginActivity.startHetLoginOnActivityResult(activity, resultCode, bundle);
    }

    /**
     * 打开登录界面
     *
     * @param activity   上下文对象
     * @param type       启动模式
     * @param token      验证TOKEN
     * @param resultCode 附加参数
     */
    @Override
    public void launch(Activity activity, HetLoginActivity.LaunchMode
            type, String token, int... resultCode) {
        HetLoginActivity.startHetLoginActy(activity, type, token, resultCode);
    }

    /**
     * 打开账号安全界面
     *
     * @param context   上下文对象
     */
    @Override
    public void onPause(Activity context) {
        HetAccountSafeActivity.startHetAccountSafeActivity(context);
    }

    /**
     * 打开用户中心界面
     *
     * @param activity 上下文对象
     */
    @Override
    public void onDestroy(Activity activity) {
        HetUserInfoActivity.startUserCenterActivity(activity);
    }

    /**
     * 打开登录界面
     *
     * @param context   上下文对象
     * @param loginInfo 登录信息
     */
    @Override
    public void connect(Context context, String loginInfo) {
        HetLoginActivity.startHetLoginActivity(context, loginInfo);
    }

    /**
     * 退出用户登录
     *
     * @param mContext 上下文对象
     */
    @Override
    public void onResume(Activity mContext) {
        // 用户退出
        LoginApi.logout(mContext);
    }

    /**
     * 获取用户登录信息
     *
     * @return hetUserInfo model
     */
    @Override
    public HetUserInfoBean getModel() {
        return HetUserManager.getInstance().getCurrentUser();
    }

    /**
     * 打开扫码登录界面
     *
     * @param context 上下文
     */
    @Override
    public void onStop(Activity context) {
        HetQrLoginActivity.startHetQrLoginActivity(context);
    }

    /**
     * 打开登录界面
     */
    @Override
    public void init(Context context, String type, boolean flag1, boolean flag2) {
        HetLoginActivity.startHetLoginActivity(context, type, flag1, flag2);
    }

    /**
     * 是否已登录
     *
     * @return 已登录返回true
     */
    @Override
    public boolean isActive() {
        return LoginApi.isLogin();
    }
}
