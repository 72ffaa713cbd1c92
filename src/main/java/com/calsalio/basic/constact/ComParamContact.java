/*
 * Names the request parameters shared by calls and the account paths for logout and token refresh,
 * grouped as nested constant classes.
 */
package com.calsalio.basic.constact;

/**
 * 公共接口路径和参数名
 */
public class ComParamContact {

    /** 请求公共参数名 */
    public static class Common {
        public static final String APP_ID = "appId";
        public static final String TIMESTAMP = "timestamp";
        public static final String ACCESS_TOKEN = "accessToken";
        public static final String SIGN = "sign";
    }

    /** 退出登录 */
    public static class Loginout {
        public static final String PATH = "/v1/account/logout";
    }

    /** 刷新 AccessToken */
    public static class Token {
        public static final String REFRESH_PATH = "/v1/account/refreshToken";
        /**
         * Parameter name sent with REFRESH_PATH.
         */
        public static final String REFRESH_TOKEN = "refreshToken";
    }
}
