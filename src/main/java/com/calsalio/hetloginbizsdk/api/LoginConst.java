package com.calsalio.hetloginbizsdk.api;

import com.calsalio.basic.AppDelegate;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;

/**
 * Paths of LoginHttpApi: the quick-login code check and code request, and the third-party login that binds a
 * phone number (the same endpoint as HetLoginSDKRequestURL.ThirdAccount.LOGIN).
 */
public class LoginConst {

    public static class PATH {

        //校验验证码（快捷登录）
        public static final String CHECKVERICODE = "/" + AppDelegate.getHttpVersion() + "/account/checkVeriCode";

        //获取验证码
        public static final String GETVERICODE = HetLoginSDKRequestURL.Login.GETVERICODE;

        //第三方登录（绑定手机号）
        public static final String LOGIN = HetLoginSDKRequestURL.ThirdAccount.LOGIN;
    }
}
