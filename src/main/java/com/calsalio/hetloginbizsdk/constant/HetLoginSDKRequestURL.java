/*
 * Holds the relative paths of the login SDK's HTTP endpoints, grouped by feature in nested
 * classes. Every path outside Push is "/" plus AppDelegate.getHttpVersion() plus a fixed suffix.
 * The push paths start from a prefix built from AppNetDelegate's version and push prefix. The
 * constants are static finals, so each group's values are fixed when that class is first
 * initialised, and the delegates must already return their final values before any path is first
 * read.
 */
package com.calsalio.hetloginbizsdk.constant;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;

public class HetLoginSDKRequestURL {

    /**
     * Evaluated when the outer class initialises, which at the latest happens the first time Push
     * reads it; with a version of v2 and a push prefix of /p this would be /v2/p, and PUSH_BIND
     * would then be /v2/p/push/bind.
     */
    private static final String API_PATH_PREFIX_PUSH = "/" + AppNetDelegate.getHttpVersion() + AppNetDelegate.getHttpPrefixPush();

    /**
     * Login paths; if getHttpVersion() returned v1, LOGIN would read /v1/account/login.
     */
    public static class Login {

        //登录
        public static final String LOGIN = "/" + AppDelegate.getHttpVersion() + "/account/login";

        //验证手机号码是否存在
        public static final String CHECKPHONE = "/" + AppDelegate.getHttpVersion() + "/account/checkPhone";

        //获取验证码
        public static final String GETVERICODE = "/" + AppDelegate.getHttpVersion() + "/account/getVeriCode";

        //手机登录
        public static final String LOGINBYMOBILEPHONE = "/" + AppDelegate.getHttpVersion() + "/account/loginByMobilePhone";

    }

    /**
     * The first two paths are the ones RegisterFindPwdApi calls for the registration code steps;
     * SET_ACCOUNT is the step after them.
     */
    public static class Register {

        //获取验证码
        public static final String GET_VERY_CODE = "/" + AppDelegate.getHttpVersion() + "/account/register/getVeriCode";

        //验证验证码
        public static final String CHECK_VERY_CODE = "/" + AppDelegate.getHttpVersion() + "/account/register/checkVeriCode";

        //设置账号
        public static final String SET_ACCOUNT = "/" + AppDelegate.getHttpVersion() + "/account/register/setAccount";

    }

    /**
     * The first two paths are the ones RegisterFindPwdApi calls during password recovery.
     */
    public static class Password{

        //找回密码 发送验证码
        public static final String FIND_PWD_GET_CODE = "/" + AppDelegate.getHttpVersion() + "/account/password/getVeriCode";

        //找回密码 验证 验证码
        public static final String FIND_PWD_CHECK_CODE = "/" + AppDelegate.getHttpVersion() + "/account/password/checkVeriCode";

        //找回密码 设置新密码
        public static final String SET_NEW_PWD = "/" + AppDelegate.getHttpVersion() + "/account/password/setPassword";

        //修改密码
        public static final String UPDATE = "/" + AppDelegate.getHttpVersion() + "/account/password/update";

        /**
         * A separate endpoint from SET_NEW_PWD: it ends in setPwd rather than setPassword.
         */
        public static final String SET_PWD = "/" + AppDelegate.getHttpVersion() + "/account/password/setPwd";
    }

    /**
     * Binding steps used after quick or third-party login, all under /account/bind.
     */
    public static class AccountBind {

        //验证密码
        public static final String CHECK_PWD = "/" + AppDelegate.getHttpVersion() + "/account/bind/checkPassword";

        //快捷登陆/第三方登陆，获取验证码
        public static final String GET_VERY_CODE = "/" + AppDelegate.getHttpVersion() + "/account/bind/getVeriCode";

        //快捷登陆/第三方登陆，1.快捷登陆 2.第三方登陆 选择设置密码成功
        public static final String SET_ACCOUNT = "/" + AppDelegate.getHttpVersion() + "/account/bind/setAccount";

    }

    /**
     * Third-party account paths sit under /user/third rather than /account.
     */
    public static class ThirdAccount {

        //查询第三方用户绑定信息
        public static final String QUERY = "/" + AppDelegate.getHttpVersion() + "/user/third/query";

        //第三方登录
        public static final String LOGIN = "/" + AppDelegate.getHttpVersion() + "/user/third/login";

        //第三方绑定
        public static final String BIND = "/" + AppDelegate.getHttpVersion() + "/user/third/bind";

        //与CLife关联用户
        public static final String RELATE_TORTANEX = "/" + AppDelegate.getHttpVersion() + "/user/third/relate";

        //解绑第三方账号
        public static final String UNBIND = "/" + AppDelegate.getHttpVersion() + "/user/third/unbind";

        //第三方账号列表绑定
        public static final String LIST_BIND = "/" + AppDelegate.getHttpVersion() + "/user/third/listBind";

        //关联第三方用户
        public static final String RELATE_THIRD = "/" + AppDelegate.getHttpVersion() + "/user/third/account/relate";

    }

    public static class User{

        //获取用户信息
        public static final String GET_USER_INFO = "/" + AppDelegate.getHttpVersion() + "/user/get";

        //修改用户信息
        public static final String UPDATE = "/" + AppDelegate.getHttpVersion() + "/user/update";

        //上传头像
        public static final String UPLOAD_AVATAR = "/" + AppDelegate.getHttpVersion() + "/user/uploadAvatar";

        //根据账号获取用户信息
        public static final String GET_USER_BY_ACCOUNT = "/" + AppDelegate.getHttpVersion() + "/user/getUserByAccount";

        //搜索
        public static final String SEARCH_BY_KEYWORD = "/" + AppDelegate.getHttpVersion() + "/user/search";
    }

    public static class QrCode{

        //扫描二维码
        public static final String SCAN_QR_CODE = "/" + AppDelegate.getHttpVersion() + "/account/scanLogin/scanQrcode";

        //扫码登录
        public static final String SCAN_LOGIN = "/" + AppDelegate.getHttpVersion() + "/account/scanLogin/login";
    }

    /**
     * Unlike the other groups, these paths depend on API_PATH_PREFIX_PUSH, so they follow
     * AppNetDelegate rather than AppDelegate.
     */
    public static class Push {

        //推送绑定
        public static final String PUSH_BIND = API_PATH_PREFIX_PUSH + "/push/bind";

        //推送解绑
        public static final String PUSH_UNBIND = API_PATH_PREFIX_PUSH + "/push/unbind";

    }

}
