/*
 * Signs a user in through QQ and reports the outcome to an IHetThirdLogin callback. login starts
 * the Tencent SDK flow with a shared IUiListener, and its onComplete passes the token JSON to
 * handleAuthResponse. That method stores the token and openid on the Tencent instance and calls
 * requestUserInfo. The profile becomes a HetThirdLoginInfo that is either reported as an ID only
 * or sent to the app server by loginToServer, whose reply picks notFirstLogin, isFirstLogin or
 * queryError. The host activity must forward its results to onActivityResult so the SDK can
 * deliver the login result to the listener built by login.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.biz.HetThirdLoginApi;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.constant.HetThirdLoginConstant;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin {

    /**
     * Built anew by each login call; onActivityResult hands it to the SDK, so login must run
     * before a result arrives.
     */
    private IUiListener uiListener;

    private IHetThirdLogin loginCallback;

    /**
     * When true, the flow stops after the profile fetch and reports only the openid; set on each
     * login call.
     */
    private boolean thirdIdOnly = false;

    /**
     * Permission scope passed to tencent.login.
     */
    private String scope = "get_simple_userinfo";

    private Activity activity;

    /**
     * Created only when a QQ app ID is configured and stays null otherwise, which is why login
     * checks the app ID before using it.
     */
    public Tencent tencent;

    private ThirdPlatformKey platformKey = ThirdPlatformKey.getInstance();

    public QQLogin(Activity activity) {
        this.activity = activity;
        if(tencent == null && !TextUtils.isEmpty(platformKey.getQQAppId()))
            tencent = Tencent.createInstance(platformKey.getQQAppId(), this.activity);
    }


    /**
     * Without a QQ app ID this reports code -1 and returns before touching the SDK. Otherwise it
     * stores the callback and mode, which every later step reads, and opens QQ authorization with
     * a new listener.
     */
    public void login(IHetThirdLogin callback, boolean thirdIdOnly) {
        if(TextUtils.isEmpty(platformKey.getQQAppId())) {
            if (callback != null) {
                callback.queryError(-1, "the QQAppId  cannot be null!");
            }
            Logc.debug("the QQAppId  cannot be null!!!", false);
            return;
        }


        this.loginCallback = callback;
        this.thirdIdOnly = thirdIdOnly;
        uiListener = new IUiListener() {

            @Override
            public void onComplete(Object arg0) {
                // A null result and an empty JSON object both count as failure and report code 0
                // with the localized failure text.
                if (arg0 == null) {
                    if (loginCallback != null) {
                        loginCallback.queryError(0, activity.getResources().getString(R.string.three_login_failure));
                    }
                } else {
                    JSONObject jsonResponse = (JSONObject) arg0;
                    if (jsonResponse != null && jsonResponse.length() == 0) {
                        if (loginCallback != null) {
                            loginCallback.queryError(0, activity.getResources().getString(R.string.three_login_failure));
                        }
                    } else {
                        QQLogin.this.handleAuthResponse(jsonResponse);
                    }
                }
            }

            @Override
            public void onError(UiError arg0) {
                // SDK errors pass their own code and message through unchanged.
                if (loginCallback != null) {
                    loginCallback.queryError(arg0.errorCode, arg0.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                if (loginCallback != null) {
                    loginCallback.queryError(0, activity.getResources().getString(R.string.three_login_cancel));
                }
            }
        };

        tencent.login(activity, scope, uiListener);

    }

    /**
     * Reads the three fields with getString, so a missing key throws JSONException and ends in
     * queryError with code -1. Token and openid are stored only when all three are non-empty, and
     * the profile request runs in both cases.
     */
    public void handleAuthResponse(JSONObject jsonResponse) {
        try {
            String accessToken = jsonResponse.getString("access_token");
            String expiresIn = jsonResponse.getString("expires_in");
            String openId = jsonResponse.getString("openid");

            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(accessToken, expiresIn);
                tencent.setOpenId(openId);
            }
            requestUserInfo();

        } catch (Exception e) {
            if (loginCallback != null) {
                loginCallback.queryError(-1, e.getMessage());
            }
        }
    }

    /**
     * Fetches the profile with the token held by the Tencent instance, so it depends on
     * handleAuthResponse having stored it first.
     */
    public void requestUserInfo() {
        new UserInfo(activity, tencent.getQQToken()).getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object arg0) {
                final JSONObject jsonObject = (JSONObject) arg0;
                Logc.debug(jsonObject.toString(),false);
                final HetThirdLoginInfo info = parseUserInfo(jsonObject);

                // In ID-only mode the openid is reported with type "3" and the server login is
                // skipped.
                if (thirdIdOnly) {
                    if (loginCallback != null) {
                        loginCallback.getThirdIdSuccess(info.getOpenid(), "3");
                    }
                } else {
                    loginToServer(info);
                }
            }

            @Override
            public void onError(UiError arg0) {
                if (loginCallback != null) {
                    loginCallback.queryError(arg0.errorCode, arg0.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                if (loginCallback != null) {
                    loginCallback.queryError(0, activity.getResources().getString(R.string.three_login_cancel));
                }
            }
        });

    }

    /**
     * Sends the openid with type "3" and a localized string resource; each emission goes to
     * handleServerResult and each failure to handleServerError.
     */
    private void loginToServer(final HetThirdLoginInfo info) {
        HetThirdLoginApi.getInstance().thirdLogin(HetThirdLoginConstant.RequestURL.THIRD_LOGIN, info.getOpenid(), "3", activity.getResources().getString(R.string.common_third_qq_logining), activity).subscribe(
                o -> handleServerResult(info, o),
                throwable -> handleServerError(info, throwable));
    }

    /**
     * Code 0 stores the AuthModel in TokenManager and calls notFirstLogin, but only when a
     * callback is set. Code 100010112 attaches the data without storing it and calls isFirstLogin.
     * Any other code goes to queryError. Both success branches save "3" under loginType in shared
     * preferences.
     */
    private void handleServerResult(HetThirdLoginInfo info, ApiResult result) {
        if (result.getCode() == 0) {//登录过
            info.setType("3");
            SharePreferencesUtil.putString(activity, "loginType", "3");
            if (loginCallback != null) {
                info.setData((AuthModel) result.getData());
                TokenManager.getInstance().setAuthModel((AuthModel) result.getData());
                loginCallback.notFirstLogin(info);
            }
        } else if (100010112 == result.getCode()) {
            info.setType("3");
            info.setData((AuthModel) result.getData());
            SharePreferencesUtil.putString(activity, "loginType", "3");
            if (loginCallback != null) {
                loginCallback.isFirstLogin(info);
            }
        } else {
            if (loginCallback != null) {
                loginCallback.queryError(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * An ApiException with code 100010112 calls isFirstLogin without attaching data. Other
     * ApiExceptions keep their code, and any other throwable reports -1. With no callback set,
     * nothing is done.
     */
    private void handleServerError(HetThirdLoginInfo info, Throwable e) {
        if (loginCallback != null) {
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                if (100010112 == apiException.getCode()) {
                    info.setType("3");
                    SharePreferencesUtil.putString(activity, "loginType", "3");
                    loginCallback.isFirstLogin(info);
                } else {
                    loginCallback.queryError(apiException.getCode(), e.getMessage());
                }
            } else {
                loginCallback.queryError(-1, e.getMessage());
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code of the QQ login activity
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    /**
     * The three fields are read in order inside one try, so a missing key leaves that field and
     * all later ones as empty strings; the parse error is only logged.
     */
    private HetThirdLoginInfo parseUserInfo(JSONObject jsonObject) {
        HetThirdLoginInfo info = new HetThirdLoginInfo();
        String nickName = "";
        String gender = "";
        String icon = "";

        try {
            nickName = jsonObject.getString("nickname");
            gender = jsonObject.getString("gender");
            icon = jsonObject.getString("figureurl_qq_2");

        } catch (JSONException e) {
            Logc.error(e.getMessage());
        }

        info.setHeadimgurl(icon);
        info.setNickname(nickName);

        // 腾讯判断是男还是女，是男 1 女 2
        info.setSex("1");
        // Sex defaults to "1", so an empty or unrecognized gender string is reported the same as
        // the first value.
        if (gender.equals("男")) {
            info.setSex("1");
        } else if (gender.equals("女")) {
            info.setSex("2");
        }

        // The openid comes from the Tencent instance rather than the profile JSON, and the same
        // value is also used as the unionid.
        info.setOpenid(tencent.getOpenId());
        info.setUnionid(tencent.getOpenId());

        return info;
    }



}
