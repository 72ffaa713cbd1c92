package com.calsalio.thirdlogin.constant;

import com.calsalio.basic.AppDelegate;

/**
 * Constants of the third-party login.
 */
public class HetThirdLoginConstant {

    /** Platform types the server knows: WeChat, Weibo, QQ. */
    public static final String TYPE_WEIXIN = "1";
    public static final String TYPE_SINA = "2";
    public static final String TYPE_QQ = "3";

    /** Code of a third-party id that is not bound to an account yet. */
    public static final int CODE_NOT_BOUND = 100010112;

    public static class RequestURL {
        /** Login with a third-party id: the account's token, or CODE_NOT_BOUND. */
        public static final String THIRD_LOGIN = "/" + AppDelegate.getHttpVersion() + "/user/third/login";
    }
}
