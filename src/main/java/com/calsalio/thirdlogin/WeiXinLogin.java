/*
 * Asks the WeChat app to authorize this app's login from an activity, and reports to the caller's
 * IHetThirdLogin only when that request cannot be made. login stores the callback in the shared
 * singleton, then checks the app id, checks that WeChat is installed, registers the app and sends
 * a SendAuth request. Each failed step calls fail with code -1 and stops, and nothing in login
 * calls a success method. A later login call replaces the callback stored by an earlier one.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.log.Logc;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login: asks the WeChat app for the user's authorization (scope snsapi_userinfo). Without a WeChat app id,
 * without WeChat on the phone, or when WeChat does not take the request, the login fails at once through
 * {@link IHetThirdLogin#queryError(int, String)}.
 */
public class WeiXinLogin {

    public static final String SCOPE = "snsapi_userinfo";
    /**
     * WeChat hands this state back with its answer, so the answer can be matched to this request.
     */
    public static final String STATE = "het_weixin_login";

    /**
     * volatile makes the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile WeiXinLogin instance;

    private IHetThirdLogin loginCallback;

    public static WeiXinLogin getInstance() {
        if (instance == null) {
            synchronized (WeiXinLogin.class) {
                if (instance == null) {
                    instance = new WeiXinLogin();
                }
            }
        }
        return instance;
    }

    public void login(Activity activity, IHetThirdLogin callback) {
        // Stored before any check so that fail can report the early exits.
        this.loginCallback = callback;
        String appId = ThirdPlatformKey.getInstance().getWeixinAppId();
        if (TextUtils.isEmpty(appId)) {
            Logc.debug("the WeixinAppId cannot be null!!!", false);
            fail(-1, "the WeixinAppId cannot be null!");
            return;
        }
        // The application context keeps the API object from holding on to the activity.
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        if (!api.isWXAppInstalled()) {
            fail(-1, activity.getString(R.string.common_third_wx_not_installed));
            return;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE;
        req.state = STATE;
        // False means WeChat did not take the request. True only means the request was handed
        // over, and the authorization result arrives later.
        if (!api.sendReq(req)) {
            fail(-1, activity.getString(R.string.three_login_failure));
        }
    }

    /**
     * With no callback set, a failure is dropped silently.
     */
    private void fail(int code, String msg) {
        if (loginCallback != null) {
            loginCallback.queryError(code, msg);
        }
    }
}
