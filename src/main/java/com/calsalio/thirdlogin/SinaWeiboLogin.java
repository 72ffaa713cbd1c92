/*
 * Signs a user in through Sina Weibo and reports to an IHetThirdLogin callback. The object is
 * itself the authorization listener: login hands it to the SsoHandler, and onComplete checks the
 * parsed token and calls requestUserInfo to fetch the profile through HetThirdLoginApi.
 * toHetLoginInfo converts the profile, which is then either reported as an ID only or posted to
 * the app server. The server's reply selects notFirstLogin, isFirstLogin or queryError. The SSO
 * objects exist only when a Sina app key is configured, and login must run before any listener
 * method, because those methods call loginCallback directly.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.biz.HetThirdLoginApi;
import com.calsalio.thirdlogin.callback.AbsAPICallback;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.constant.HetThirdLoginConstant;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.SinaUserInfo;
import com.calsalio.thirdlogin.model.exception.ApiException;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboLogin implements WeiboAuthListener {

    /**
     * Type value sent to the server and reported in ID-only mode; handleServerResult and
     * handleServerError write the same "2" as a literal.
     */
    private static final String LOGIN_TYPE = "2";

    private IHetThirdLogin loginCallback;

    private String userId;

    private String screenName;

    private String avatarUrl;

    private String location;

    private int genderCode = 1;// 男 1 ,女2

    /**
     * Set only by the two-argument login; the one-argument login keeps whatever value was last
     * set.
     */
    private boolean thirdIdOnly = false;

    /**
     * Endpoint handed to HetThirdLoginApi.getSinaUserInfo together with the token and uid.
     */
    public static final String USER_INFO_URL = "https://api.weibo.com/2/users/show.json";

    /**
     * Permission list given to AuthInfo; the pieces join into one comma-separated string with no
     * spaces.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    /**
     * Null when no Sina app key is configured, because the constructor then skips creating
     * AuthInfo and the handler.
     */
    private SsoHandler ssoHandler;

    private Oauth2AccessToken accessToken;

    private AuthInfo authInfo;

    private Activity activity;

    /**
     * Replaced by the constructor argument only when that argument is non-empty.
     */
    public String appTag = "tortanex_sina_login";

    private ThirdPlatformKey platformKey;

    public SinaWeiboLogin(Activity activity, String appTag) {
        if (!TextUtils.isEmpty(appTag)) {
            this.appTag = appTag;
        }
        this.activity = activity;
        platformKey = ThirdPlatformKey.getInstance();

        // AuthInfo is built from the app key, redirect URL and SCOPE, and the SsoHandler is then
        // bound to the activity.
        if (!TextUtils.isEmpty(platformKey.getSinaAppKey())) {
            authInfo = new AuthInfo(this.activity, platformKey.getSinaAppKey(),
                    platformKey.getSinaDirectUrl(), SinaWeiboLogin.SCOPE);
            ssoHandler = new SsoHandler(this.activity, authInfo);
        }

    }

    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    /**
     * Lets the host supply its own handler, which login then uses to authorize.
     */
    public void setSsoHandler(SsoHandler ssoHandler) {
        this.ssoHandler = ssoHandler;
    }

    /**
     * Starts Weibo authorization; the result arrives in this listener.
     */
    public void login(final IHetThirdLogin callback) {
        // Without an app key this only logs and returns, so the callback is never called. The same
        // check guards ssoHandler, which is null in that case.
        if(TextUtils.isEmpty(platformKey.getSinaAppKey())) {
            Logc.debug("the sinaWeibo AppId  cannot be null!!!", false);
            return;
        }

        this.loginCallback = callback;

        ssoHandler.authorize(SinaWeiboLogin.this);
    }

    /**
     * Sets the mode before delegating, so onComplete and the later steps see it.
     */
    public void login(final IHetThirdLogin callback, boolean thirdIdOnly) {
        this.thirdIdOnly = thirdIdOnly;
        this.login(callback);
    }

    @Override
    public void onComplete(Bundle values) {
        // The bundle is parsed into a token object only for the validity check; requestUserInfo
        // receives the raw uid and access_token strings.
        accessToken = Oauth2AccessToken.parseAccessToken(values);
        String uid = values.getString("uid");
        String token = values.getString("access_token");
        if (accessToken.isSessionValid()) {
            requestUserInfo(token, uid);
        } else {
            // On an invalid session, any code value is appended to the message and also tried as
            // the error code. For example, code "123" gives errCode 123 and a message ending in
            // "Obtained the code: 123". A missing or non-numeric code makes parseInt throw, which
            // is caught and leaves errCode at 0.
            String code = values.getString("code");
            String localMessage = activity.getResources()
                    .getString(R.string.sina_auth_failure);
            if (!TextUtils.isEmpty(code)) {
                localMessage = localMessage + "Obtained the code: " + code;
            }
            int errCode = 0;
            try {
                errCode = Integer.parseInt(code);
            } catch (NumberFormatException ignored) {
            }
            loginCallback.queryError(errCode, localMessage);
        }
    }

    private void requestUserInfo(String token, final String uid) {
        HetThirdLoginApi
                .getInstance()
                .getSinaUserInfo(USER_INFO_URL,
                        token,
                        uid,
                        activity.getResources().getString(R.string.common_third_sina_logining),
                        activity)
                .subscribe(new AbsAPICallback() {

                    // The emitted object is cast to SinaUserInfo, so the API call must deliver
                    // that type.
                    @Override
                    public void onNext(Object o) {
                        onUserInfo((SinaUserInfo) o);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        // Errors report the ApiException's code and display message.
                        Logc.debug("===========" + ex.getDisplayMessage(), false);
                        if (loginCallback != null) {
                            loginCallback.queryError(ex.getCode(), ex.getDisplayMessage());
                        }
                    }

                    // A null profile produces no callback at all. In ID-only mode the uid from the
                    // authorization bundle is reported, not the profile's idstr, and the converted
                    // info goes unused.
                    public void onUserInfo(SinaUserInfo info) {
                        if (info != null) {
                            Logc.debug("==========onNext", false);
                            final HetThirdLoginInfo thirdLoginInfo = toHetLoginInfo(info);
                            if (thirdIdOnly) {
                                loginCallback.getThirdIdSuccess(uid, LOGIN_TYPE);
                            } else {
                                loginToServer(thirdLoginInfo);
                            }
                        }
                    }
                });
    }

    /**
     * Gender "m" maps to "1" and "f" maps to "2"; any other value leaves sex unset. idstr serves
     * as both openid and unionid.
     */
    private HetThirdLoginInfo toHetLoginInfo(SinaUserInfo info) {
        HetThirdLoginInfo thirdLoginInfo = new HetThirdLoginInfo();
        thirdLoginInfo.setType(LOGIN_TYPE);
        String sex = info.getGender();
        if ("m".equals(sex)) {
            thirdLoginInfo.setSex("1");
        } else if ("f".equals(sex)) {
            thirdLoginInfo.setSex("2");
        }
        thirdLoginInfo.setCity(info.getCity());
        thirdLoginInfo.setHeadimgurl(info.getProfile_image_url());
        thirdLoginInfo.setNickname(info.getScreen_name());
        thirdLoginInfo.setOpenid(info.getIdstr());
        thirdLoginInfo.setProvince(info.getProvince());
        thirdLoginInfo.setUnionid(info.getIdstr());
        return thirdLoginInfo;
    }

    /**
     * Posts the openid with LOGIN_TYPE and a localized string resource; replies go to
     * handleServerResult and failures to handleServerError.
     */
    private void loginToServer(final HetThirdLoginInfo info) {
        HetThirdLoginApi.getInstance().thirdLogin(HetThirdLoginConstant.RequestURL.THIRD_LOGIN, info.getOpenid(), LOGIN_TYPE, activity.getResources().getString(R.string.common_third_sina_logining), activity).subscribe(
                o -> handleServerResult(info, o),
                throwable -> handleServerError(info, throwable));
    }

    /**
     * Code 0 saves the AuthModel in TokenManager and calls notFirstLogin. Code 100010112 attaches
     * the data without saving it and calls isFirstLogin. Other codes go to queryError. Both
     * success paths store "2" under loginType.
     */
    private void handleServerResult(HetThirdLoginInfo info, ApiResult result) {
        if (result.getCode() == 0) {// 登录过
            info.setType("2");
            SharePreferencesUtil.putString(activity, "loginType", "2");
            info.setData((AuthModel) result.getData());
            TokenManager.getInstance().setAuthModel((AuthModel) result.getData());
            loginCallback.notFirstLogin(info);
        } else if (100010112 == result.getCode()) {
            info.setType("2");
            info.setData((AuthModel) result.getData());
            SharePreferencesUtil.putString(activity, "loginType", "2");
            loginCallback.isFirstLogin(info);
        } else {
            Logc.debug("*********sina query error*********", false);
            loginCallback.queryError(result.getCode(), result.getMsg());
        }
    }

    /**
     * Checks the retrofit2 ApiException rather than the model ApiException imported above. Code
     * 100010112 leads to isFirstLogin without data, other API codes pass through, and any other
     * throwable reports -1.
     */
    private void handleServerError(HetThirdLoginInfo info, Throwable e) {
        Logc.debug("*********sina query error*********", false);
        if (e instanceof com.calsalio.basic.data.http.retrofit2.exception.ApiException) {
            com.calsalio.basic.data.http.retrofit2.exception.ApiException apiException = (com.calsalio.basic.data.http.retrofit2.exception.ApiException) e;
            if (100010112 == apiException.getCode()) {
                info.setType("2");
                SharePreferencesUtil.putString(activity, "loginType", "2");
                loginCallback.isFirstLogin(info);
            } else {
                loginCallback.queryError(apiException.getCode(), e.getMessage());
            }
        } else {
            loginCallback.queryError(-1, e.getMessage());
        }
    }

    private HetThirdLoginInfo parseUserInfo(String response) {
        JSONObject userJson = null;
        try {
            userJson = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        userId = userJson.optString("idstr");
        screenName = userJson.optString("name");
        avatarUrl = userJson.optString("avatar_hd");
        if (avatarUrl.endsWith("0/0") || avatarUrl.endsWith("0/1")) {
            avatarUrl = "";
        }

        String gender = userJson.optString("gender");
        location = userJson.optString("location");

        if ("m".equals(gender)) {
            genderCode = 1;
        } else {
            genderCode = 2;
        }

        Logc.info("新浪微博：response:" + response);
        HetThirdLoginInfo info = new HetThirdLoginInfo();
        info.setOpenid(userId);
        info.setType(LOGIN_TYPE);
        info.setNickname(screenName);
        info.setHeadimgurl(avatarUrl);
        info.setCity(location);
        info.setSex(genderCode + "");

        if (thirdIdOnly) {
            loginCallback.getThirdIdSuccess(userId, LOGIN_TYPE);
        }
        return info;
    }

    /**
     * SDK exceptions report code 0 with the exception message.
     */
    @Override
    public void onWeiboException(WeiboException e) {

        loginCallback.queryError(0, e.getMessage());
    }

    /**
     * Cancelling the authorization reports code 0 with the localized cancel text.
     */
    @Override
    public void onCancel() {

        loginCallback.queryError(0, activity.getResources().getString(R.string.three_login_cancel_auth));
    }

    private void reserved(String url, String debugMsg) {
    }
}
