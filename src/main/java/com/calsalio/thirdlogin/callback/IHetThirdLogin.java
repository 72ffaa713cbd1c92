package com.calsalio.thirdlogin.callback;

import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

/**
 * The outcome of a third-party login (QQ, WeChat, Weibo) for the login screens: the third-party id is known to
 * the server (notFirstLogin, with the account's token), it is not bound to an account yet (isFirstLogin), only
 * the third-party id was asked for (getThirdIdSuccess), or the login failed or was cancelled (queryError).
 */
public interface IHetThirdLogin {

    void isFirstLogin(HetThirdLoginInfo loginInfo);

    void notFirstLogin(HetThirdLoginInfo loginInfo);

    void queryError(int code, String msg);

    /**
     * @param thirdId the user's id at the platform
     * @param type    the platform: "1" WeChat, "2" Weibo, "3" QQ
     */
    void getThirdIdSuccess(String thirdId, String type);
}
